/*
 * Contract for a shown ad: its view plus optional lifecycle hooks.
 */
package com.jalnoren.plugin.bannermanager.base

import android.view.View

/**
 * DES:广告展示父类
 */
interface BaseAdvertiserBanner {
    fun getAdView(): View
    // 生命周期
    fun onResume(){}
    fun onPause(){}
    fun onDestroy(){}
}
