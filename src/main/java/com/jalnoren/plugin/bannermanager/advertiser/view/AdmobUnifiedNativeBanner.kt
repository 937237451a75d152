/*
 * Shows an Admob unified native ad inside a retrying banner container and can load a new ad into
 * the same layout. Construction inflates the native layout, adds it as a child, binds the ad it
 * was given and marks the banner loaded before starting the base logic. Each later loadAd call
 * goes through requestAd, which builds a fresh AdLoader for adUnitId. When a new ad arrives, it
 * destroys the old ad, binds the new one into the same adView and reports success. A load error or
 * a thrown exception reports failure.
 */
package com.jalnoren.plugin.bannermanager.advertiser.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.base.BaseRetryBanner
import com.jalnoren.plugin.bannermanager.R
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserBanner
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

/**
 * Des: Admob Native Banner
 */
class AdmobUnifiedNativeBanner(context: Context, var unifiedNativeAd: UnifiedNativeAd, var adUnitId: String) : BaseRetryBanner(context), BaseAdvertiserBanner {

    var adView: UnifiedNativeAdView

    init {
        // The layout is inflated with no parent, so addView supplies its layout params; the cast
        // throws if the layout's root is not a UnifiedNativeAdView.
        adView = LayoutInflater.from(context).inflate(R.layout.plugin_banner_manager_layout_native_admob, null) as UnifiedNativeAdView
        // Add
        addView(adView)
        // Data
        populateViews(unifiedNativeAd, adView)
        // Success
        this.setAdIsLoaded()

        // Called only after the view is added, bound and marked loaded.
        this.startLogic(true)
    }

    override fun loadAd() {
        super.loadAd()

        // Load Ad
        requestAd()
    }

    override fun onDestroy() {
        // The explicit super type is needed because both BaseRetryBanner and the interface's
        // default supply onDestroy; the native ad and its view are released afterwards.
        super<BaseRetryBanner>.onDestroy()
        unifiedNativeAd?.destroy()
        adView.destroy()
    }

    override fun onPause() {
        super<BaseRetryBanner>.onPause()
    }

    override fun onResume() {
        super<BaseRetryBanner>.onResume()
    }

    /**
     * Returns the container, not adView, so the host adds the whole retry banner.
     */
    override fun getAdView(): View {
        return this
    }

    /**
     * Registers the asset views on the native ad view and fills them in, then calls setNativeAd
     * last so the ad is bound only once every asset is in place. The casts assume that ad_headline
     * is a TextView and ad_call_to_action is a Button.
     */
    private fun populateViews(ad:UnifiedNativeAd,view:UnifiedNativeAdView) {
        view.mediaView = view.findViewById<View>(R.id.ad_media) as MediaView
        view.headlineView = view.findViewById(R.id.ad_headline)
        view.advertiserView = view.findViewById(R.id.ad_advertiser)
        view.callToActionView = view.findViewById(R.id.ad_call_to_action)
        // View content.
        (view.headlineView as TextView).text = ad.headline
        view.mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
        view.mediaView.setMediaContent(ad.mediaContent)

        // Show the advertiser.
        if (ad.advertiser == null) {
            // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift
            // between ads.
            view.advertiserView.visibility = View.INVISIBLE
        } else {
            (view.advertiserView as TextView).text = ad.advertiser
            view.advertiserView.visibility = View.VISIBLE
        }

        // Show the call to action.
        if (ad.callToAction == null) {
            view.callToActionView.visibility = View.INVISIBLE
        } else {
            view.callToActionView.visibility = View.VISIBLE
            (view.callToActionView as Button).text = ad.callToAction
        }

        // Bind the native ad to the populated view.
        view.setNativeAd(ad)
    }

    /**
     * Each call builds a new loader and request; any exception while building or loading is
     * reported as a load failure.
     */
    private fun requestAd() {
        try {
            val builder = AdLoader.Builder(App.get(), adUnitId)
                    .forUnifiedNativeAd { ad ->
                        // Destroy the previous ad before replacing it.
                        if (unifiedNativeAd != null) {
                            unifiedNativeAd?.destroy()
                        }

                        // The ad is stored before binding, so a later onDestroy or reload destroys
                        // this one.
                        unifiedNativeAd = ad
                        populateViews(ad, adView)

                        // Success is reported only after the new ad is shown in adView.
                        this.loadAdSuccess()
                    }

            val videoOptions = VideoOptions.Builder()
                    .build()

            val adOptions = NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .setAdChoicesPlacement(2)
                    .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT)
                    .build()

            builder.withNativeAdOptions(adOptions)

            val adLoader = builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    // The numeric code is passed as text, for example 3 becomes "3".
                    loadAdFail("$errorCode")
                }
            }).build()

            val adRequest = AdRequest.Builder().build()
            adLoader.loadAd(adRequest)
        } catch (e:Exception){
            e.printStackTrace()
            loadAdFail("errorMsg")
        }
    }
}
