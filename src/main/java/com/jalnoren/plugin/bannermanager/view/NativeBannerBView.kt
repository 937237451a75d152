/*
 * Holds a B1 and a B2 native banner inflated from its layout and loads them one after the other,
 * reporting to IBannerCallback under the key "bannerB". loadAd reports a request and loads B2.
 * Only a successful B2 load goes on to load B1, while a B2 failure ends the whole load through
 * loadAdFail. Whether B1 succeeds or fails, showLoadedBanners shows whichever child has an ad,
 * then reports success, creation and exposure.
 */
package com.jalnoren.plugin.bannermanager.view

import android.content.Context
import android.view.View
import com.jalnoren.ad.NativeAdListener
import com.jalnoren.ad.NativeAdResponse
import com.jalnoren.base.BaseBanner
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.interfaces.IBannerCallback
import com.jalnoren.plugin.bannermanager.R
import com.jalnoren.utils.UIUtil

class NativeBannerBView(
    context: Context,
    private val bannerB1ConfigList: ArrayList<AdConfigItemBean>,
    private val bannerB2ConfigList: ArrayList<AdConfigItemBean>,
    private val bannerCallback: IBannerCallback
) : BaseBanner(context) {

    /**
     * Assigned in init from the layout; rl_banner1 and rl_banner2 must be these exact classes or
     * the casts throw.
     */
    private var bannerB1View: NativeBannerB1View
    private var bannerB2View: NativeBannerB2View

    init {
        View.inflate(context, R.layout.plugin_banner_manager_layout_native_b, this)
        bannerB1View = findViewById<View>(R.id.rl_banner1) as NativeBannerB1View
        // activityName is copied once here, so later changes to this view's name do not reach the
        // children.
        bannerB1View.activityName = activityName
        bannerB2View = findViewById<View>(R.id.rl_banner2) as NativeBannerB2View
        bannerB2View.activityName = activityName
        startLogic()
    }

    companion object {
        const val BANNER_KEY = "bannerB"
    }

    override fun loadAd() {
        super.loadAd()
        // The request is reported before any child starts loading, with no config attached.
        bannerCallback.onRequest(BANNER_KEY, null)
        // 先加载 B2，成功后再加载 B1
        bannerB2View.loadAds(bannerB2ConfigList, bannerCallback, object : NativeAdListener {
            override fun getAdView(): View {
                return View.inflate(context, R.layout.plugin_banner_manager_layout_native_b2, null)
            }

            // Clicks are forwarded only when the child holds a current config.
            override fun onAdClick() {
                val configBean = bannerB2View.curAdConfig
                if (configBean != null) {
                    bannerCallback.onClick(bannerB2View.adTag, configBean)
                }
            }

            override fun onAdLoad(responseList: List<NativeAdResponse>) {
                triggerB1Load()
            }

            override fun onAdLoadFail(errorMsg: String) {
                loadAdFail(errorMsg)
            }
        })
    }

    /**
     * The base failure handling runs first, then the callback gets the error under the same key.
     */
    override fun loadAdFail(errorMsg: String?) {
        super.loadAdFail(errorMsg)
        bannerCallback.onError(BANNER_KEY, errorMsg)
    }

    private fun triggerB1Load() {
        bannerB1View.loadAds(bannerB1ConfigList, bannerCallback, object : NativeAdListener {
            override fun getAdView(): View {
                return View.inflate(context, R.layout.plugin_banner_manager_layout_native_b1, null)
            }

            override fun onAdClick() {
                val configBean = bannerB1View.curAdConfig
                if (configBean != null) {
                    bannerCallback.onClick(bannerB1View.adTag, configBean)
                }
            }

            override fun onAdLoad(responseList: List<NativeAdResponse>) {
                showLoadedBanners()
            }

            // A B1 failure still shows B2, which has already loaded by this point.
            override fun onAdLoadFail(errorMsg: String) {
                showLoadedBanners()
            }
        })
    }

    private fun showLoadedBanners() {
        UIUtil.postTaskSafely {
            // Slot 0 holds the B1 config and slot 1 the B2 config, and a child with no ad leaves
            // its slot null: a B1 failure gives [null, b2Config].
            val showConfigList = arrayOfNulls<AdConfigItemBean>(2)
            if (bannerB1View.hasAd()) {
                // Only B1's visibility is set here; B2 keeps whatever visibility its layout gives
                // it.
                bannerB1View.visibility = VISIBLE
                bannerB1View.showAd()
                showConfigList[0] = bannerB1View.curAdConfig
            }
            if (bannerB2View.hasAd()) {
                bannerB2View.showAd()
                showConfigList[1] = bannerB2View.curAdConfig
            }
            // Success, creation and exposure are reported even when neither child has an ad.
            loadAdSuccess()
            bannerCallback.onCreate(BANNER_KEY)
            bannerCallback.onExposure(BANNER_KEY, showConfigList)
        }
    }
}
