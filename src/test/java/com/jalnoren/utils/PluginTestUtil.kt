package com.jalnoren.utils

/** Unloads the named plugins, so that what a test registered does not reach the test classes after it. */
fun unloadPlugins(vararg names: String) {
    val plugins = PluginUtil::class.java.getDeclaredField("plugins").apply { isAccessible = true }.get(PluginUtil) as MutableMap<*, *>
    names.forEach { plugins.remove(it) }
}
