/*
 * Boots App through Robolectric's @Config and checks, in one pass, what its onCreate left behind.
 * It checks the three named modules in ModuleManager, LogUtil reaching the Android log, Aiolos
 * started with recordEvent reaching the event.cache file, the debug flag, and a banner view after
 * initAd with an AdMob config. The test does no set-up of its own, so every check rests on
 * App.onCreate alone.
 */
package com.jalnoren.app

import com.jalnoren.aiolos.Aiolos
import com.jalnoren.aiolos.util.FileUtil
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.plugins.pao.BannerManagerPao
import com.ralbetec.jalnoren.base.ModuleManager
import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.debug.base.DebugSystemManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

/** Job 1: App.onCreate starts the SDK from the app's settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppStartTest {

    @Test
    fun onCreateStartsTheSdk() {
        val modules = ModuleManager.listModules().toList()
        // The module list is the failure message, so a failing run shows which names were
        // registered.
        assertTrue(modules.toString(), modules.containsAll(listOf("SDK_LogManager", "SDK_AnalysisManager", "aiolosAnalysis")))

        LogUtil.i("AppStartTest", "logged after start")
        // ShadowLog captures android.util.Log output, so a match means LogUtil printed the line.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("logged after start") })

        assertTrue(Aiolos.getInstance().isStarted())
        AiolosAnalytics.get().recordEvent("app_start", "label")
        // Reads the event back from the file event.cache. Only the text "app_start" is looked for,
        // not the line format.
        assertTrue(FileUtil.readLines(FileUtil.getOrCreateFile(App.get(), "event.cache")).toString().contains("app_start"))

        assertTrue(DebugSystemManager.debugSystemControl.isDebug)

        BannerManagerPao.initAd(listOf(AdConfigItemBean().apply { advertiserType = "8"; adAppId = "ca-app-pub-1~1"; adUnitId = "ca-app-pub-1/2" }))
        // Runs whatever initAd queued on Robolectric's paused main looper before the banner is
        // asked for.
        ShadowLooper.idleMainLooper()
        // Every listener method returns null; only a non-null view is checked.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BBAdListener::class.java)) { _, _, _ -> null } as BBAdListener
        assertNotNull(BannerManagerPao.createBannerView(listener))
    }
}
