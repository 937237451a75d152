/*
 * Wraps an Admob AdView as a banner: it returns the AdView as the view to host, and passes
 * destroy, pause and resume straight to it.
 */
package com.jalnoren.plugin.bannermanager.advertiser.view

import android.view.View
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserBanner
import com.google.android.gms.ads.AdView

/**
 * DES:横幅广告Banner - Admob标准Banner
 */
class AdmobStandardBanner(private val adView: AdView) : BaseAdvertiserBanner {

    override fun getAdView(): View {
        return adView
    }

    override fun onDestroy() {
        adView.destroy()
    }

    override fun onPause() {
        adView.pause()
    }

    override fun onResume() {
        adView.resume()
    }
}
