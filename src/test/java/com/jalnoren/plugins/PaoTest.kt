/*
 * Checks that the plugin facades route to whatever plugin is registered under their name, and
 * return neutral defaults when none is. unload runs before and after each test and removes every
 * plugin these tests touch. That keeps plugins registered elsewhere from changing the results and
 * keeps those registered here from leaking out. The first test calls each facade with no plugins,
 * then registers recording fakes and calls again. The second registers a banner manager and then
 * replaces it with an object that does not implement IBannerManager.
 */
package com.jalnoren.plugins

import android.view.ViewGroup
import android.app.Activity
import android.view.View
import com.jalnoren.app.App
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.bean.ThirdLoginDataBean
import com.jalnoren.interfaces.IBannerCallback
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.plugins.interfaces.IAdManager
import com.jalnoren.plugins.interfaces.IAgeSetting
import com.jalnoren.plugins.interfaces.IBannerManager
import com.jalnoren.plugins.interfaces.ICustomShutdown
import com.jalnoren.plugins.interfaces.IThirdAccount
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.plugins.pao.AgeSettingPao
import com.jalnoren.plugins.pao.BannerManagerPao
import com.jalnoren.plugins.pao.CustomShutdownPao
import com.jalnoren.plugins.pao.XiaomiPao
import com.jalnoren.utils.PluginUtil
import com.jalnoren.utils.unloadPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.Observer

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PaoTest {

    /**
     * Side effects the fake plugins log, in call order; it stays empty until the fakes are
     * registered.
     */
    private val calls = mutableListOf<String>()

    /** Other tests may have loaded these plugins; they are unloaded before and after. */
    @Before
    @After
    fun unload() = unloadPlugins("AdManager", "AgeSetting", "CustomShutdown", "BannerManager", XiaomiPao.unionPluginName)

    @Test
    fun facadesReachLoadedPluginsAndAreNeutralWithout() {
        // With nothing registered, the queries return false, "" and null, and the void calls do
        // nothing, so no call is recorded.
        assertFalse(AdManagerPao.isThirdAdStartupOpen())
        assertFalse(AdManagerPao.isOpenScreenReady())
        AdManagerPao.removeBanner("Main")
        AdManagerPao.preloadOpenScreen()
        assertFalse(AgeSettingPao.isLowAge())
        assertEquals("", CustomShutdownPao.getData())
        CustomShutdownPao.requestData()
        assertNull(XiaomiPao.getUnionPlugin())
        assertTrue(calls.isEmpty())

        PluginUtil.registerPlugin("AdManager", object : IAdManager {
            override fun removeBanner(activityName: String) { calls.add("remove $activityName") }
            override fun preloadOpenScreen() { calls.add("preload") }
            override fun isThirdAdStartupOpen() = true
            override fun isOpenScreenReady() = true
            override fun showOpenScreen(container: ViewGroup, onClose: () -> Unit, onFail: () -> Unit) {}
        })
        PluginUtil.registerPlugin("AgeSetting", object : IAgeSetting {
            override fun isLowAge() = true
        })
        PluginUtil.registerPlugin("CustomShutdown", object : ICustomShutdown {
            override fun getData() = "shutdown"
            override fun requestData() { calls.add("request") }
        })
        val xiaomi = object : IThirdAccount {
            override fun signIn(activity: Activity, observer: Observer<ThirdLoginDataBean?>) {}
            override fun signOut(activity: Activity, listener: Observer<String?>) {}
        }
        // Registered under XiaomiPao's own plugin name, so getUnionPlugin must return this same
        // instance.
        PluginUtil.registerPlugin(XiaomiPao.unionPluginName, xiaomi)

        AdManagerPao.removeBanner("Main")
        AdManagerPao.preloadOpenScreen()
        CustomShutdownPao.requestData()
        // The void calls now reach the fakes in the order they were made.
        assertEquals(listOf("remove Main", "preload", "request"), calls)
        assertTrue(AdManagerPao.isThirdAdStartupOpen() && AdManagerPao.isOpenScreenReady() && AgeSettingPao.isLowAge())
        assertEquals("shutdown", CustomShutdownPao.getData())
        assertSame(xiaomi, XiaomiPao.getUnionPlugin())
    }

    @Test
    fun bannerManagerPaoHandsOnToTheBannerPluginAndIgnoresAWrongOne() {
        val view = View(App.get())
        var configs: List<AdConfigItemBean?>? = null
        PluginUtil.registerPlugin("BannerManager", object : IBannerManager {
            override fun createBannerView(listener: BBAdListener) = view
            override fun initAd(adConfigItemList: List<AdConfigItemBean?>?) { configs = adConfigItemList }
            override fun createBannerView(bannerB1ConfigList: ArrayList<AdConfigItemBean>,
                bannerB2ConfigList: ArrayList<AdConfigItemBean>, iBannerCallback: IBannerCallback) = view
        })
        val list = listOf(AdConfigItemBean())
        val callback = object : IBannerCallback {
            override fun onRequest(key: String, msg: String?) {}
            override fun onError(key: String, errorMsg: String?) {}
            override fun onCreate(key: String) {}
            override fun onExposure(key: String, configs: Array<AdConfigItemBean?>) {}
            override fun onClick(key: String?, config: AdConfigItemBean) {}
        }
        BannerManagerPao.initAd(list)
        // initAd hands over the very list instance it was given.
        assertSame(list, configs)
        assertSame(view, BannerManagerPao.createBannerView(arrayListOf(), arrayListOf(), callback))

        // A plain object registered under the same name replaces the plugin. After that, initAd
        // returns without an exception and createBannerView yields null.
        PluginUtil.registerPlugin("BannerManager", Any())
        BannerManagerPao.initAd(list)
        assertNull(BannerManagerPao.createBannerView(arrayListOf(), arrayListOf(), callback))
    }
}
