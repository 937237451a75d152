/*
 * Keeps string values in one private preferences file of App.get(), fetched anew on each call.
 */
package com.jalnoren.utils

import android.content.Context
import android.content.SharedPreferences
import com.jalnoren.app.App

/**
 * SharedPreferences 存取工具。
 */
object SpUtil {

    private const val SP_NAME = "jalnoren_sp"

    private fun getSp(): SharedPreferences = App.get().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun putString(key: String, value: String?) {
        // apply writes in the background, and a null value removes the key.
        getSp().edit().putString(key, value).apply()
    }

    fun getString(key: String, defValue: String): String {
        return getSp().getString(key, defValue) ?: defValue
    }
}
