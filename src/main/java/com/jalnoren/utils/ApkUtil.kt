/*
 * Answers package questions through the application's PackageManager and its downloads folder, and
 * checks the channel for the LY build.
 */
package com.jalnoren.utils

import android.content.pm.PackageManager
import android.os.Environment
import android.text.TextUtils
import com.jalnoren.app.App
import java.io.File

/**
 * 应用安装与下载状态工具。
 */
object ApkUtil {

    /** 本公司应用的包名前缀 */
    private const val JALNOREN_PACKAGE_PREFIX = "com.jalnoren."

    /** LY 版本的渠道 */
    private const val CHANNEL_LY = "LY"

    /** 已安装的本公司应用包名（不含自身）。 */
    fun getInstalledJalnoRenAppPackageName(): List<String> {
        val self = App.get().packageName
        // Flag 0 asks only for basic package info; the list then keeps packages with the prefix,
        // minus this app itself.
        return App.get().packageManager.getInstalledPackages(0)
            .map { it.packageName }
            .filter { it.startsWith(JALNOREN_PACKAGE_PREFIX) && it != self }
    }

    fun isInstalled(packageName: String?): Boolean {
        if (TextUtils.isEmpty(packageName)) return false
        return try {
            // The lookup throws NameNotFoundException when the package is absent, which maps to
            // false; null or empty names return false before the call.
            App.get().packageManager.getPackageInfo(packageName!!, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** 安装包已下载到下载目录（"包名.apk"）。 */
    fun isDownloaded(packageName: String?): Boolean {
        if (TextUtils.isEmpty(packageName)) return false
        // getExternalFilesDir returns null when external storage is unavailable, which counts as
        // not downloaded.
        val dir = App.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: return false
        // For example, package abc counts as downloaded when abc.apk is a regular file there.
        return File(dir, "$packageName.apk").isFile
    }

    /** 是否 LY 版本（渠道为 LY）。 */
    fun isLY(): Boolean = TextUtils.equals(App.get().channel, CHANNEL_LY)
}
