/*
 * Thin wrappers over the logging facade; ad and baAd route messages to its ad logger and banner-ad
 * logger.
 */
package com.jalnoren.utils

import com.ralbetec.jalnoren.base.proxy.LogUtil

/**
 * 日志工具：经日志门面 LogUtil 输出，广告日志带 AD / AD_BANNER 标签。
 */
object BBLogUtil {

    fun d(tag: String, msg: String?) {
        LogUtil.d(tag, msg)
    }

    fun w(msg: String?) {
        LogUtil.w(msg)
    }

    fun e(tag: String, msg: String?) {
        LogUtil.e(tag, msg)
    }

    /** 广告日志 */
    fun ad(msg: String?) {
        // The message is handed over typed as Any?.
        LogUtil.ad().log(msg as Any?)
    }

    /** Banner 广告日志 */
    fun baAd(msg: String?) {
        LogUtil.ad_Banner().log(msg as Any?)
    }
}
