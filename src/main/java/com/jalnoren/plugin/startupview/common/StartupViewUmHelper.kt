/*
 * Sends startup-page display events to Umeng, one event id for each kind of display, with the ad
 * source as the value.
 */
package com.jalnoren.plugin.startupview.common

import com.jalnoren.umeng.UmengAnalytics

/**
 * 开机页展示上报（友盟）
 */
object StartupViewUmHelper {

    /** 公司广告素材展示 */
    fun reportAdShow(isThirdParty: Boolean) {
        UmengAnalytics.get().sendEvent("startup_ad_show", source(isThirdParty))
    }

    /** 无素材时的兜底展示 */
    fun reportFallbackAdShow(isThirdParty: Boolean) {
        UmengAnalytics.get().sendEvent("startup_fallback_ad_show", source(isThirdParty))
    }

    /** 开机标展示 */
    fun reportLogoShow() {
        UmengAnalytics.get().sendEvent("startup_logo_show", "logo")
    }

    /**
     * The value is "third_party" or "self"; the logo event always sends "logo" instead.
     */
    private fun source(isThirdParty: Boolean) = if (isThirdParty) "third_party" else "self"
}
