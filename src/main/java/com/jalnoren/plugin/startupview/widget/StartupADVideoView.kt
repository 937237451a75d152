/*
 * Plays a startup video on a SurfaceView through a MediaPlayer and reports events to the Callback.
 * playFile and playAsset only record a path and type. Playback begins when both a non-empty path
 * and a created surface exist, so whichever arrives second triggers startPlayback. startPlayback
 * releases any old player, builds a new one with listeners, sets the source and prepares it
 * asynchronously; the prepared listener seeks and starts. Pausing saves the position for the next
 * prepare, and destroying the surface releases the player and nulls the field.
 */
package com.jalnoren.plugin.startupview.widget

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.jalnoren.plugin.startupview.listen.VideoViewImpl

class StartupADVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SurfaceView(context, attrs, defStyle), VideoViewImpl.Controller {

    private var viewCache: HashMap<Int, View?>? = null

    private fun addSurfaceCallback() {
        holder?.addCallback(surfaceCallback)
    }

    var callback: VideoViewImpl.Callback? = null

    private var surfaceHolder: SurfaceHolder? = null
    /**
     * This first instance has no listeners; the first startPlayback releases it and builds a
     * configured one.
     */
    private var mediaPlayer: MediaPlayer? = MediaPlayer()
    private lateinit var mContext: Context

    /**
     * 要播放的文件的路径
     */
    private var dataPath: String = ""

    /**
     * 要播放的文件的类型
     */
    private var dataType = TYPE_FILE

    private val onCompletionListener by lazy {
        MediaPlayer.OnCompletionListener {
            callback?.onComplete()
        }
    }

    private val onPreparedListener
            by lazy {
                // Only a positive position seeks; both 0 and SEEK_NONE start from the beginning.
                // Example: pause at 3200 ms stores 3200, the next prepare seeks to 3200, then the
                // reset makes later prepares start at 0.
                MediaPlayer.OnPreparedListener { mediaPlayer ->
                    if (seekPosition > 0 && mediaPlayer != null) {
                        mediaPlayer.seekTo(seekPosition)
                        seekPosition = SEEK_NONE
                    }

                    // The display is attached here because each prepare uses a newly created
                    // player.
                    mediaPlayer?.setDisplay(surfaceHolder)
                    mediaPlayer?.start()
                }
            }

    private val onErrorListener by lazy {
        MediaPlayer.OnErrorListener { mp, what, extra ->
            callback?.onError(mp, what, extra)
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            true
        }
    }

    private val onInfoListener by lazy {
        MediaPlayer.OnInfoListener { mp, what, extra ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                callback?.onStart()
                callback?.onRenderStart()
            }
            true
        }
    }

    private val surfaceCallback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            // Storing the holder lets startPlayback pass its null check; a play call made before
            // the surface existed is replayed here from the saved path and type.
            surfaceHolder = holder
            startPlayback(dataPath, dataType)
        }

        override fun surfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int
        ) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            release()
        }
    }

    private fun createPlayer() {
        mediaPlayer = MediaPlayer()

        mediaPlayer?.run {
            setScreenOnWhilePlaying(true)
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            setOnCompletionListener(onCompletionListener)
            setOnErrorListener(onErrorListener)
            setOnPreparedListener(onPreparedListener)
            setOnInfoListener(onInfoListener)
        }
    }

    override fun getCurrentPosition(): Int {
        return mediaPlayer?.currentPosition ?: 0
    }

    override fun pause() {
        try {
            mediaPlayer?.pause()
            // With no player the saved position becomes SEEK_NONE, so the next prepare does not
            // seek.
            seekPosition = mediaPlayer?.currentPosition ?: SEEK_NONE
            callback?.onPause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getDuration(): Int {
        return mediaPlayer?.duration ?: 0
    }

    override fun release() {
        try {
            // Calls on a released player throw, so the field is cleared and the getters answer
            // their defaults until startPlayback creates a new one.
            mediaPlayer?.reset()
            mediaPlayer?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mediaPlayer = null
    }

    private var seekPosition = SEEK_NONE

    /**
     * Must stay below the surfaceCallback declaration: properties initialise in order, so moving
     * it above would register a null callback.
     */
    init {
        this.mContext = context
        addSurfaceCallback()
    }

    /**
     * 利用assets路径获取文件描述符
     */
    fun playAsset(path: String) {
        startPlayback(path, TYPE_ASSET)
    }

    override fun playFile(path: String) {
        startPlayback(path, TYPE_FILE)
    }

    private fun startPlayback(path: String, type: Int) {
        // The path and type are saved even when the method returns early, so surfaceCreated can
        // retry them later.
        dataPath = path
        dataType = type
        if (TextUtils.isEmpty(dataPath)) {
            return
        }
        if (surfaceHolder == null) {
            return
        }

        // Releasing first keeps at most one live player per view.
        release()
        try {
            createPlayer()
            val player = mediaPlayer ?: return
            val afd: AssetFileDescriptor
            when (type) {
                TYPE_URI -> {
                    player.setDataSource(dataPath)
                }

                TYPE_ASSET -> {
                    afd = mContext.assets.openFd(dataPath)
                    player.setDataSource(
                        afd.fileDescriptor,
                        afd.startOffset,
                        afd.length
                    )
                    // The descriptor is closed once setDataSource has returned with its offset and
                    // length.
                    afd.close()
                }

                TYPE_FILE -> {
                    player.setDataSource(dataPath)
                }
            }
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while setting up is reported as MEDIA_ERROR_UNKNOWN with extra 0. The
            // player passed on is the newly created one, or null if none was made.
            callback?.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        }
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying ?: false
    }

    override fun start() {
        try {
            mediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * TYPE_URI and TYPE_FILE both hand the string to setDataSource(String); only TYPE_ASSET opens
     * through the assets.
     */
    companion object {
        /**
         * 用uri获取文件描述符
         */
        const val TYPE_URI = 0x01

        /**
         * 用assets路径获取文件描述符
         */
        const val TYPE_ASSET = 0x02

        /**
         * 用绝对路径获取文件描述符
         */
        const val TYPE_FILE = 0x03

        /**
         * 无需跳转的进度
         */
        const val SEEK_NONE = -1
    }

    /**
     * Uses the same lookup-then-store cache as the activity, and null results are likewise
     * searched again.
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
    public fun clearViewCache() {
        viewCache?.clear()
    }
}
