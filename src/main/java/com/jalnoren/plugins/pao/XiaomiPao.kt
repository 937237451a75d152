/*
 * Gives access, typed as IThirdAccount, to the plugin registered under unionPluginName through the
 * inherited getPlugin; a null lookup result stays null.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.plugins.interfaces.IThirdAccount

object XiaomiPao : BasePao() {

    const val unionPluginName = "XiaomiUnion"

    /**
     * 小米联运接口插件
     */
    fun getUnionPlugin(): IThirdAccount? {
        return getPlugin(unionPluginName) as IThirdAccount?
    }

}
