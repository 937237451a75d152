/*
 * Plays one audio file at a time. play releases any earlier player, prepares the new one
 * asynchronously and starts it once prepared. Completion and errors go to the optional callback.
 * The prepared flag gates resume, so start is never called on a player that is not yet prepared.
 */
package com.jalnoren.plugin.startupview.utils

import android.media.MediaPlayer

/**
 * 开机音频播放：准备好即播放，播放完毕或出错时回调
 */
class MediaPlayerManager {

    interface Callback {
        fun onComplete()
        fun onError()
    }

    var callback: Callback? = null

    private var mediaPlayer: MediaPlayer? = null
    private var prepared = false

    fun play(path: String?) {
        // Releasing the previous player first keeps only one player alive.
        stop()
        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.setOnPreparedListener {
                prepared = true
                it.start()
            }
            player.setOnCompletionListener {
                // Cleared so that resume will not restart audio that has finished.
                prepared = false
                callback?.onComplete()
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            player.setOnErrorListener { _, _, _ ->
                callback?.onError()
                true
            }
            player.setDataSource(path)
            player.prepareAsync()
        } catch (e: Exception) {
            // A bad path or data source throws here, and the caller hears of it through onError.
            e.printStackTrace()
            callback?.onError()
        }
    }

    fun resume() {
        if (prepared && mediaPlayer?.isPlaying == false) {
            mediaPlayer?.start()
        }
    }

    fun pause() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
        }
    }

    fun stop() {
        mediaPlayer?.release()
        mediaPlayer = null
        prepared = false
    }
}
