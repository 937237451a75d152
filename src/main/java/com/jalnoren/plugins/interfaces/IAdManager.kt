package com.jalnoren.plugins.interfaces

import android.view.ViewGroup

/**
 * 广告管理插件。
 */
interface IAdManager {
    /** 移除该页面的 Banner */
    fun removeBanner(activityName: String)

    /** 预加载开屏广告 */
    fun preloadOpenScreen()

    /** 三方开屏广告开关 */
    fun isThirdAdStartupOpen(): Boolean

    /** 开屏广告是否已就绪 */
    fun isOpenScreenReady(): Boolean

    /** 在容器中展示开屏广告：广告关闭时调用 onClose，无法展示时调用 onFail */
    fun showOpenScreen(container: ViewGroup, onClose: () -> Unit, onFail: () -> Unit)
}
