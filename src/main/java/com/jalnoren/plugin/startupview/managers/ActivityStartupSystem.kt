/*
 * Builds and drives the content of the activity-hosted startup page. attachActivity must come
 * before the first getContentView. That call picks a video view when DataHandler has complete
 * VIDEO material, and an image view otherwise, then keeps returning the same view. show, pause,
 * resume and destroy forward to whichever view exists, and the video path also records the page
 * show. onFinish serves as the image view's close listener and as the third-party ad's close
 * action, and it runs on video completion or error.
 */
package com.jalnoren.plugin.startupview.managers

import android.app.Activity
import android.media.MediaPlayer
import android.view.View
import com.jalnoren.bean.ADMaterialType
import com.jalnoren.plugin.startupview.listen.VideoViewImpl
import com.jalnoren.plugin.startupview.widget.StartupADVideoView
import com.jalnoren.plugin.startupview.widget.StartupImageView
import com.jalnoren.plugins.pao.AdManagerPao

/**
 * 开机页（Activity 形式）的内容：视频素材时播放 StartupADVideoView，否则展示 StartupImageView；
 * 自动关闭、音频或视频结束、三方开屏广告关闭以及视频出错时调用 onFinish
 */
class ActivityStartupSystem(private val onFinish: () -> Unit) : VideoViewImpl.Callback {

    companion object {
        /** Activity 开机页的页面类型 */
        const val PAGE_TYPE = 2
    }

    private var activity: Activity? = null
    private var imageView: StartupImageView? = null
    private var videoView: StartupADVideoView? = null

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    fun getContentView(): View {
        // The view is created only once; later calls return the cached one, so the choice cannot
        // change while the page is displayed.
        imageView?.let { return it }
        videoView?.let { return it }
        // Throws if attachActivity has not been called first.
        val act = activity!!
        return if (DataHandler.hasAdMaterial() && DataHandler.getMaterialBean()?.aDMaterialType == ADMaterialType.VIDEO) {
            StartupADVideoView(act).also {
                it.callback = this
                videoView = it
            }
        } else {
            StartupImageView(act, PAGE_TYPE).also {
                it.closeListen = onFinish
                // When the third-party splash ad closes, the page finishes; when it cannot be
                // shown, the image view releases it.
                it.showThirdPartyAdAction = { container -> AdManagerPao.showOpenScreen(container, onFinish, it::releaseThirdPartyAd) }
                imageView = it
            }
        }
    }

    fun show() {
        imageView?.show()
        videoView?.let {
            // The path is empty when markNoAd was called or the material file is missing.
            it.playFile(DataHandler.getBackgroundImageUrl() ?: "")
            DataHandler.recordPageShow(PAGE_TYPE, 2)
        }
    }

    fun pause() {
        imageView?.pause()
        videoView?.pause()
    }

    fun resume() {
        imageView?.resume()
        videoView?.start()
    }

    fun destroy() {
        imageView?.stop()
        videoView?.release()
    }

    override fun onStart() {}

    override fun onRenderStart() {}

    /**
     * Video completion ends the page the same way a playback error does.
     */
    override fun onComplete() = onFinish()

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int) = onFinish()

    override fun onPause() {}
}
