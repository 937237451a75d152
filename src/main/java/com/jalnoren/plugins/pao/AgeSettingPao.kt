package com.jalnoren.plugins.pao

import com.jalnoren.plugins.interfaces.IAgeSetting

object AgeSettingPao : BasePao() {

    private const val PLUGIN_NAME = "AgeSetting"

    /**
     * False when the AgeSetting plugin is not loaded.
     */
    fun isLowAge(): Boolean {
        return (getPlugin(PLUGIN_NAME) as? IAgeSetting)?.isLowAge() ?: false
    }
}
