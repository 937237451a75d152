/*
 * Loads banners with optional polling and retry, gated on the state code from BaseBaseBanner. With
 * repeat on, a one-second RxJava interval counts ticks while the state is WORKING and calls loadAd
 * every mRepeatSpace ticks; otherwise loadAd runs once. loadAd marks LOADING, which freezes the
 * count until loadAdSuccess or loadAdFail restores WORKING, and failures may schedule a delayed
 * reload or remove the banner through AdManagerPao. Call setRepeat and setReloadWhenError before
 * startLogic.
 */
package com.jalnoren.base

import android.content.Context
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.TimeUtil
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

abstract class BaseRetryBanner : BaseBaseBanner {
    // 错误重试
    private var mIsReloadWhenError = false
    private val TAG = "BaseRetryBanner"

    /** 广告轮询的间隔 */
    private var mRepeatSpace = 30L

    /** 每次重新加载广告之间的间隔 */
    private var mReloadSpace: Long = 6

    /** 错误后最多重新加载的次数 */
    private var mMaxRequestCount = 2

    /** 当前错误加载次数 */
    private var mAdRequestCount = 0

    /** 执行广告轮询 */
    private var mIsRepeat = false

    /** 执行广告轮询的当前时间 */
    private var mCurrentRepeatTime = 0

    /** 广告轮询计时器 */
    private var mAdLoader: Subscription? = null

    /** 错误后延迟重新加载的计时器 */
    private var mReloadLoader: Subscription? = null

    constructor(context: Context) : super(context)

