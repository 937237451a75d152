package com.jalnoren.interfaces

import com.jalnoren.bean.AdConfigItemBean

/**
 * Banner 的回调，key 为 Banner 的标识。
 */
interface IBannerCallback {
    fun onRequest(key: String, msg: String?)

    fun onError(key: String, errorMsg: String?)

    fun onCreate(key: String)

    /** configs 的每一位对应一个展示位，无广告时为 null。 */
    fun onExposure(key: String, configs: Array<AdConfigItemBean?>)

    fun onClick(key: String?, config: AdConfigItemBean)
}
