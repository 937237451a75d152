package com.jalnoren.utils

import android.content.Context
import android.net.ConnectivityManager
import com.jalnoren.app.App

object NetUtil {

    /** 当前是否有可用的网络连接。 */
    @Suppress("DEPRECATION")
    fun isNetActive(): Boolean {
        val manager = App.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
