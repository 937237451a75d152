/*
 * Base for plugin facades; each lookup goes straight to PluginUtil's registry.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.utils.PluginUtil

/**
 * 插件门面基类：按名取已加载的插件，未加载时为 null。
 */
open class BasePao {

    fun getPlugin(name: String): Any? {
        return PluginUtil.getPlugin(name)
    }
}
