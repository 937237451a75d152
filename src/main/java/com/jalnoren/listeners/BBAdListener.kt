/*
 * Callbacks for each stage of an ad, from request through load, exposure, click and close, or load
 * failure.
 */
package com.jalnoren.listeners

/**
 * 广告过程的回调，name 为广告商，msg 一般为广告位 id。
 */
interface BBAdListener {
    fun onAdRequest(name: String?, msg: String?)

    fun onAdLoaded(name: String?, msg: String?)

    fun onAdExplore(name: String?, msg: String?, adFormat: String?)

    fun onAdClicked(name: String?, msg: String?)

    fun onAdClose(name: String?, msg: String?)

    /**
     * Unlike the other callbacks, this one takes the unit id as a separate non-null argument.
     */
    fun onAdFailedToLoad(name: String?, unitId: String, msg: String?)
}
