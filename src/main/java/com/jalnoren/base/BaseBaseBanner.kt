/*
 * Declares the abstract life cycle of a banner view: subclasses implement loading, failure,
 * success, pause, resume and destruction. The base holds the shared state code, the activity name
 * and the loaded flag, and destroys the banner when it is detached from its window.
 */
package com.jalnoren.base

import android.content.Context
import android.widget.RelativeLayout

abstract class BaseBaseBanner : RelativeLayout {
    companion object {
        const val BANNER_STATE_NONE = 0 // 未开始
        const val BANNER_STATE_WORKING = 1 // 展示广告逻辑正在进行中
        const val BANNER_STATE_PAUSE = 2 // 广告暂停状态
        const val BANNER_STATE_LOADING = 3 // 正在拉取广告
        const val BANNER_STATE_DESTROY = 4 // 广告已销毁
    }

    protected var mActivityName = ""

    protected var mAdIsLoaded = false // 广告是否已经成功加载

    var adIsShow = true

    /**
     * Holds one of the BANNER_STATE_* codes above and starts at NONE.
     */
    protected var mBannerState = BANNER_STATE_NONE

    constructor(context: Context?) : super(context)

    /**
     * onDestroy runs before the framework's own detach handling.
     */
    override fun onDetachedFromWindow() {
        onDestroy()
        super.onDetachedFromWindow()
    }

    /**
     * 开始展示Banner广告的业务逻辑
     */
    abstract fun startLogic()

    /**
     * 开始展示Banner广告的业务逻辑
     *
     * @param isDelay 是否延迟加载，如果是true，则不立即加载，等待一个轮询间隔后再加载
     */
    abstract fun startLogic(isDelay: Boolean)

    /**
     * 清除加载器
     */
    abstract fun clearLoader()

    /**
     * 拉取Banner广告
     */
    abstract fun loadAd()

    /**
     * 拉取Banner失败后的处理逻辑
     */
    abstract fun loadAdFail(errorMsg: String?)

    /**
     * 拉取Banner成功后的处理逻辑
     */
    abstract fun loadAdSuccess()

    /**
     * Banner执行暂停时的逻辑
     */
    abstract fun onPause()

    /**
     * Banner执行重新开始时的逻辑
     */
    abstract fun onResume()

    /**
     * Banner销毁时的逻辑
     */
    abstract fun onDestroy()

    /**
     * 执行Banner的黑名单策略逻辑
     */
    abstract fun explore()

    fun getActivityName(): String {
        return mActivityName
    }

    fun setActivityName(activityName: String) {
        mActivityName = activityName
    }

    fun getAdIsLoaded(): Boolean {
        return mAdIsLoaded
    }

    /**
     * This only ever sets true; nothing here clears the flag again.
     */
    fun setAdIsLoaded() {
        mAdIsLoaded = true
    }


}
