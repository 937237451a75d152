package com.jalnoren.plugin.startupview.common

import com.jalnoren.umeng.UmengAnalytics

/**
 * 开机页展示上报（友盟）
 */
object StartupViewUmHelper {

    const val EVENT_AD_SHOW = "startup_ad_show"
    const val EVENT_FALLBACK_AD_SHOW = "startup_fallback_ad_show"
    const val EVENT_LOGO_SHOW = "startup_logo_show"

    /** 公司广告素材展示 */
    fun reportAdShow(isThirdParty: Boolean) {
        UmengAnalytics.get().sendEvent(EVENT_AD_SHOW, source(isThirdParty))
    }

    /** 无素材时的兜底展示 */
    fun reportFallbackAdShow(isThirdParty: Boolean) {
        UmengAnalytics.get().sendEvent(EVENT_FALLBACK_AD_SHOW, source(isThirdParty))
    }

    /** 开机标展示 */
    fun reportLogoShow() {
        UmengAnalytics.get().sendEvent(EVENT_LOGO_SHOW, "logo")
    }

    private fun source(isThirdParty: Boolean) = if (isThirdParty) "third_party" else "self"
}
