/*
 * Keeps an ordered list of advertiser adapters built from ad config and loads them one at a time
 * until one succeeds, then hands out banner views backed by the first ready adapter. loadAds
 * builds the list and calls startLoading. loadAdByIndex starts one adapter, and the shared
 * callback from getLoadAdCallback either ends the run on success or moves loadingIndex to the next
 * adapter on failure. loadingIndex, banner and listener are state shared across this singleton: -1
 * means idle, and banner holds a view created before any ad was ready so it can be refreshed once
 * one loads.
 */
package com.jalnoren.plugin.bannermanager.common

import android.view.View
import com.jalnoren.app.App
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.listeners.BBAdListener
import com.jalnoren.plugin.bannermanager.advertiser.adapter.AdmobAdapter
import com.jalnoren.plugin.bannermanager.advertiser.proxy.AdmobProxy
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserAdapter
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserProxy
import com.jalnoren.plugin.bannermanager.view.InternationalBanner
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.UIUtil

/**
 * Banner 广告管理助手类
 *
 * 负责 Banner 广告的加载和管理，包括：
 * - 多广告商支持
 * - 广告加载顺序管理
 * - 广告加载状态跟踪
 * - 广告回调处理
 */
object BannerHelper {
    /**
     * 日志标签
     */
    private val tag: String = "BannerManager"

    /**
     * 广告适配器列表
     */
    private val adapterList: MutableList<BaseAdvertiserAdapter> = ArrayList()

    /**
     * 当前加载的广告索引
     */
    private var loadingIndex: Int = -1

    /**
     * Banner 广告视图
     */
    private var banner: InternationalBanner? = null

    /**
     * 广告监听器
     */
    private var listener: BBAdListener? = null

    /**
     * 按索引加载广告
     *
     * 加载当前索引的广告，失败时由回调移到下一个继续加载
     */
    private fun loadAdByIndex() {
        // Runs arrive from the idle value -1, so the first pass starts at the head of the list.
        if (loadingIndex < 0) {
            loadingIndex = 0
        }
        // Reached after every adapter has failed in turn: with three adapters all failing, the
        // index goes 0, 1, 2, 3, and 3 ends the run and resets it to idle.
        if (loadingIndex >= adapterList.size) {
            BBLogUtil.baAd(tag + ":广告加载越界，位置:" + loadingIndex)
            finishLoading()
            return
        }
        val adapter: BaseAdvertiserAdapter = adapterList[loadingIndex]
        // A non-null createBanner result is taken as an ad that is already loaded, so nothing new
        // is requested and the run ends here.
        if (adapter.createBanner() != null) {
            BBLogUtil.baAd(tag + ":存在加载好广告，位置:" + loadingIndex)
            finishLoading()
            return
        }
        BBLogUtil.baAd(tag + ":单个广告开始加载，位置:" + loadingIndex)
        // The callback is handed to the adapter before prepare is queued, so it is in place when
        // loading reports back.
        adapter.start(getLoadAdCallback())
        // 在主线程发起加载
        UIUtil.postTaskSafely { adapter.prepare() }
    }

    /**
     * 完成广告加载
     *
     * 重置加载索引
     */
    private fun finishLoading() {
        BBLogUtil.baAd(tag + ":广告加载结束")
        // startLoading checks for -1, so a new run can begin only after this reset.
        loadingIndex = -1
    }

    /**
     * 加载 Banner 广告
     *
     * 根据广告配置列表初始化适配器，并开始加载广告
     *
     * @param list 广告配置列表
     */
    fun loadAds(list: List<AdConfigItemBean>?) {
        if (list == null || list.isEmpty()) {
            BBLogUtil.baAd(tag + ":广告数据为空")
            return
        }
        buildAdapterList(list)
        startLoading()
    }

    /**
     * 开始加载广告
     *
     * 未在加载中时，从第一个广告商开始依次加载
     */
    fun startLoading() {
        if (adapterList.isEmpty()) {
            BBLogUtil.baAd(tag + ":广告加载异常，广告处理未完成")
            return
        }
        // Any value other than -1 means a run is in progress, so repeated calls leave it alone
        // instead of restarting from index 0.
        if (loadingIndex != -1) {
            BBLogUtil.baAd(tag + ":广告正在加载中，位置:" + loadingIndex)
            return
        }
        BBLogUtil.baAd(tag + ":广告开始加载，位置:" + loadingIndex)
        loadAdByIndex()
    }

    /**
     * 创建 Banner 广告视图
     *
     * @param listener 广告监听器
     * @return Banner 广告视图
     */
    fun createBanner(listener: BBAdListener): View? {
        // Stored even when the list is empty, so callbacks from a run already under way are
        // forwarded to the newest listener.
        this.listener = listener
        if (adapterList.isEmpty()) {
            BBLogUtil.baAd(tag + ":广告数据为空")
            return null
        }
        val adapter: BaseAdvertiserAdapter? = getLoadedAdapter()
        // getLoadedAdapter may start a load when nothing is ready, and in that case the banner
        // receives a null adapter plus the shared callback.
        val banner: InternationalBanner = InternationalBanner(App.get(), adapter, this.getLoadAdCallback())
        // Only a banner with no ready ad is kept, so onAdLoaded can refresh it later; a banner
        // built on a loaded adapter is not tracked.
        if (adapter == null) {
            this.banner = banner
        } else {
            this.banner = null
        }
        return banner
    }

