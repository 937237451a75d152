/*
 * Hosts the startup screen. The lazily built startup system is attached to this activity, and its
 * content view is placed inside the parentFl frame. It is then shown at once, or else 1500 ms
 * later, after an open-screen preload has been requested. Pause, resume and destroy are forwarded
 * to the same instance.
 */
package com.jalnoren.plugin.startupview.ui

import android.view.View
import com.jalnoren.base.BaseActivity
import com.jalnoren.plugin.startupview.R
import com.jalnoren.plugin.startupview.managers.ActivityStartupSystem
import com.jalnoren.plugin.startupview.managers.DataHandler
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.utils.RxBus
import com.jalnoren.utils.UIUtil
import com.superdo.magina.autolayout.widget.AutoFrameLayout

open class BaseStartupActivity : BaseActivity() {

    private val tag = "StartupActivity_TAG"
    /**
     * Lazy, so it is first built in initView; the lambda passed in lets the startup system close
     * this activity.
     */
    private val mStartupSystem by lazy { ActivityStartupSystem { finish() } }

    override fun setScreenRotation() {
    }

    override fun initContentView(): View = View.inflate(this, R.layout.activity_start_up, null)

    override fun initView() {
        mStartupSystem.apply {
            DataHandler.init()
            this.attachActivity(this@BaseStartupActivity)
            (getCachedView(R.id.parentFl) as AutoFrameLayout).addView(this.getContentView())
            // When this is false, init runs again inside the delayed task, so show() in both
            // branches follows a fresh DataHandler.init().
            if (DataHandler.canShowDirectly()) {
                this.show()
            } else {
                // 资源预加载
                AdManagerPao.preloadOpenScreen();
                // 延迟后重新初始化再展示
                UIUtil.postTaskDelay({
                    DataHandler.init()
                    this.show()
                }, 1500)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mStartupSystem.destroy()
    }

    override fun onPause() {
        super.onPause()
        mStartupSystem.pause()
        // Every pause posts false on the RxBus under this key, after the startup system has been
        // paused.
        RxBus.get().post("MAGIC_VIEW_IS_JUMP_ACTIVITY_LIFECYCLE", false)
    }

    override fun onResume() {
        super.onResume()
        mStartupSystem.resume()
    }

    //提供了一个view的缓存池
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Builds the map on first use. A miss calls findViewById and stores the result, even null, but
     * a stored null reads as a miss, so an absent id is searched again on each call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
