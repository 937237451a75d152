/*
 * Host side of native ad loading: it supplies the render view, then hears of clicks, loaded ad
 * lists or a failure message.
 */
package com.jalnoren.ad

import android.view.View

/**
 * 原生广告的回调。
 */
interface NativeAdListener {
    /** 渲染广告用的视图 */
    fun getAdView(): View

    fun onAdClick()

    fun onAdLoad(responseList: List<NativeAdResponse>)

    fun onAdLoadFail(errorMsg: String)
}
