/*
 * Fixes the setup order for every subclass: the orientation is set first, then the content view
 * the subclass builds, then view initialization.
 */
package com.jalnoren.base

import android.app.Activity
import android.os.Bundle
import android.view.View

/**
 * Activity 基类：先设屏幕方向，再设内容视图，最后初始化视图。
 */
abstract class BaseActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenRotation()
        setContentView(initContentView())
        // initView runs after setContentView, so the content view is already attached when
        // subclasses look up their views.
        initView()
    }

    /** 设置屏幕方向 */
    protected abstract fun setScreenRotation()

    /** 内容视图 */
    protected abstract fun initContentView(): View

    /** 初始化视图 */
    protected abstract fun initView()
}
