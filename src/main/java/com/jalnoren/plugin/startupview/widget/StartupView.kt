package com.jalnoren.plugin.startupview.widget

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

/**
 * 开机页视图基类
 *
 * 提供统一的生命周期方法（show/pause/resume/stop）和视图缓存能力。
 */
open class StartupView(context: Context) : RelativeLayout(context) {
    /** 自动关闭回调，由业务层注入，当定时器到期或音频播放完毕时触发关闭 */
    var closeListen: (() -> Unit)? = null

    /**
     * 显示开机页内容。子类应重写此方法执行自身的初始化和展示逻辑。
     */
    open fun show(){}

    /**
     * 恢复展示，恢复之前暂停的音频/定时器。
     */
    open fun resume(){}

    /**
     * 暂停展示，暂停音频/定时器。
     */
    open fun pause(){}

    /**
     * 停止当前视图的音频/定时器。
     */
    open fun stop(){}

    /** 私有视图缓存，避免重复 findViewById 查询布局中的子 View */
    private var viewCache: MutableMap<Int, View>? = null

    /**
     * 根据资源 ID 获取缓存的布局 View，避免重复 findViewById。
     *
     * @param resId 布局中 View 的资源 ID
     * @return 对应的 View 实例
     */
    open fun findCachedView(resId: Int): View {
        // The map is created on the first lookup.
        val maps = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // Each id is looked up with findViewById only once. Later calls return the stored instance
        // until clearViews empties the map.
        return maps[resId] ?: findViewById<View>(resId).also { maps[resId] = it }
    }

    /**
     * 清空 View 缓存。
     */
    open fun clearViews() {
        // After clearing, the next lookup goes back to findViewById.
        viewCache?.clear()
    }
}
