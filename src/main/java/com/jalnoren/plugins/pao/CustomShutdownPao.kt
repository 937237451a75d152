/*
 * Forwards calls to the CustomShutdown plugin, looked up through PluginUtil on each call; with no
 * plugin, requestData does nothing and getData returns an empty string.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.plugins.interfaces.ICustomShutdown
import com.jalnoren.utils.PluginUtil

object CustomShutdownPao {

    private val pluginName = "CustomShutdown"
    /**
     * Nothing is caught here, unlike BannerManagerPao, so a ClassCastException from this cast
     * reaches the caller.
     */
    fun getPlugin(): ICustomShutdown? {
        return PluginUtil.getPlugin(pluginName) as ICustomShutdown?
    }

    fun requestData() {
        getPlugin()?.requestData()
    }

    fun getData(): String {
        return getPlugin()?.getData() ?: ""
    }
}
