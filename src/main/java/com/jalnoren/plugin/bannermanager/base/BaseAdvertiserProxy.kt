/*
 * Decides whether one advertiser can be used by combining an SDK presence check with a config
 * check from the subclass. isAvailable checks the SDK first and logs with the tag at the first
 * check that fails.
 */
package com.jalnoren.plugin.bannermanager.base

import com.jalnoren.app.App
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.utils.BBLogUtil

/**
 * DES:广告代理
 */
abstract class BaseAdvertiserProxy(val tag: String, val adConfigItem: AdConfigItemBean) {

    val isAvailable: Boolean
        get() = if (!checkSdkAvailable()) {
            BBLogUtil.baAd("PluginBannerManager " + tag + ":" + "广告sdk不存在")
            false
        } else if (!isConfigValid) {
            BBLogUtil.baAd("PluginBannerManager " + tag + ":" + "广告参数不正确")
            false
        } else {
            true
        }

    // 判断SDK是否存在
    protected abstract val sdkClassNames: Array<String>

    // 判断配置合法性
    protected abstract val isConfigValid: Boolean

    private fun checkSdkAvailable(): Boolean {
        val names = sdkClassNames
        try {
            for (name in names) {
                // initialize=false loads the class without running its static setup; any missing
                // name throws, so the result is false.
                Class.forName(name, false, App.get().classLoader)
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }
}
