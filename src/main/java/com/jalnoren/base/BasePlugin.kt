/*
 * Base for plugins; onCreate is an empty hook that subclasses may override.
 */
package com.jalnoren.base

/**
 * 插件基类：加载后调用 onCreate。
 */
abstract class BasePlugin {

    open fun onCreate() {
    }
}
