/*
 * Process-wide map from plugin names to plugins, backed by a ConcurrentHashMap so registrations
 * and lookups can come from any thread.
 */
package com.jalnoren.utils

import java.util.concurrent.ConcurrentHashMap

/**
 * 已加载插件的登记表，按插件名存取；由启动流程登记。
 */
object PluginUtil {

    private val plugins = ConcurrentHashMap<String, Any>()

    fun registerPlugin(name: String, plugin: Any) {
        // Registering a name again replaces the earlier plugin.
        plugins[name] = plugin
    }

    /** 未加载该插件时为 null。 */
    fun getPlugin(name: String): Any? {
        return plugins[name]
    }
}
