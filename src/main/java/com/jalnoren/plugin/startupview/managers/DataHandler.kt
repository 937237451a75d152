/*
 * Holds the startup page's state in one object. init parses the bundled JSON into StartupData and
 * reads the third-party splash switch and readiness once. Paths in the JSON resolve against
 * filesDir, and each getter that serves a file checks that the file exists at call time, so a
 * missing file just hides that content. The cached flags change only through init,
 * clearThirdPartyAd and markNoAd. Until init runs, the other methods see the empty StartupData
 * defaults.
 */
package com.jalnoren.plugin.startupview.managers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.jalnoren.app.App
import com.jalnoren.bean.ADMaterialType
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.plugin.startupview.R
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.utils.SpUtil
import java.io.File

/**
 * 开机页数据：版权文案、广告标记开关、公司广告素材和渠道 Logo 来自随包的 res/raw/plugin_startup_data.json；
 * 其中的文件路径相对 App 的 filesDir，文件存在时才展示对应内容。三方开屏广告的状态来自 AdManagerPao。
 */
object DataHandler {

    /** 页面展示类型的记录键（后接 pageType） */
    const val SP_PAGE_SHOW = "plugin_startup_page_show_"

    private class StartupData {
        var copyRight: String? = null
        var showAdTip = false
        var material: ADMediaBean? = null
        var materialFile: String? = null
        var audioFile: String? = null
        var channelLogo: Map<String, String>? = null
    }

    private var data = StartupData()
    private var thirdPartyAdReady = false
    private var noAd = false

    fun init() {
        val app = App.get()
        // use closes the reader even if parsing throws; Gson fills StartupData's fields by their
        // names.
        data = app.resources.openRawResource(R.raw.plugin_startup_data).reader().use {
            Gson().fromJson(it, StartupData::class.java)
        }
        // Ready only when the switch is on and the ad has loaded; an unloaded AdManager plugin
        // yields false for both.
        thirdPartyAdReady = AdManagerPao.isThirdAdStartupOpen() && AdManagerPao.isOpenScreenReady()
        noAd = false
    }

    /** 三方开屏广告开关打开而广告尚未就绪时需要先预加载、稍后再展示 */
    fun canShowDirectly(): Boolean = !AdManagerPao.isThirdAdStartupOpen() || thirdPartyAdReady

    fun getCopyRight(): String = data.copyRight ?: ""

    /**
     * Resolves a relative path under filesDir; gives null for a null path or when no regular file
     * exists there.
     */
    private fun existingFile(context: Context, path: String?): File? =
        path?.let { File(context.filesDir, it) }?.takeIf { it.isFile }

    /**
     * True if any configured logo file exists, whichever key it is stored under.
     */
    fun hasChannelLogo(): Boolean =
        data.channelLogo?.values?.any { existingFile(App.get(), it) != null } == true

    /** key 为 "CENTER" 或 "LEFT" */
    fun getChannelLogoBitmap(context: Context, key: String): Bitmap? =
        existingFile(context, data.channelLogo?.get(key))?.let { BitmapFactory.decodeFile(it.path) }

    fun isThirdPartyAdReady(): Boolean = thirdPartyAdReady

    fun clearThirdPartyAd() {
        // Only the cached flag is cleared; while the switch stays on, canShowDirectly then returns
        // false.
        thirdPartyAdReady = false
    }

    fun recordPageShow(pageType: Int, showType: Int) {
        // One string is kept per page type; a later call for the same page type overwrites the
        // earlier value.
        SpUtil.putString(SP_PAGE_SHOW + pageType, showType.toString())
    }

    /** 素材有类型且文件齐全（带音频的类型还要有音频文件） */
    fun hasAdMaterial(): Boolean {
        // Example: GIF_AND_AUDIO with the material file present but no audio file gives false;
        // VIDEO needs only the material file.
        val type = data.material?.aDMaterialType ?: return false
        val app = App.get()
        if (existingFile(app, data.materialFile) == null) return false
        val needsAudio = type == ADMaterialType.IMAGE_AND_AUDIO || type == ADMaterialType.GIF_AND_AUDIO
        return !needsAudio || existingFile(app, data.audioFile) != null
    }

    fun getMaterialBean(): ADMediaBean? = data.material

    /**
     * Gives an empty string when the audio file is absent.
     */
    fun getAudioPath(): String = existingFile(App.get(), data.audioFile)?.path ?: ""

    fun shouldShowAdTip(): Boolean = data.showAdTip

    fun markNoAd() {
        // Stays set until the next init resets it.
        noAd = true
    }

    /** 素材文件（图片、GIF 或视频）的路径；无广告时为 null */
    fun getBackgroundImageUrl(): String? =
        if (noAd) null else existingFile(App.get(), data.materialFile)?.path
}
