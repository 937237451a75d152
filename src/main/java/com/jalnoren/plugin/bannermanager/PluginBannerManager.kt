/*
 * Plugin entry point for banner ads. Creating the plugin initialises DebugManager. Ad
 * configuration is handed to BannerHelper for loading. Banner views come either from BannerHelper,
 * built around a listener, or as a NativeBannerBView built over two separate configuration lists.
 */
package com.jalnoren.plugin.bannermanager

import android.view.View
import com.jalnoren.app.App
import com.jalnoren.base.BasePlugin
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.interfaces.IBannerCallback
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.plugin.bannermanager.common.BannerHelper
import com.jalnoren.plugin.bannermanager.view.NativeBannerBView
import com.jalnoren.plugins.interfaces.IBannerManager

class PluginBannerManager : BasePlugin(), IBannerManager {

    companion object {

        const val TAG = "PluginBannerManager"

    }

    override fun onCreate() {
        super.onCreate()
        DebugManager.init()
    }

    override fun initAd(adConfigItemList: List<AdConfigItemBean?>?) {
        // Null entries are dropped before loading; a null list is passed on as null.
        BannerHelper.loadAds(adConfigItemList?.filterNotNull())
    }

    override fun createBannerView(listener: BBAdListener): View? {
        return BannerHelper.createBanner(listener)
    }

    override fun createBannerView(bannerB1ConfigList: ArrayList<AdConfigItemBean>, bannerB2ConfigList: ArrayList<AdConfigItemBean>, iBannerCallback: IBannerCallback): View? {
        // The view is built on the application object returned by App.get().
        return NativeBannerBView(App.get(), bannerB1ConfigList, bannerB2ConfigList, iBannerCallback)
    }

}
