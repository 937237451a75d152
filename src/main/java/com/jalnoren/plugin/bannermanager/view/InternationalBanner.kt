/*
 * Hosts one ad view built by a BaseAdvertiserAdapter inside a retrying banner, and takes that
 * adapter either from the constructor or later from BannerHelper. With no adapter, or one whose ad
 * format is "5", it turns on repeat and starts the base load logic. loadAd then takes whatever
 * adapter BannerHelper has loaded and binds it through UIUtil.postTaskSafely. Any other format is
 * bound once and its loader is cleared. bindAdapter swaps out any earlier ad, reporting close for
 * the old one and exposure for the new one, and pause, resume and detach are passed on to the
 * current banner.
 */
package com.jalnoren.plugin.bannermanager.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.jalnoren.base.BaseRetryBanner
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserAdapter
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserBanner
import com.jalnoren.plugin.bannermanager.common.BannerHelper
import com.jalnoren.utils.UIUtil

class InternationalBanner(context: Context, adapter: BaseAdvertiserAdapter?, private val listener: BBAdListener?) : BaseRetryBanner(context) {

    /**
     * Starts null even when the constructor gets an adapter, so the first bindAdapter call skips
     * the teardown of a previous ad.
     */
    private var adapter: BaseAdvertiserAdapter? = null
    private var banner: BaseAdvertiserBanner? = null

    init {
        setPadding(UIUtil.dip2Px(2), 0, UIUtil.dip2Px(2), UIUtil.dip2Px(2))
        if (adapter == null) {
            setRepeat(true)
            startLogic(true)
        } else {
            bindAdapter(adapter)
            // Format "5" keeps the repeat loop running so later loads can swap in a newer adapter;
            // other formats stay with this one and stop loading.
            if ("5" == adapter.proxy.adConfigItem.adFormat) {
                setRepeat(true)
                startLogic(true)
            } else {
                clearLoader()
            }
        }
    }

    fun bindAdapter(adapter: BaseAdvertiserAdapter) {
        // Runs only when an adapter is already bound: its background is set from the old format,
        // its close is reported and its views are removed before the new ad is added.
        this.adapter?.let {
            // 广告切换刷新
            if ("5" != it.proxy.adConfigItem.adFormat) {
                setBackgroundColor(Color.parseColor("#66FFFFFF"))
            } else {
                setBackgroundColor(Color.TRANSPARENT)
            }
            listener?.onAdClose(it.proxy.tag, it.proxy.adConfigItem.adUnitId)
            removeAllViews()
        }
        banner = adapter.createBanner()
        banner?.let {
            addView(it.getAdView())
        }
        // release is called only after createBanner has produced the view that gets added.
        adapter.release()
        listener?.onAdExplore(adapter.proxy.tag, adapter.proxy.adConfigItem.adUnitId, adapter.proxy.adConfigItem.adFormat)
        setAdIsLoaded()
        this.adapter = adapter
        // When the base reports the ad as shown, the grandparent view is made visible.
        if (adIsShow) {
            val parent = parent
            if (parent != null) {
                val grandparent = parent.parent
                if (grandparent != null && grandparent is ViewGroup) {
                    grandparent.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Called by BannerHelper when an ad loads after this banner was made without one.
     */
    fun refresh() {
        BannerHelper.getLoadedAdapter()?.let { bindAdapter(it) }
    }

    override fun loadAd() {
        super.loadAd()
        // A bound adapter with a format other than "5" ends loading here, so only the no-adapter
        // and format "5" cases fetch again.
        adapter?.let {
            if ("5" != it.proxy.adConfigItem.adFormat) {
                clearLoader()
                return
            }
        }

        val adapter = BannerHelper.getLoadedAdapter()
        if (adapter != null) {
            UIUtil.postTaskSafely {
                loadAdSuccess()
                bindAdapter(adapter)
            }
        } else {
            // No loaded adapter counts as a failed load for the base retry logic.
            loadAdFail("View is Empty")
        }
    }

    /**
     * Close is reported and the banner destroyed before the base class detaches.
     */
    override fun onDetachedFromWindow() {
        adapter?.let {
            listener?.onAdClose(it.proxy.tag, it.proxy.adConfigItem.adUnitId)
        }
        banner?.onDestroy()
        super.onDetachedFromWindow()
    }

    override fun onPause() {
        super.onPause()
        banner?.onPause()
    }

    override fun onResume() {
        super.onResume()
        banner?.onResume()
    }
}
