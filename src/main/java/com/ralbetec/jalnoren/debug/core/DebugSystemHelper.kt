package com.ralbetec.jalnoren.debug.core

import android.app.Application
import com.ralbetec.jalnoren.debug.base.DebugSystemManager
import com.ralbetec.jalnoren.debug.core.config.ConfigStore
import com.ralbetec.jalnoren.debug.core.impl.DebugFlags
import com.ralbetec.jalnoren.debug.core.impl.DebugLogControl
import com.ralbetec.jalnoren.debug.core.impl.DebugPageControlImpl

object DebugSystemHelper {

    private lateinit var customParams: CustomParams

    @JvmStatic
    fun getCustomParams(): CustomParams = customParams

    /**
     * Sets up ConfigStore and the app's parameters, then registers the log types and the app info page.
     * debugMode is the app's own debug setting; the package's debug properties are read here. An app
     * whose debug setting is on counts as a debug package.
     */
    fun init(app: Application, channel: String?, debugMode: Boolean) {
        ConfigStore.init(app)
        customParams = CustomParams().apply {
            this.app = app
            packageName = app.packageName
            this.channel = channel
            versionName = app.packageManager.getPackageInfo(app.packageName, 0).versionName
            isDebugPackage = debugMode || DebugFlags.isDebugPackage(app.packageName)
            isAutoDebugMode = DebugFlags.isAutoDebugPackage(app.packageName)
            isDebugMode = debugMode
        }
        (DebugSystemManager.debugLogControl as DebugLogControl).registerDefaultModels()
        (DebugSystemManager.debugPageControl as DebugPageControlImpl).reset()
    }
}
