package com.jalnoren.plugin.bannermanager

import com.jalnoren.app.App
import com.ralbetec.jalnoren.base.ModuleManager

/**
 * The plugin's debug set-up, run once when the plugin is created. The ad code reads App.get().debug
 * (debug ad unit, test device); a device that the module manager puts in debug mode for this app
 * counts as debug too.
 */
object DebugManager {

    fun init() {
        if (ModuleManager.isDebug()) {
            App.get().debug = true
        }
    }
}
