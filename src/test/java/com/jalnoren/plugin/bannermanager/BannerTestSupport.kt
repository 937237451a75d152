package com.jalnoren.plugin.bannermanager

import android.os.Looper
import com.jalnoren.app.App
import com.jalnoren.base.BaseBaseBanner
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.plugin.bannermanager.common.BannerHelper
import com.jalnoren.utils.PluginUtil
import com.jalnoren.utils.unloadPlugins
import com.ralbetec.jalnoren.analysis.interfaces.IAiolosAnalysis
import com.ralbetec.jalnoren.base.BBModule
import com.ralbetec.jalnoren.base.ModuleManager
import com.ralbetec.jalnoren.base.constants.LogType
import com.ralbetec.jalnoren.base.impl.LogInterceptor
import com.ralbetec.jalnoren.base.proxy.LogUtil
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** Shared set-up: the plugin registered as the start registers it, and Aiolos events recorded. */
object BannerTestSupport {

    /** recordEvent calls that reached the Aiolos module, as "eventId|label|params". */
    val events = mutableListOf<String>()

    private val analysis = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAiolosAnalysis::class.java)) { _, method, args ->
        if (method.name == "recordEvent") events.add(args.joinToString("|"))
        if (method.returnType == Boolean::class.javaPrimitiveType) false else if (method.returnType == Long::class.javaPrimitiveType) 0L else null
    } as IAiolosAnalysis

    private object AnalysisModule : BBModule<IAiolosAnalysis>() {
        override fun getModuleImpl() = analysis
        override fun getModuleName() = "aiolosAnalysis"
        override fun getVersionName() = "1"
        override fun getVersionCode() = 1
        override fun desc() = ""
        override fun listDependencies() = arrayOf<String>()
        override fun release() {}
    }

    /** Banner ad logs (tag AD_BANNER) of a debug app. */
    val logs = mutableListOf<String>()

    private val logInterceptor = object : LogInterceptor(LogType.AD_BANNER) {
        override fun log(printBorder: Boolean, logType: Int, tag: String?, subTags: List<String>?, vararg objects: Any?): Boolean {
            logs.add(objects.joinToString())
            return true
        }
        override fun json(logType: Int, tag: String?, subTags: List<String>?, json: Any?) = false
        override fun xml(logType: Int, tag: String?, subTags: List<String>?, xml: String?) = false
    }

    fun start() {
        ModuleManager.init(App.get(), true)
        LogUtil.openInterceptor(true)
        LogUtil.removeInterceptor(logInterceptor)
        LogUtil.addInterceptor(logInterceptor)
        logs.clear()
        ModuleManager.releaseModule("aiolosAnalysis")
        ModuleManager.addModule("aiolosAnalysis", AnalysisModule)
        // A load chain or waiting banner that an earlier test left half-way would block or take this test's ads.
        for ((name, value) in listOf("loadingIndex" to -1, "banner" to null)) {
            BannerHelper::class.java.getDeclaredField(name).apply { isAccessible = true }.set(BannerHelper, value)
        }
        val plugin = PluginBannerManager()
        plugin.onCreate()
        PluginUtil.registerPlugin("BannerManager", plugin)
        events.clear()
    }

    /** Takes the recording module, log interceptor and plugins out again, for the tests that follow. */
    fun stop() {
        unloadPlugins("BannerManager", "AgeSetting", "AdManager")
        ModuleManager.releaseModule("aiolosAnalysis")
        LogUtil.removeInterceptor(logInterceptor)
        LogUtil.openInterceptor(false)
    }

    /** A config as the server sends it; AdMob unit ids of another form fail to load. */
    fun config(unitId: String, type: String = "8", format: String? = "1", appId: String? = "ca-app-pub-1~1") = AdConfigItemBean().apply {
        advertiserType = type
        adUnitId = unitId
        adAppId = appId
        adFormat = format
    }

    fun state(banner: BaseBaseBanner) = BaseBaseBanner::class.java.getDeclaredField("mBannerState").apply { isAccessible = true }.getInt(banner)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Records the listener calls as "method name unitId". */
    class RecordingListener : BBAdListener {
        val calls = mutableListOf<String>()
        override fun onAdRequest(name: String?, msg: String?) { calls.add("request $name $msg") }
        override fun onAdLoaded(name: String?, msg: String?) { calls.add("loaded $name $msg") }
        override fun onAdExplore(name: String?, msg: String?, adFormat: String?) { calls.add("explore $name $msg") }
        override fun onAdClicked(name: String?, msg: String?) { calls.add("click $name $msg") }
        override fun onAdClose(name: String?, msg: String?) { calls.add("close $name $msg") }
        override fun onAdFailedToLoad(name: String?, unitId: String, msg: String?) { calls.add("fail $name $unitId $msg") }
    }
}
