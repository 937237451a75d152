/*
 * Sends each event to both analytics clients under the same event ID, one call after the other.
 * reportEvent and reportEventWithMap pass values straight through, and the map variant skips empty
 * values. The two web-view methods always send a general exposure or click event. When the
 * activity name contains "WebViewActivity", they also send a second event that sorts the name into
 * Banner1 or Banner2 by its suffix.
 */
package com.jalnoren.plugin.bannermanager.common

import android.text.TextUtils
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.BBLogUtil

/**
 * 统计工具类
 *
 * 提供友盟和 Aiolos 的事件统计功能，包括：
 * - 普通事件统计
 * - 映射事件统计
 * - Banner 广告曝光统计
 * - Banner 广告点击统计
 */
object UmUtil {
    /** Banner 点击事件ID */
    val bannerClickEventId: String = "457820ae-0a37-4df5-ba2e-9449b5a60968"

    /** 普通事件ID */
    val commonEventId: String = "c739207825eb4dc19463f5a2008a1fc5"

    /** Banner 曝光事件ID */
    val exposureEventId: String = "02e47f8cce6f48cfb19ab98f1c46d538"

    /** 映射事件ID */
    val mapEventId: String = "e8eb0cbddd834d24b56f55bcc3788273"

    /** Banner 点击统计事件ID */
    val clickEventId: String = "49186dd119ff44668fd9300988dd95db"

    /** Banner 曝光事件ID */
    val bannerExposureEventId: String = "e3843365-62ca-44e5-a2f7-56c1efacabde"

    /**
     * 普通事件统计
     *
     * 同时上报到友盟和 Aiolos
     *
     * @param name 事件值
     */
    fun reportEvent(name: String) {
        UmengAnalytics.get().sendEvent(commonEventId, name)
        AiolosAnalytics.get().recordEvent(commonEventId, name)
    }

    /**
     * 映射事件统计
     *
     * 同时上报到友盟和 Aiolos
     *
     * @param name 事件键
     * @param value 事件值
     */
    fun reportEventWithMap(name: String, value: String?) {
        // TextUtils.isEmpty is true for both null and "", so neither client receives a map event
        // without a value.
        if (TextUtils.isEmpty(value)) {
            return
        }
        UmengAnalytics.get().sendEventWithMap(mapEventId, name, value)
        AiolosAnalytics.get().recordEvent(mapEventId, name, value)
    }

    /**
     * Web 页面广告曝光统计
     *
     * 处理活动页面的 Banner 广告曝光统计
     *
     * @param name 事件值
     * @param activityName 活动页面名称
     */
    fun reportWebViewExposure(name: String, activityName: String) {
        UmengAnalytics.get().sendEvent(exposureEventId, name)
        AiolosAnalytics.get().recordEvent(exposureEventId, name)
        // For example, name "homeBannerB2" from a WebViewActivity also records "Banner2" under
        // bannerExposureEventId, while a name with neither suffix sends only the general event
        // above.
        if (activityName.contains("WebViewActivity")) {
            BBLogUtil.e("===UmUtil====", "===活动页面广告曝光,传递参数为：" + name)
            if (name.endsWith("BannerB1")) {
                UmengAnalytics.get().sendEvent(bannerExposureEventId, "Banner1")
                AiolosAnalytics.get().recordEvent(bannerExposureEventId, "Banner1")
            } else if (name.endsWith("BannerB2")) {
                UmengAnalytics.get().sendEvent(bannerExposureEventId, "Banner2")
                AiolosAnalytics.get().recordEvent(bannerExposureEventId, "Banner2")
            }
        }
    }

    /**
     * Web 页面广告点击统计
     *
     * 处理活动页面的 Banner 广告点击统计
     *
     * @param name 事件值
     * @param activityName 活动页面名称
     */
    fun reportWebViewClick(name: String, activityName: String) {
        UmengAnalytics.get().sendEvent(clickEventId, name)
        AiolosAnalytics.get().recordEvent(clickEventId, name)
        // This uses the same suffix rule as reportWebViewExposure, but the sorted event goes to
        // bannerClickEventId and the general one goes to clickEventId.
        if (activityName.contains("WebViewActivity")) {
            BBLogUtil.e("===UmUtil====", "===活动页面广告点击,传递参数为：" + name)
            if (name.endsWith("BannerB1")) {
                UmengAnalytics.get().sendEvent(bannerClickEventId, "Banner1")
                AiolosAnalytics.get().recordEvent(bannerClickEventId, "Banner1")
            } else if (name.endsWith("BannerB2")) {
                UmengAnalytics.get().sendEvent(bannerClickEventId, "Banner2")
                AiolosAnalytics.get().recordEvent(bannerClickEventId, "Banner2")
            }
        }
    }
}
