/*
 * Asks the network helper about connectivity, using the application context.
 */
package com.jalnoren.utils

import com.jalnoren.aiolos.util.NetworkUtils
import com.jalnoren.app.App

object NetUtil {

    /** 当前是否有可用的网络连接。 */
    fun isNetActive(): Boolean = NetworkUtils.isNetworkAvailable(App.get())
}
