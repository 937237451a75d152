/*
 * Checks whether any installed app can open a market details link for this package.
 */
package com.jalnoren.utils

import android.content.Intent
import android.net.Uri
import com.jalnoren.app.App

object BusinessMarketUtil {

    /** 是否有可跳转下载的应用市场。 */
    fun checkDownloadMarket(): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + App.get().packageName))
        // resolveActivity returns null when no activity handles the intent.
        return intent.resolveActivity(App.get().packageManager) != null
    }
}
