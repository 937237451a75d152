/*
 * Plugin contract built around one AdConfigItemBean: a Boolean check, a preload and a View getter,
 * where the last two report through an IInterstitialCallback, plus a read-only isVideoPatchPreRead
 * flag.
 */
package com.jalnoren.plugins.interfaces

import android.view.View
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.interfaces.IInterstitialCallback

interface IVideoPatchPre {

    fun checkVideoPatchPre(adItemBean: AdConfigItemBean): Boolean

    fun getVideoPatchPreAdView(
        adItemBean: AdConfigItemBean,
        callback: IInterstitialCallback
    ): View?

    fun preloadVideoPatchPre(adItemBean: AdConfigItemBean, callback: IInterstitialCallback)
    val isVideoPatchPreRead: Boolean
}
