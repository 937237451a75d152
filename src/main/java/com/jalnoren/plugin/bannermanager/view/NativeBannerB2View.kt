/*
 * Renders the B2 native banner's text. It uses the view the ad SDK has rendered, or inflates the
 * B2 layout. It fills the title and description fields so that the shorter non-empty text goes in
 * the title slot. It hides the ad tip icon when the stored ad config's advertiser type is "13".
 */
package com.jalnoren.plugin.bannermanager.view

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.jalnoren.ad.NativeAdResponse
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.bannermanager.R
import com.jalnoren.plugin.bannermanager.base.BaseBannerBView

class NativeBannerB2View : BaseBannerBView {

    /**
     * Activity 名称，用于携带自身所在的页面信息。
     */
    override var activityName: String = ""

    constructor(context: Context) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun createView(response: NativeAdResponse, config: AdConfigItemBean): ViewGroup {
        val banner = if (response.isRenderByAd) {
            response.adView
        } else {
            inflate(context, R.layout.plugin_banner_manager_layout_native_b2, null) as ViewGroup
        }
        val tvTitle = banner!!.findViewById<TextView>(R.id.tv_title)
        val tvDes = banner.findViewById<TextView>(R.id.tv_des)
        // Swaps when desc is non-empty and title is empty or longer: title "Great game for
        // everyone" (23) and desc "Play now" (8) put "Play now" in tvTitle. An empty desc or equal
        // lengths keep the normal order.
        if (!TextUtils.isEmpty(response.desc) && (TextUtils.isEmpty(response.title) || response.desc.length < response.title.length)) {
            tvTitle.text = response.desc
            tvDes.text = response.title
        } else {
            tvTitle.text = response.title
            tvDes.text = response.desc
        }
        // 广告商类型为 13 时隐藏广告标识
        val adConfig = this.tempAdConfig
        val ivAdTip = banner.findViewById<ImageView>(R.id.iv_ad_tip)
        if (adConfig != null && "13" == adConfig.advertiserType) {
            ivAdTip.visibility = GONE
        } else {
            ivAdTip.visibility = VISIBLE
        }
        return banner
    }

    override fun getPositionStr(): String {
        return "BannerB2"
    }

}
