/*
 * Checks ad and self-product analytics events before sending them. Click events go to
 * AiolosAnalytics.startTrack with a map from package name to action label, exposure events go to
 * UmengAnalytics, and sequence exposures go to AiolosAnalytics.recordEvent with a position label.
 * Every sender returns silently at the first failed check, such as an empty eventId, a non-ad type
 * or an openType other than "1". The overloads that take an ADMediaBean read its fields, and the
 * others take those fields directly. getActiveTypeString picks the action label a click is
 * recorded under, based on install and download state.
 */
package com.jalnoren.utils

import android.text.TextUtils
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.umeng.UmengAnalytics

/**
 * 描述：Aiolos 工具类
 */
class AiolosUtil {

    companion object {

        /**
         * 广告点击事件
         *
         * @param eventId 事件key值
         * @param adMediaBean   运营位数据
         */
        fun sendADActiveClickEvent(eventId: String?, adMediaBean: ADMediaBean?) {
            if (TextUtils.isEmpty(eventId)) {
                return
            }
            if (!BusinessAdUtil.isAd(adMediaBean?.adType)) {
                return
            }
            // A null bean also stops here, because null is not equal to "1".
            if (adMediaBean?.openType != "1") {
                return
            }
            if (adMediaBean?.isSelfProduct != true) {
                return
            }
            if (TextUtils.isEmpty(adMediaBean?.appKey)) {
                return
            }
            // This is always true at this point; it only lets Kotlin smart-cast the bean to
            // non-null.
            if (adMediaBean != null) {
                // 包名
                val pkgName: String = adMediaBean.appKey

                val map: MutableMap<String, String> = HashMap()
                // The value is empty when the app is neither installed nor downloaded and there is
                // no network, but the event is still tracked with that empty value.
                map[pkgName] = getActiveTypeString(adMediaBean.appKey)
                AiolosAnalytics.get().startTrack(eventId, map)
            }
        }

        /**
         * 广告曝光事件
         *
         * @param eventId 事件key值
         * @param adMediaBean   运营位数据
         */
        fun sendADActiveExposureEvent(eventId: String?, adMediaBean: ADMediaBean?) {
            if (TextUtils.isEmpty(eventId)) {
                return
            }
            if (!BusinessAdUtil.isAd(adMediaBean?.adType)) {
                return
            }
            if (adMediaBean?.openType != "1") {
                return
            }
            // Only an explicit false stops here; unlike the click path, an empty appKey is not
            // checked and is passed to Umeng unchanged.
            if (adMediaBean != null && !adMediaBean.isSelfProduct) {
                return
            }
            if (adMediaBean != null) {
                UmengAnalytics.get()
                    .sendEventWithMap(eventId, adMediaBean.adID, adMediaBean.appKey, true)
            }
        }

        /**
         * 自有产品顺序曝光
         *
         * @param eventId     事件key值
         * @param adMediaBean       运营位数据
         */
        fun sendSelfSequenceEvent(eventId: String?, adMediaBean: ADMediaBean?) {
            // A null bean sends nothing; otherwise its fields are passed to the overload below.
            adMediaBean?.apply {
                sendSelfSequenceEvent(
                    eventId,
                    adType,
                    mediaType,
                    sequenceNumber,
                    appKey
                )
            }
        }

        /**
         * 自有产品顺序曝光
         *
         * @param eventId           事件key值
         * @param adType            广告类型
         * @param mediaType         广告位置
         * @param sequenceNumber    位置统计值
         * @param appKey            key
         */
        fun sendSelfSequenceEvent(
            eventId: String?,
            adType: String?,
            mediaType: String?,
            sequenceNumber: Int?,
            appKey: String?
        ) {
            // 判断是自有产品
            if (!BusinessAdUtil.isSelfAd(adType)) {
                return
            }
            var allAgeName = ""
            if (BusinessAdUtil.isAllAgeSelfAd(mediaType)) {
                allAgeName = "运营推荐_$sequenceNumber"
            }
            var oneAgeName = ""
            if (BusinessAdUtil.isOneAgeSelfAd(mediaType)) {
                oneAgeName = "算法推荐_$sequenceNumber"
            }
            // No label means mediaType matched neither kind, so nothing is recorded.
            if (TextUtils.isEmpty(oneAgeName) && TextUtils.isEmpty(allAgeName)) {
                return
            }
            // If mediaType passes both checks, the 算法推荐 label wins. For example, sequenceNumber 3
            // with only isAllAgeSelfAd true gives 运营推荐_3, and a null sequenceNumber is inserted as
            // the text null.
            val name = if (TextUtils.isEmpty(oneAgeName)) allAgeName else oneAgeName
            AiolosAnalytics.get().recordEvent(eventId, name, appKey)
        }

        fun getActiveTypeString(targetPackageName: String?): String {
            if (TextUtils.isEmpty(targetPackageName)) {
                return ""
            }
            // The checks run in priority order, so an installed app is labelled 打开 even if its
            // package is also downloaded; 下载 is used only when checkDownloadMarket is false.
            val openType: String = when {
                ApkUtil.isInstalled(targetPackageName) -> {
                    "打开"
                }
                ApkUtil.isDownloaded(targetPackageName) -> {
                    "安装"
                }
                BusinessMarketUtil.checkDownloadMarket() -> {
                    "跳转渠道"
                }
                else -> {
                    "下载"
                }
            }
            // 下载、跳转渠道：判断当前是否有网络，有网络进行统计，没有则不再统计
            return if ((TextUtils.equals(
                    "跳转渠道",
                    openType
                ) || TextUtils.equals(
                    "下载",
                    openType
                )) && !NetUtil.isNetActive()
            ) {
                ""
            } else openType
        }

        /**
         * Field-based version of the bean exposure sender; a null isSelfProduct passes, and only
         * an explicit false stops the event.
         */
        fun sendADActiveExposureEvent(
            eventId: String?, adType: String?,
            openType: String?, isSelfProduct: Boolean?, adID: String?, targetPackageName: String?
        ) {
            if (TextUtils.isEmpty(eventId)) {
                return
            }
            if (!BusinessAdUtil.isAd(adType)) {
                return
            }
            if (openType != "1") {
                return
            }
            if (isSelfProduct == false) {
                return
            }
            UmengAnalytics.get().sendEventWithMap(eventId, adID, targetPackageName, true)
        }

        /**
         * Field-based version of the bean click sender, except that a null isSelfProduct is let
         * through here while a null bean is not.
         */
        fun sendADActiveClickEvent(
            eventId: String?,
            adType: String?,
            openType: String?,
            isSelfProduct: Boolean?,
            targetPackageName: String?
        ) {
            if (TextUtils.isEmpty(eventId)) {
                return
            }
            if (!BusinessAdUtil.isAd(adType)) {
                return
            }
            if (openType != "1") {
                return
            }
            if (isSelfProduct == false) {
                return
            }
            if (TextUtils.isEmpty(targetPackageName)) {
                return
            }
            // 包名
            val pkgName = targetPackageName
            val map: MutableMap<String, String> = HashMap()
            // This is always true after the emptiness check, because TextUtils.isEmpty gives
            // Kotlin no smart cast; the map therefore always holds exactly one entry.
            if (pkgName != null) {
                map[pkgName] = getActiveTypeString(pkgName)
            }
            AiolosAnalytics.get().startTrack(eventId, map)
        }
    }
}
