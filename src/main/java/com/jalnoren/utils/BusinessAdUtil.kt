/*
 * Compares type codes as strings with TextUtils.equals, so a null code matches no constant.
 */
package com.jalnoren.utils

import android.text.TextUtils

/**
 * 运营位类型判断：adType 为运营位的类型，mediaType 为自有产品所在的推荐位。
 */
object BusinessAdUtil {

    /** 广告 */
    const val AD_TYPE_AD = "1"

    /** 自有产品 */
    const val AD_TYPE_SELF = "2"

    /** 全年龄运营推荐位 */
    const val MEDIA_TYPE_ALL_AGE = "1"

    /** 单年龄算法推荐位 */
    const val MEDIA_TYPE_ONE_AGE = "2"

    fun isAd(adType: String?): Boolean = TextUtils.equals(adType, AD_TYPE_AD)

    fun isSelfAd(adType: String?): Boolean = TextUtils.equals(adType, AD_TYPE_SELF)

    /**
     * AD_TYPE_AD and MEDIA_TYPE_ALL_AGE share the value "1", so the result depends on which field
     * the caller passes in.
     */
    fun isAllAgeSelfAd(mediaType: String?): Boolean = TextUtils.equals(mediaType, MEDIA_TYPE_ALL_AGE)

    fun isOneAgeSelfAd(mediaType: String?): Boolean = TextUtils.equals(mediaType, MEDIA_TYPE_ONE_AGE)
}
