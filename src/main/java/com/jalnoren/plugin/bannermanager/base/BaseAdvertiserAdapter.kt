package com.jalnoren.plugin.bannermanager.base

import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.listeners.BBAdListener

/**
 * DES:广告Adapter基类
 */
abstract class BaseAdvertiserAdapter(val proxy: BaseAdvertiserProxy) {

    protected var listener: BBAdListener? = null

    // 准备,例如初始化SDK
    abstract fun prepare()

    /**
     * 开始加载广告
     */
    fun start(listener: BBAdListener) {
        this.listener = listener
        // 调试模式下使用调试广告位
        if (App.get().debug) {
            val debugAdUnitId = getDebugAdUnitId()
            if (!TextUtils.isEmpty(debugAdUnitId)) {
                proxy.adConfigItem.adUnitId = debugAdUnitId
            }
        }
        // Runs after the listener is stored and the debug ad unit id is applied.
        initSdk()
    }

    // DebugAdUnitId
    protected open fun getDebugAdUnitId(): String {
        // Empty means no override, and the configured unit id is kept.
        return ""
    }

    // 创建Banner
    abstract fun createBanner(): BaseAdvertiserBanner?

    // 释放资源
    abstract fun release()

    // 初始化SDK
    protected abstract fun initSdk()
}
