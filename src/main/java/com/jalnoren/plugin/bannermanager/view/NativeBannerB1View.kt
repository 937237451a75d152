/*
 * Renders the B1 native banner. It uses the view the ad SDK has rendered, or inflates the B1
 * layout, and then looks up iv_icon by the same id in either case. The response image is loaded
 * into that icon with Glide, and when the bitmap arrives the icon's width is set to keep the
 * bitmap's aspect ratio at a 40dp height, before the icon is shown.
 */
package com.jalnoren.plugin.bannermanager.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.jalnoren.ad.NativeAdResponse
import com.jalnoren.app.App
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.bannermanager.R
import com.jalnoren.plugin.bannermanager.base.BaseBannerBView
import com.jalnoren.utils.UIUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

class NativeBannerB1View : BaseBannerBView {

    /**
     * Activity 名称，用于携带自身所在的页面信息。
     */
    override var activityName: String = ""

    constructor(context: Context) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Requires a non-null adView when isRenderByAd is true, since banner!! throws otherwise.
     */
    override fun createView(response: NativeAdResponse, config: AdConfigItemBean): ViewGroup {
        val banner = if (response.isRenderByAd) {
            response.adView
        } else {
            inflate(context, R.layout.plugin_banner_manager_layout_native_b1, null) as ViewGroup
        }
        val ivIcon = banner!!.findViewById<ImageView>(R.id.iv_icon)
        // Glide requests a bitmap sized to 100dp by 39dp; the icon stays as the layout defines it
        // until onResourceReady runs.
        Glide.with(App.get())
            .load(response.imageUrl)
            .asBitmap()
            .override(UIUtil.dip2Px(100), UIUtil.dip2Px(39))
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                    updateIconWidth(ivIcon, resource)
                    ivIcon.setImageBitmap(resource)
                    ivIcon.visibility = VISIBLE
                }
            })
        return banner
    }

    /**
     * Changes only the width in the existing layout params; the height is left as the layout sets
     * it.
     */
    private fun updateIconWidth(view: ImageView?, bitmap: Bitmap) {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        view?.let {
            val height = UIUtil.dip2Px(40)
            // Width is the bitmap's aspect ratio times 40dp: a 200×80 bitmap gives 2.5 ×
            // dip2Px(40), truncated to an int.
            val width = bitmapWidth * 1.0f / bitmapHeight * height
            val layoutParams = view.layoutParams
            layoutParams.width = width.toInt()
        }
    }

    /**
     * Position label this view reports for itself.
     */
    override fun getPositionStr(): String {
        return "BannerB1"
    }

}
