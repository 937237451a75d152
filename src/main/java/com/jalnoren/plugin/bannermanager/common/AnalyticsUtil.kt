package com.jalnoren.plugin.bannermanager.common

import com.jalnoren.analytics.AiolosAnalytics

/**
 * Banner 广告分析工具类
 *
 * 统一处理 Banner 广告的数据上报：
 * - 请求行为统计
 * - 加载结果统计（成功/失败）
 * - 展示行为统计
 * - 点击行为统计
 */
object AnalyticsUtil {
    /** Banner 广告统计事件ID */
    private val bannerEventId = "S8C9CE113_4403_4E67_9585_6DA4AB0C3B2B"

    /** Banner 加载请求事件ID */
    private val requestEventId = "85892135-a2b6-48da-a01b-af59cf313ef4"

    /** Banner 加载失败事件ID */
    private val failureEventId = "KFBF88C24_F0F6_0309_A6AC_609D53E0C0D0"

    /** Banner 加载结果事件ID */
    private val loadResultEventId = "31e4d726-5116-4e10-9745-540bc69999ca"

    /** Banner 展示事件ID */
    private val exploreEventId = "51a4b0b9-e21a-404b-91f8-de880fd2e663"

    /** Banner 点击事件ID */
    private val clickEventId = "2c8ef223-e018-4be3-b40f-36d61832f6f5"

    /**
     * 上报 Banner 广告展示
     *
     * @param advertiserName 广告商名称
     * @param posId 广告位ID
     */
    fun reportExplore(advertiserName: String?, posId: String?) {
        // Null arguments go into the label as the text "null", e.g. advertiser null with posId
        // "123" gives "null_123".
        AiolosAnalytics.get().recordEvent(exploreEventId, advertiserName, "${advertiserName}_${posId}")
    }

    /**
     * 上报 Banner 广告点击
     *
     * @param advertiserName 广告商名称
     * @param posId 广告位ID
     */
    fun reportClick(advertiserName: String?, posId: String?) {
        AiolosAnalytics.get().recordEvent(clickEventId, advertiserName, "${advertiserName}_${posId}")
    }

    /**
     * 上报 Banner 广告加载成功
     *
     * @param advertiserName 广告商名称
     * @param posId 广告位ID
     */
    fun reportLoadSuccess(advertiserName: String?, posId: String?) {
        // Success and failure share one event ID and differ only by the fixed value "成功" or "失败",
        // so both sides of a load result count under one event.
        AiolosAnalytics.get().recordEvent(loadResultEventId, "成功", "${advertiserName}_${posId}")
    }

    /**
     * 上报 Banner 广告加载失败
     *
     * @param advertiserName 广告商名称
     * @param unitId 广告位ID
     * @param error 错误信息
     */
    fun reportLoadFailure(advertiserName: String?, unitId: String, error: String?) {
        AiolosAnalytics.get().recordEvent(loadResultEventId, "失败", "${advertiserName}_${unitId}")
        // A null error is reported as the text "null" rather than skipped.
        AiolosAnalytics.get().recordEvent(failureEventId, "${advertiserName}_${unitId}", error.toString())
    }

    /**
     * 上报 Banner 广告请求
     *
     * @param advertiserName 广告商名称
     * @param posId 广告位ID
     */
    fun reportRequest(advertiserName: String?, posId: String?) {
        AiolosAnalytics.get().recordEvent(requestEventId, advertiserName, "${advertiserName}_${posId}")
    }

    /**
     * 上报 Banner 广告展示类型统计
     *
     * @param advertiserName 广告商名称
     * @param posId 广告位ID
     * @param type 广告类型
     *             - "5": 原生广告
     *             - 其他: Banner广告
     */
    fun reportBannerExplore(advertiserName: String?, posId: String?, type: String?) {
        // The constant goes first so a null type is handled and counted as a Banner ad.
        if ("5" == type) {
            AiolosAnalytics.get().recordEvent(bannerEventId, "原生广告", "${advertiserName}_${posId}")
        } else {
            AiolosAnalytics.get().recordEvent(bannerEventId, "Banner广告", "${advertiserName}_${posId}")
        }
    }
}
