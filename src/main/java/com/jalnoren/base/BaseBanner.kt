/*
 * Adds a read-only page name to the retrying banner base.
 */
package com.jalnoren.base

import android.content.Context

/**
 * 带重试与轮询的 Banner 基类。
 */
abstract class BaseBanner(context: Context) : BaseRetryBanner(context) {

    /** 所在页面的名称 */
    val activityName: String
        @JvmName("activityName") get() = getActivityName()
}
