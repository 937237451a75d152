package com.jalnoren.plugin.bannermanager.advertiser.proxy

import android.text.TextUtils
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserProxy

/**
 * DES:广告商Admob代理
 */
class AdmobProxy(adConfigItemBean: AdConfigItemBean) : BaseAdvertiserProxy("Admob", adConfigItemBean) {

    // 判断配置合法性,配置合法性检测
    override val isConfigValid: Boolean
        get() = !TextUtils.isEmpty(adConfigItem.adAppId) && !TextUtils.isEmpty(adConfigItem.adUnitId)

    // 判断SDK是否存在
    override val sdkClassNames: Array<String>
        get() = arrayOf("com.google.android.gms.ads.MobileAds")
}
