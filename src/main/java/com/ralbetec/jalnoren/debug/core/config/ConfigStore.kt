/*
 * Keeps boolean debug settings in one private SharedPreferences file. init must run first with the
 * Application, because until then preferences is null and every read or write is skipped.
 */
package com.ralbetec.jalnoren.debug.core.config

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * 配置存储类
 */
object ConfigStore {

    private const val PREFS_NAME = "debugSystemConfig"

    private var preferences: SharedPreferences? = null

    fun init(app: Application) {
        preferences = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return preferences?.getBoolean(key, defaultValue) ?: false
    }

    fun putBoolean(key: String, value: Boolean) {
        // commit writes to disk on the calling thread before it returns.
        preferences?.edit()?.putBoolean(key, value)?.commit()
    }
}
