package com.jalnoren.plugin.bannermanager.base

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.jalnoren.ad.NativeAdListener
import com.jalnoren.ad.NativeAdResponse
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.interfaces.IBannerCallback
import com.jalnoren.plugin.bannermanager.advertiser.proxy.AdmobProxy
import com.jalnoren.plugin.bannermanager.common.UmUtil

/**
 * One slot of the B1/B2 native pair: loadAds tries its configs in order as AdMob native ads (the
 * configs BannerHelper accepts too), renders the first that loads into the listener's view through
 * createView, and showAd puts it on screen.
 */
abstract class BaseBannerBView : RelativeLayout {

    abstract var activityName: String

    /** Config of the ad on screen. */
    var curAdConfig: AdConfigItemBean? = null

    /** Config being requested, then of the loaded ad until it is shown. */
    var tempAdConfig: AdConfigItemBean? = null

    /** Advertiser and slot, e.g. "Admob_BannerB1". */
    var adTag: String = ""

    private var loadedView: ViewGroup? = null

    constructor(context: Context) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    abstract fun createView(response: NativeAdResponse, config: AdConfigItemBean): ViewGroup

    abstract fun getPositionStr(): String

    fun loadAds(configs: List<AdConfigItemBean>, callback: IBannerCallback, listener: NativeAdListener) {
        loadAd(configs, 0, listener)
    }

    private fun loadAd(configs: List<AdConfigItemBean>, index: Int, listener: NativeAdListener) {
        if (index >= configs.size) {
            listener.onAdLoadFail(getPositionStr() + " no ad")
            return
        }
        val proxy = AdmobProxy(configs[index])
        if ("8" != proxy.adConfigItem.advertiserType || !proxy.isAvailable) {
            loadAd(configs, index + 1, listener)
            return
        }
        tempAdConfig = proxy.adConfigItem
        val tag = proxy.tag + "_" + getPositionStr()
        AdLoader.Builder(context, proxy.adConfigItem.adUnitId)
            .forUnifiedNativeAd { ad ->
                // The ad is rendered into the listener's view, which is the ad's click area.
                val adView = UnifiedNativeAdView(context)
                adView.addView(listener.getAdView())
                adView.callToActionView = adView
                adView.setNativeAd(ad)
                val response = NativeAdResponse()
                response.isRenderByAd = true
                response.adView = adView
                response.imageUrl = ad.icon?.uri?.toString()
                response.title = ad.headline ?: ""
                response.desc = ad.body ?: ""
                adTag = tag
                loadedView = createView(response, proxy.adConfigItem)
                listener.onAdLoad(listOf(response))
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    loadAd(configs, index + 1, listener)
                }

                override fun onAdClicked() {
                    UmUtil.reportWebViewClick(adTag, activityName)
                    listener.onAdClick()
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    fun hasAd(): Boolean {
        return loadedView != null
    }

    fun showAd() {
        removeAllViews()
        addView(loadedView)
        curAdConfig = tempAdConfig
        UmUtil.reportWebViewExposure(adTag, activityName)
    }
}
