/*
 * One native ad's text, image link and optional ready-made view; the text fields start empty, and
 * imageUrl and adView start null.
 */
package com.jalnoren.ad

import android.view.ViewGroup

/**
 * 一条原生广告的内容；isRenderByAd 时 adView 是广告商渲染好的视图。
 */
class NativeAdResponse {
    var title: String = ""

    var desc: String = ""

    var imageUrl: String? = null

    var isRenderByAd: Boolean = false

    var adView: ViewGroup? = null
}
