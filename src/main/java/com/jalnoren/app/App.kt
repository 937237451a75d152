package com.jalnoren.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.jalnoren.aiolos.AiolosState
import com.jalnoren.aiolos.AiolosConfig
import com.jalnoren.aiolos.AiolosContextProvider
import com.jalnoren.plugin.bannermanager.PluginBannerManager
import com.jalnoren.utils.PluginUtil
import com.ralbetec.android.base.ModuleExistException
import com.ralbetec.jalnoren.analysis.AnalysisModule
import com.ralbetec.jalnoren.analysis.aiolos.AiolosHelper
import com.ralbetec.jalnoren.analysis.interfaces.IAiolosAnalysis
import com.ralbetec.jalnoren.base.ModuleManager
import com.ralbetec.jalnoren.base.constants.ModuleName
import com.ralbetec.jalnoren.debug.base.DebugSystemManager
import com.ralbetec.jalnoren.debug.base.interfaces.IDebugStatusChangeListener
import com.ralbetec.jalnoren.debug.core.DebugSystemHelper
import com.ralbetec.jalnoren.log.LogUtil

/**
 * The application: reached everywhere through App.get(); tracks the foreground activity. It starts
 * the SDK from its settings (res/values/app.xml): module manager, log module, analysis and Aiolos
 * modules, debug system, banner plugin.
 */
class App : Application() {

    companion object {
        /** Design frame in units: the long side of the screen holds 1920, the short side 1080. */
        const val DESIGN_LONG_UNIT = 1920
        const val DESIGN_SHORT_UNIT = 1080

        private lateinit var instance: App

        @JvmStatic
        fun get(): App = instance

        /**
         * The screen in design units, whatever the orientation: widthUnit is its short side and
         * heightUnit its long side; one unit is the smaller of long side / 1920 and short side / 1080
         * pixels; marginLRUnit is what the long side holds beyond 1920, on each side.
         */
        @JvmStatic
        fun getPhoneConf(): PhoneConf {
            val metrics = get().resources.displayMetrics
            val shortSide = Math.min(metrics.widthPixels, metrics.heightPixels)
            val longSide = Math.max(metrics.widthPixels, metrics.heightPixels)
            val unitPx = Math.min(longSide * 1f / DESIGN_LONG_UNIT, shortSide * 1f / DESIGN_SHORT_UNIT)
            val widthUnit = Math.round(shortSide / unitPx)
            val heightUnit = Math.round(longSide / unitPx)
            return PhoneConf(widthUnit, heightUnit, Math.max(0, (heightUnit - DESIGN_LONG_UNIT) / 2))
        }
    }

    class PhoneConf(val widthUnit: Int, val heightUnit: Int, val marginLRUnit: Int)

    var debug = false

    var channel = ""

    private var currentActivity: Activity? = null

    /** The foreground activity; the application itself while no activity is open. */
    val curAct: Context
        get() = currentActivity ?: this

    val isScreenVertical: Boolean
        get() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /** The Aiolos module, which gets the activity lifecycle. */
    private fun analysis(): IAiolosAnalysis? = ModuleManager.getModule("aiolosAnalysis", IAiolosAnalysis::class.java)

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ModuleManager.initAttachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        debug = resources.getBoolean(R.bool.app_debug)
        channel = getString(R.string.app_channel)
        ModuleManager.init(this, debug)
        LogUtil.init()
        try {
            ModuleManager.addModule(ModuleName.MODULE_ANALYSIS, AnalysisModule())
        } catch (e: ModuleExistException) {
            e.printStackTrace()
        }
        // The system creates the manifest's provider before onCreate; a host that does not gets it here.
        if (AiolosState.getInstance().context !== this) {
            AiolosContextProvider().attachInfo(this, null)
        }
        val server = System.getProperty("aiolos.server") ?: getString(R.string.aiolos_server)
        if (server.isNotEmpty()) {
            AiolosConfig.getRequestConfig().apply {
                eventUrl = "$server/event"
                switchUrl = "$server/switch"
                actionDataUrl = "$server/ActionData/"
            }
        }
        AiolosHelper.init().setAppKey(getString(R.string.aiolos_app_key)).setChannel(channel)
            .setProjectId(getString(R.string.aiolos_project_id)).setProductId(getString(R.string.aiolos_product_id))
            .setDebug(debug).commit()
        AiolosHelper.initDevice()
        DebugSystemHelper.init(this, channel, debug)
        DebugSystemManager.debugSystemControl.init(this, DebugSystemHelper.getCustomParams().isDebugPackage).setCallback(object : IDebugStatusChangeListener {
            override fun debugStatusChange(isDebug: Boolean, isAutoDebug: Boolean) {
                debug = isDebug
            }
        })
        PluginUtil.registerPlugin("BannerManager", PluginBannerManager().apply { onCreate() })
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = activity
                analysis()?.onCreate(activity.javaClass.name)
            }

            override fun onActivityStarted(activity: Activity) {
                analysis()?.onStart(activity.javaClass.name)
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
                analysis()?.onResume(activity.javaClass.name)
            }

            override fun onActivityPaused(activity: Activity) {
                analysis()?.onPause(activity.javaClass.name)
            }

            override fun onActivityStopped(activity: Activity) {
                analysis()?.onStop(activity.javaClass.name)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                if (currentActivity === activity) {
                    currentActivity = null
                }
            }
        })
    }
}
