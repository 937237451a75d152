/*
 * Groups the two contracts of the startup video: Controller is what callers drive on the player,
 * and Callback is what the player reports back.
 */
package com.jalnoren.plugin.startupview.listen

import android.media.MediaPlayer

/**
 * 开机视频的控制与回调
 */
interface VideoViewImpl {

    interface Controller {
        fun getCurrentPosition(): Int
        fun pause()
        fun getDuration(): Int
        fun release()
        fun playFile(path: String)
        fun isPlaying(): Boolean
        fun start()
    }

    interface Callback {
        fun onStart()
        fun onRenderStart()
        fun onComplete()
        /**
         * Receives the MediaPlayer error codes what and extra; mp may be null.
         */
        fun onError(mp: MediaPlayer?, what: Int, extra: Int)
        fun onPause()
    }
}
