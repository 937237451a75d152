package com.jalnoren.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

/**
 * The application: reached everywhere through App.get(); tracks the foreground activity.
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
         * The screen in design units: one unit is the smaller of long side / 1920 and short side /
         * 1080 pixels; marginLRUnit is what the width holds beyond the design width, on each side.
         */
        @JvmStatic
        fun getPhoneConf(): PhoneConf {
            val metrics = get().resources.displayMetrics
            val width = metrics.widthPixels
            val height = metrics.heightPixels
            val unitPx = Math.min(Math.max(width, height) * 1f / DESIGN_LONG_UNIT, Math.min(width, height) * 1f / DESIGN_SHORT_UNIT)
            val widthUnit = Math.round(width / unitPx)
            val heightUnit = Math.round(height / unitPx)
            val designWidth = if (width >= height) DESIGN_LONG_UNIT else DESIGN_SHORT_UNIT
            return PhoneConf(widthUnit, heightUnit, Math.max(0, (widthUnit - designWidth) / 2))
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

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = activity
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                if (currentActivity === activity) {
                    currentActivity = null
                }
            }
        })
    }
}