    /** 开始展示广告 */
    private fun startLoadAd(isDelay: Boolean) {
        BBLogUtil.baAd("$TAG startLoadAd:")
        // Any state but NONE makes this a no-op, so a running, paused or destroyed banner is not
        // restarted; clearLoader is what resets the state to NONE.
        if (mBannerState != BANNER_STATE_NONE) return
        BBLogUtil.baAd(TimeUtil.getCurrentTime() + " / " + TAG + " startLoadAd:")
        mCurrentRepeatTime = 0
        // 在首次尝试去加载广告时设置状态为"进行中"
        mBannerState = BANNER_STATE_WORKING
        // 执行广告轮询
        if (mIsRepeat) {
            // With the default of 30, starting at 30 makes the first tick reach 31 and load after
            // about one second. When the start is delayed or an ad is already loaded, the count
            // starts at 0 and the first load waits 30 ticks.
            mCurrentRepeatTime = if (!mAdIsLoaded && !isDelay) mRepeatSpace.toInt() else 0
            mAdLoader?.unsubscribe()
            mAdLoader = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).onBackpressureDrop()
                    .subscribe({ aLong: Long? ->
                        if (mBannerState != BANNER_STATE_WORKING) {
                            // Ticks seen in PAUSE, LOADING or any other state neither count nor
                            // load, so polling resumes where it stopped.
                            return@subscribe
                        }
                        mCurrentRepeatTime++
                        if (mCurrentRepeatTime >= mRepeatSpace) {
                            mCurrentRepeatTime = 0
                            loadAd()
                        }
                    }, { throwable: Throwable -> throwable.printStackTrace() })
        } else {
            // 普通一个广告的加载
            loadAd()
        }
    }

    override fun clearLoader() {
        mAdLoader?.unsubscribe()
        mAdLoader = null

        mReloadLoader?.unsubscribe()
        mReloadLoader = null

        // Resetting to NONE lets startLogic run again.
        mBannerState = BANNER_STATE_NONE
    }

    override fun loadAd() {
        BBLogUtil.baAd(TimeUtil.getCurrentTime() + " / " + TAG + " loadAd")
        // 在拉取广告前设置状态为"拉取中"
        mBannerState = BANNER_STATE_LOADING
    }

    override fun loadAdFail(errorMsg: String?) {
        BBLogUtil.baAd(TimeUtil.getCurrentTime() + " / " + TAG + " loadAdFail_" + errorMsg)

        // 广告已被销毁，不再执行任何逻辑
        if (mBannerState == BANNER_STATE_DESTROY) {
            return
        }

        mCurrentRepeatTime = 0
        // 拉取完广告后将状态重新置为"进行中"
        mBannerState = BANNER_STATE_WORKING

        // 是否错误重试
        if (!mIsReloadWhenError && !mAdIsLoaded) {
            // With retry off and no ad ever loaded, the first failure removes the banner.
            AdManagerPao.removeBanner(mActivityName)
            return
        }

        // 错误后重新加载
        if (mAdRequestCount >= mMaxRequestCount) {
            // With the default limit of 2 and no ad loaded yet, the first two failures schedule
            // reloads and the third removes the banner; once an ad has loaded, the count resets
            // instead and polling goes on.
            if (mAdIsLoaded) {
                mAdRequestCount = 0
            } else {
                AdManagerPao.removeBanner(mActivityName)
            }
            return
        }

        mAdRequestCount++
        // 延迟设置
        mReloadLoader?.unsubscribe()
        // Any pending reload is cancelled first, so at most one waits; loadAd then runs on an io
        // thread after mReloadSpace seconds, 6 by default.
        mReloadLoader = Observable.timer(mReloadSpace, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
            .subscribe({ loadAd() }, { throwable: Throwable -> throwable.printStackTrace() })
    }

    override fun loadAdSuccess() {
        BBLogUtil.baAd(TimeUtil.getCurrentTime() + " / " + TAG + " loadAdSuccess")
        mAdIsLoaded = true
        mAdRequestCount = 0
        mCurrentRepeatTime = 0
        // 拉取完广告后将状态重新置为"进行中"
        mBannerState = BANNER_STATE_WORKING
    }

    override fun onDestroy() {
        BBLogUtil.baAd(TimeUtil.getCurrentTime() + " / " + TAG + " onDestroy")
        // clearLoader leaves the state at NONE, so DESTROY has to be written after it; the other
        // order would let startLogic run again.
        clearLoader()

        // 广告销毁后设置状态为"销毁"，后续由本广告发起拉取广告及回调等行为都不会执行
        mBannerState = BANNER_STATE_DESTROY
    }

    override fun onDetachedFromWindow() {
        onDestroy()
        super.onDetachedFromWindow()
    }

    override fun onPause() {
        BBLogUtil.baAd(TimeUtil.getCurrentTime() + " / " + TAG + " onPause")

        // Only WORKING can pause, so a pause during LOADING is ignored and the later callback
        // returns to WORKING.
        if (mBannerState != BANNER_STATE_WORKING) return

        mBannerState = BANNER_STATE_PAUSE
    }

    override fun onResume() {
        BBLogUtil.baAd(TimeUtil.getCurrentTime() + " / " + TAG + " onResume")
        if (mBannerState != BANNER_STATE_PAUSE) return

        mBannerState = BANNER_STATE_WORKING
    }

    fun setReloadWhenError(isReload: Boolean): BaseRetryBanner {
        // Passing 0 keeps the current reload space.
        return setReloadWhenError(isReload, 0)
    }

    private fun setReloadWhenError(isReload: Boolean, reloadSpace: Int): BaseRetryBanner {
        mIsReloadWhenError = isReload
        if (reloadSpace != 0 && reloadSpace > 0) {
            mReloadSpace = reloadSpace.toLong()
        }
        return this
    }

    @JvmOverloads
    fun setRepeat(isRepeat: Boolean, repeatSpace: Int = 0): BaseRetryBanner {
        mIsRepeat = isRepeat
        // Only positive values replace the current space; 0 or negatives keep it.
        if (repeatSpace != 0 && repeatSpace > 0) {
            mRepeatSpace = repeatSpace.toLong()
        }
        return this
    }

    override fun startLogic() {
        startLogic(false)
    }

    override fun startLogic(isDelay: Boolean) {
        BBLogUtil.baAd(TimeUtil.getCurrentTime() + " / " + TAG + " startLogic")
        startLoadAd(isDelay)
    }

    override fun explore() {

    }
}
