package com.jalnoren.plugins.pao

import android.view.ViewGroup
import com.jalnoren.plugins.interfaces.IAdManager

object AdManagerPao : BasePao() {

    private const val PLUGIN_NAME = "AdManager"

    /**
     * Null when the AdManager plugin is not loaded; then removal, preloading and showing do nothing
     * and every check answers false.
     */
    private fun getAdManager(): IAdManager? {
        return getPlugin(PLUGIN_NAME) as? IAdManager
    }

    fun removeBanner(activityName: String) {
        getAdManager()?.removeBanner(activityName)
    }

    fun preloadOpenScreen() {
        getAdManager()?.preloadOpenScreen()
    }

    fun isThirdAdStartupOpen(): Boolean {
        return getAdManager()?.isThirdAdStartupOpen() ?: false
    }

    fun isOpenScreenReady(): Boolean {
        return getAdManager()?.isOpenScreenReady() ?: false
    }

    fun showOpenScreen(container: ViewGroup, onClose: () -> Unit, onFail: () -> Unit) {
        getAdManager()?.showOpenScreen(container, onClose, onFail)
    }
}
