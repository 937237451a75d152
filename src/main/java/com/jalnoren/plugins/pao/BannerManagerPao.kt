/*
 * Forwards banner calls to the plugin registered as BannerManager, looking it up again through
 * PluginUtil on every call. If the lookup throws, including when the cast to IBannerManager fails,
 * the stack trace is printed and getPlugin returns null. Each forwarder then quietly becomes a
 * no-op or returns a null View.
 */
package com.jalnoren.plugins.pao

import android.view.View
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.interfaces.IBannerCallback
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.plugins.interfaces.IBannerManager
import com.jalnoren.utils.PluginUtil

object BannerManagerPao {

    private const val PLUGIN_NAME = "BannerManager"

    private fun getPlugin(): IBannerManager? {
        return try {
            PluginUtil.getPlugin(PLUGIN_NAME) as IBannerManager?
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns null when no plugin is available, so callers must cope with a missing banner.
     */
    fun createBannerView(listener: BBAdListener): View? {
        return getPlugin()?.createBannerView(listener)
    }

    fun initAd(adConfigItemList: List<AdConfigItemBean?>?) {
        getPlugin()?.initAd(adConfigItemList)
    }

    fun createBannerView(
        bannerB1ConfigList: java.util.ArrayList<AdConfigItemBean>,
        bannerB2ConfigList: java.util.ArrayList<AdConfigItemBean>,
        iBannerCallback: IBannerCallback
    ): View? {
        return getPlugin()?.createBannerView(bannerB1ConfigList, bannerB2ConfigList, iBannerCallback)
    }

}
