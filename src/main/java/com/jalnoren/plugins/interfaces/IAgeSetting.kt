package com.jalnoren.plugins.interfaces

/**
 * 年龄设置插件。
 */
interface IAgeSetting {
    /** 用户是否低龄 */
    fun isLowAge(): Boolean
}
