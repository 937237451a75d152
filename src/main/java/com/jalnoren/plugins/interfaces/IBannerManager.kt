/*
 * Declares what a banner plugin must supply: initAd takes the ad configuration list, and both
 * createBannerView overloads return the banner View, which may be null.
 */
package com.jalnoren.plugins.interfaces

import android.view.View
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.interfaces.IBannerCallback
import com.jalnoren.listeners.BBAdListener

interface IBannerManager {
    fun createBannerView(listener: BBAdListener): View?
    fun initAd(adConfigItemList: List<AdConfigItemBean?>?)

    fun createBannerView(
        bannerB1ConfigList: java.util.ArrayList<AdConfigItemBean>,
        bannerB2ConfigList: java.util.ArrayList<AdConfigItemBean>,
        iBannerCallback: IBannerCallback
    ): View?
}