    /**
     * 获取已加载的广告适配器
     *
     * 遍历广告商列表，返回第一个已加载成功的适配器
     *
     * @return 已加载的广告适配器
     */
    fun getLoadedAdapter(): BaseAdvertiserAdapter? {
        // Scans in config order, so an earlier advertiser wins when several have ads ready.
        for (adapter in adapterList) {
            if (adapter.createBanner() != null) {
                return adapter
            }
        }
        // Nothing is ready: this starts a load, which is ignored if one is already running, and
        // the caller gets an empty banner.
        startLoading()
        return null
    }

    /**
     * 获取广告加载回调
     *
     * @return 广告加载回调
     */
    private fun getLoadAdCallback(): BBAdListener {
        // Each call builds a new object, but every instance reads and writes the same singleton
        // fields, so events from any banner drive one loading state.
        return object : BBAdListener {
            override fun onAdRequest(name: String?, msg: String?) {
                BBLogUtil.baAd(tag + "(" + name + "):onAdRequest " + msg)
                AnalyticsUtil.reportRequest(name, msg)
                if (listener != null) {
                    listener!!.onAdRequest(name, msg)
                }
            }

            override fun onAdLoaded(name: String?, msg: String?) {
                BBLogUtil.baAd(tag + "(" + name + "):onAdLoaded " + msg)
                if (listener != null) {
                    listener!!.onAdLoaded(name, msg)
                }
                AnalyticsUtil.reportLoadSuccess(name, msg)
                // Ends the run, so the next startLoading retries from index 0.
                finishLoading()
                // The refresh is posted rather than run at once, and the null check inside the
                // task covers banner being cleared by onAdClose in the meantime.
                if (banner != null) {
                    UIUtil.postTaskSafely { banner?.refresh() }
                }
            }

            override fun onAdExplore(name: String?, msg: String?, adFormat: String?) {
                BBLogUtil.baAd(tag + "(" + name + "):onAdExplore " + msg)
                if (listener != null) {
                    listener!!.onAdExplore(name, msg, adFormat)
                }
                AnalyticsUtil.reportExplore(name, msg)
                AnalyticsUtil.reportBannerExplore(name, msg, adFormat)
            }

            override fun onAdClicked(name: String?, msg: String?) {
                BBLogUtil.baAd(tag + "(" + name + "):onAdClicked " + msg)
                if (listener != null) {
                    listener!!.onAdClicked(name, msg)
                }
                AnalyticsUtil.reportClick(name, msg)
            }

            override fun onAdClose(name: String?, msg: String?) {
                BBLogUtil.baAd(tag + "(" + name + "):onAdClose " + msg)
                if (listener != null) {
                    listener!!.onAdClose(name, msg)
                }
                // Drops the pending view so a later successful load does not refresh a closed
                // banner.
                banner = null
            }

            override fun onAdFailedToLoad(
                name: String?, unitId: String, msg: String?,
            ) {
                BBLogUtil.baAd(tag + "(" + name + "):onAdFailedToLoad " + msg)
                if (listener != null) {
                    listener!!.onAdFailedToLoad(name, unitId, msg)
                }
                AnalyticsUtil.reportLoadFailure(name, unitId, msg)
                // Moves on to the next adapter; loadAdByIndex ends the run once the index passes
                // the last one.
                loadingIndex++
                loadAdByIndex()
            }
        }
    }

    /**
     * 构建广告适配器列表
     *
     * 根据广告配置创建对应的适配器
     *
     * @param list 广告配置列表
     */
    private fun buildAdapterList(list: List<AdConfigItemBean>) {
        // Rebuilt from scratch in config order, which becomes the load order.
        adapterList.clear()
        for (i in list.indices) {
            val proxy: BaseAdvertiserProxy? = createProxy(list[i])
            // Unsupported types yield no proxy and unavailable proxies are skipped, so the list
            // can be shorter than the config, or empty.
            if (proxy != null && proxy.isAvailable) {
                val adapter: BaseAdvertiserAdapter? = createAdapter(proxy)
                if (adapter != null) {
                    adapterList.add(adapter)
                }
            }
        }
    }

    /**
     * 创建广告代理对象
     *
     * @param bean 广告配置项
     * @return 广告代理对象
     */
    private fun createProxy(bean: AdConfigItemBean): BaseAdvertiserProxy? {
        // Only advertiser type "8" maps to a proxy; every other type is logged and dropped.
        when (bean.advertiserType) {
            "8" -> return AdmobProxy(bean)
            else -> {
            }
        }
        BBLogUtil.baAd(tag + " 广告类型不支持:" + bean.advertiserType)
        return null
    }

    /**
     * 创建广告适配器
     *
     * @param proxy 广告代理对象
     * @return 广告适配器
     */
    private fun createAdapter(proxy: BaseAdvertiserProxy): BaseAdvertiserAdapter? {
        // Must match the types in createProxy, because buildAdapterList drops a proxy that gets no
        // adapter.
        when (proxy.adConfigItem.advertiserType) {
            "8" -> return AdmobAdapter(proxy)
            else -> {
            }
        }
        return null
    }
}
