/*
 * Holds the switches that decide whether the debug tools run. Two checks read device system
 * properties through a `getprop` subprocess and match the value against "all" or the package name.
 * Another check combines the build type with flags stored in `ConfigStore`. The key constants are
 * public so other code can write the same `ConfigStore` flags.
 */
package com.ralbetec.jalnoren.debug.core.impl

import android.app.Application
import android.text.TextUtils
import com.ralbetec.jalnoren.debug.core.config.ConfigStore
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object DebugFlags {

    private const val APP_PROPERTY = "debug.jalnoren.app"
    private const val AUTO_PROPERTY = "debug.jalnoren.auto"
    const val DEBUG_MODEL_KEY = "KEY_DEBUG_MODEL"
    const val RELEASE_MODEL_KEY = "KEY_RELEASE_MODEL"
    const val NETWORK_REQUEST_KEY = "KEY_NETWORK_REQUEST"

    /**
     * 通过 getprop 读取系统属性，读取失败时返回 null
     */
    private fun getSystemProperty(key: String): String? {
        var line: String? = null
        var input: BufferedReader? = null
        try {
            // Runs `getprop` as a child process and keeps only the first line of its output.
            // Nothing is read beyond that line.
            val p = Runtime.getRuntime().exec("getprop $key")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            line = input.readLine()
            input.close()
        } catch (ex: IOException) {
            // An I/O failure is reported as null. The `finally` block still runs and closes the
            // reader.
            return null
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        return line
    }

    fun registerLifecycleCallback(callback: Application.ActivityLifecycleCallbacks) {
        // 空实现
    }

    /**
     * 系统属性 debug.jalnoren.auto 为 all 或当前包名时返回 true，可通过 adb 命令设置：
     *  adb shell setprop debug.jalnoren.auto all
     *  adb shell setprop debug.jalnoren.auto false
     */
    fun isAutoDebugPackage(packageName: String): Boolean {
        val property = getSystemProperty(AUTO_PROPERTY)
        // `TextUtils.equals` accepts null, so a property that could not be read simply gives false
        // here.
        return TextUtils.equals(property, "all") || TextUtils.equals(property, packageName)
    }

    // debug 包默认开启，KEY_DEBUG_MODEL 为 true 时关闭；release 包仅在 KEY_RELEASE_MODEL 为 true 时开启
    fun isModelEnabled(isDebugModel: Boolean): Boolean {
        if (isDebugModel) {
            // The stored flag is inverted for debug builds, so its unset default of false leaves
            // the model on.
            return !ConfigStore.getBoolean(DEBUG_MODEL_KEY, false)
        } else {
            return ConfigStore.getBoolean(RELEASE_MODEL_KEY, false)
        }
    }

    fun isDebugPackage(packageName: String): Boolean {
        val property = getSystemProperty(APP_PROPERTY)
        // Same matching as `isAutoDebugPackage`, but it reads the app property instead.
        return TextUtils.equals(property, "all") || TextUtils.equals(property, packageName)
    }
}
