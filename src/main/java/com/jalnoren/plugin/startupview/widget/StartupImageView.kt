package com.jalnoren.plugin.startupview.widget

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.bean.ADMaterialType
import com.jalnoren.plugin.startupview.R
import com.jalnoren.plugin.startupview.common.CloseTimer
import com.jalnoren.plugin.startupview.common.StartupViewUmHelper
import com.jalnoren.plugin.startupview.managers.ActivityStartupSystem
import com.jalnoren.plugin.startupview.managers.DataHandler
import com.jalnoren.plugin.startupview.utils.MediaPlayerManager
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.UIUtil
import com.bumptech.glide.Glide
import com.superdo.magina.autolayout.util.LayoutUtil
import com.superdo.magina.autolayout.widget.AutoRelativeLayout

/**
 * 启动图和广告视图（横竖屏共用同一套视图，通过布局适配区分）
 *
 * 支持三种展示：
 * 1. **三方广告**：从第三方 SDK 获取广告视图展示。
 * 2. **公司广告**：展示广告素材（图片/GIF + 音频）。
 * 3. **兜底展示**：无广告时展示开机标。
 *
 * @param mContext 上下文
 * @param pageType 页面类型
 */
class StartupImageView(
    private val mContext: Context,
    private val pageType: Int
) : StartupView(mContext) {

    /** 三方广告展示回调 */
    var showThirdPartyAdAction: ((RelativeLayout) -> Unit)? = null

    /** 是否含音频（有音频时不启动关闭定时器，改由音频播放完毕触发关闭） */
    private var hasAudio = false

    /** 媒体播放器管理器 */
    private var mediaPlayerManager: MediaPlayerManager? = null

    /** 自动关闭计时器 */
    private var closeTimer: CloseTimer? = null

    /**
     * Lazily created once and reused: it is filled by showThirdPartyAdAction, added under
     * adParentRl, and removed again by releaseThirdPartyAd instead of being recreated.
     */
    private val mThirdPartyAdView by lazy { RelativeLayout(mContext) }

    init {
        // Inflation must come before any findCachedView call, because the cache stores whatever
        // the first lookup returns for an id.
        View.inflate(context, R.layout.view_start_up_image, this)
        //pageType 为 2 时提前初始化版权、Logo 和布局
        if (pageType == ActivityStartupSystem.PAGE_TYPE) {
            initCopyRightView()
            showLogo()
            adaptLayout()
        }
    }

    /**
     * 初始化版权文案视图，设置文案文字并添加点击监听器。
     */
    private fun initCopyRightView() {
        (findCachedView(R.id.copyRightTv) as? TextView)?.apply {
            text = DataHandler.getCopyRight()
            setOnClickListener(CopyRightClickListener)
        }
        //夜间模式
        if (UIUtil.deviceIsNightModel()) {
            (findCachedView(R.id.copyRightTv) as TextView).setTextColor(
                UIUtil.getColor(R.color.base_black)
            )
        }
    }

    /**
     * 横屏模式适配：调整广告容器、logo、版权文案、渠道 Logo 和宝宝多尺寸的 UI 尺寸和间距。
     *
     * 布局结构（从左到右）：[广告文案/logo] [渠道Logo] [宝宝多尺寸]
     */
    private fun adaptLandscapeLayout() {
        // 左右边距达到 84 时预留 168 的宽度
        val isMark = App.getPhoneConf().marginLRUnit >= 84
        // A left/right margin unit of at least 84 reserves 168 units on the right for bbsIv;
        // otherwise nothing is reserved and the bbs block at the end of this method is skipped.
        val mBBDuoMiWidth = if (isMark) 168f else 0f
        //广告图 1920x900 按1.0比例来做适配
        val heightScale = App.getPhoneConf().heightUnit * 1.0f
        //适配图容器
        val adParentRl = 900 * heightScale / App.DESIGN_LONG_UNIT
        // adParentRl is the design size 900 scaled by heightUnit over DESIGN_LONG_UNIT, so when
        // heightUnit equals DESIGN_LONG_UNIT it stays 900; the same value is subtracted from the
        // width below to find the middle space.
        LayoutUtil.adapterView4RL(
            findCachedView(R.id.adParentRl) as AutoRelativeLayout,
            heightScale, adParentRl, 0f, mBBDuoMiWidth, 0f, 0f
        )
        //上方LOGO
        if (findCachedView(R.id.logoIv) != null) {
            LayoutUtil.adapterView4RL(findCachedView(R.id.logoIv) as ImageView, 825f, 335f)
        }
        // rate converts design units to this screen and scales the 54-unit middle gap and the 180
        // and 234 channel-logo widths.
        val rate = heightScale * 1.0f / App.DESIGN_LONG_UNIT
        //文字版权说明
        LayoutUtil.adapterTextSize(findCachedView(R.id.copyRightTv) as TextView, 42)
        //渠道LOGO和版权说明中间需要的空间
        val middleMinWidth = 54 * rate
        //剩余空间
        var scLeftWidth = App.getPhoneConf().widthUnit - adParentRl - mBBDuoMiWidth
        //剩余空间不足中间最小宽度时取最小宽度
        if (scLeftWidth < middleMinWidth) {
            // When the leftover width is under 54*rate, the leftover is raised to that minimum and
            // the same minimum is passed as the last argument for adTipIv; otherwise that argument
            // is 0.
            LayoutUtil.adapterView4RL(findCachedView(R.id.adTipIv) as ImageView, 77f, 42f, 0f, 0f, 20f, middleMinWidth)
            scLeftWidth = middleMinWidth
        } else {
            LayoutUtil.adapterView4RL(findCachedView(R.id.adTipIv) as ImageView, 77f, 42f, 0f, 0f, 20f, 0f)
        }
        LayoutUtil.adapterView4RL(findCachedView(R.id.copyRightTv) as TextView, 0f, scLeftWidth, 0f, 0f, 0f, 0f)
        //中间区域的logo
        if (DataHandler.hasChannelLogo()) {
            var idealWidth = 180 * rate
            // The CENTER logo variant is used only when 180*rate fits in the leftover; for
            // example, with rate 1 a leftover of 200 picks CENTER and 150 picks LEFT.
            val logoKey = if (idealWidth <= scLeftWidth) "CENTER" else "LEFT"
            val bm = DataHandler.getChannelLogoBitmap(App.get(), logoKey)
            bm?.let {
                (findCachedView(R.id.channelLogoIv) as ImageView?)?.let {
                    it.setImageBitmap(bm)
                    it.visibility = View.VISIBLE
                }
            }
            if (findCachedView(R.id.channelLogoIv) != null) {
                if (idealWidth <= scLeftWidth) {
                    // In the CENTER case the width grows to about 234*rate, capped at the
                    // leftover. With rate 1, a leftover of 200 gives width 200 and left margin 0,
                    // and a leftover of 300 gives 234 and margin 33.
                    idealWidth = rate * 233.99998f
                    if (scLeftWidth < idealWidth) {
                        idealWidth = scLeftWidth
                    }
                }

                var leftMargin = (scLeftWidth - idealWidth) * 0.5f
                var rightMargin = 0f
                // A negative margin only arises in the LEFT case, where 180*rate exceeds the
                // leftover. With rate 1 and a leftover of 150 it would be -15, so it becomes 0 and
                // a right margin of 100 is used.
                if (leftMargin < 0) {
                    rightMargin = 1.0f * 100
                    leftMargin = 0f
                }
                LayoutUtil.adapterView4RL(findCachedView(R.id.channelLogoIv) as ImageView, 1.56f * idealWidth, idealWidth, rightMargin, 0f, 0f, leftMargin)
            }
        }
        //右侧bbs
        if (mBBDuoMiWidth > 0) {
            // The bbs image offset depends on language: 660 for "zh" and 298 for any other
            // language.
            val bbsLogoMarginLeft = if (UIUtil.getLanguage() == "zh") 660f else 298f
            LayoutUtil.adapterView4RL(findCachedView(R.id.bbsIv) as ImageView, bbsLogoMarginLeft, 80f, 64f, 44f, 0f, 0f)
            (findCachedView(R.id.bbsIv) as ImageView).visibility = View.VISIBLE
            val bbsLogoRes = when {
                // The LY channel check comes before the language check, so LY builds get their own
                // image whatever the language.
                ApkUtil.isLY() -> R.drawable.plugin_startupre_top_logo_ly
                TextUtils.equals(UIUtil.getLanguage(), "zh") -> R.drawable.plugin_startupre_top_logo_zh
                else -> R.drawable.plugin_startupre_top_logo
            }
            (findCachedView(R.id.bbsIv) as ImageView).setImageResource(bbsLogoRes)
        }
    }

    /**
     * 显示开机标 Logo（根据渠道和语言选择对应的图片）。
     */
    private fun showLogo() {
        val resId = when {
            // Same precedence as the bbs image: the LY channel first, then the "zh" language, then
            // the default logo.
            ApkUtil.isLY() -> R.drawable.plugin_startupre_logo_ly
            TextUtils.equals(UIUtil.getLanguage(), "zh") -> R.drawable.plugin_startupre_logo_zh
            else -> R.drawable.plugin_startupre_logo
        }
        (findCachedView(R.id.logoIv) as ImageView).apply {
            setImageResource(resId)
            visibility = View.VISIBLE
        }
    }

    /**
     * 初始化媒体播放器管理器，并设置播放完成和错误回调。
     */
    private fun initMediaPlayer() {
        mediaPlayerManager = MediaPlayerManager().apply {
            callback = object : MediaPlayerManager.Callback {
                // When audio drives the page, completion is the normal way it closes, because
                // setupContent starts no timer while hasAudio is set.
                override fun onComplete() {
                    closeListen?.let { it() }
                }

                override fun onError() {
                    // No timer runs while audio drives the close, so a failed audio closes too.
                    closeListen?.let { it() }
                }

            }
        }
    }

    /**
     * 初始化自动关闭定时器。
     */
    private fun initCloseTimer() {
        closeTimer = CloseTimer {
            // The field is nulled before closing, so any later resume, pause or stop call finds no
            // timer and does nothing.
            closeTimer = null
            closeListen?.let { it() }
        }
    }

    /**
     * 竖屏模式适配：调整广告容器、logo、版权文案和渠道 Logo 的 UI 尺寸和间距。
     *
     * 竖屏只有2个元素：[广告文案/logo] [渠道Logo]
     */
    private fun adaptPortraitLayout() {
        //广告图容器 1520x1800
        val width = App.getPhoneConf().widthUnit.toFloat()
        // Unlike the landscape method, heightScale here already includes the division by
        // DESIGN_LONG_UNIT.
        val heightScale = App.getPhoneConf().heightUnit * 1.0f / App.DESIGN_LONG_UNIT
        // The container is 1520*heightScale wide. For company content it is shifted left by half
        // of its overflow so it fills the screen without blank edges. For example, heightScale 0.5
        // on a 720-wide screen gives width 760 and an offset of -20 on both sides.
        val adParentRlx = if (DataHandler.isThirdPartyAdReady()) {
            //三方广告时不偏移
            0f
        } else {
            //不留白
            -(1520 * heightScale - width) / 2
        }
        //适配图容器
        val adParentHeight = 1800 * heightScale
        LayoutUtil.adapterView4RL(findCachedView(R.id.adParentRl) as AutoRelativeLayout, 1520 * heightScale, adParentHeight, adParentRlx, 0f, adParentRlx, 0f)
        //上方LOGO
        if (findCachedView(R.id.logoIv) != null) {
            LayoutUtil.adapterView4RL(findCachedView(R.id.logoIv) as ImageView, 676f, 356f)
        }
        if (findCachedView(R.id.adTipIv) != null) {
            // The tip's offset is reduced by adParentRlx so it stays on screen inside the shifted
            // container; with an offset of -20 it moves from 25 to 45.
            LayoutUtil.adapterView4RL(findCachedView(R.id.adTipIv) as ImageView, 96f, 52f, 0f, 0f, 25f - adParentRlx, 25f)
        }

        val copyRightHeight = 120 * heightScale
        //文字版权说明
        LayoutUtil.adapterTextSize(findCachedView(R.id.copyRightTv) as TextView, 36)
        //文字版权说明
        LayoutUtil.adapterView4RL(findCachedView(R.id.copyRightTv) as TextView, width, copyRightHeight)
        //右边区域的logo
        if (DataHandler.hasChannelLogo()) {
            // Portrait always requests the LEFT logo variant, whatever space is available.
            val bm = DataHandler.getChannelLogoBitmap(App.get(), "LEFT")
            bm?.let {
                (findCachedView(R.id.channelLogoIv) as ImageView?)?.let {
                    it.setImageBitmap(bm)
                    it.visibility = View.VISIBLE
                }
            }
            if (findCachedView(R.id.channelLogoIv) != null) {
                //白边高度
                var channelHeight = App.getPhoneConf().heightUnit - adParentHeight
                //白边最少要有星空版权那么高
                if (channelHeight < copyRightHeight) {
                    channelHeight = copyRightHeight
                }
                //要适配星空版权所在高度
                LayoutUtil.adapterView4RL(findCachedView(R.id.channelLogoIv) as ImageView, 412f, 264f, 27f, 0f, 0f, channelHeight)
            }
        }
    }

    /**
     * 根据屏幕方向选择横屏或竖屏布局适配。
     */
    private fun adaptLayout() {
        // The orientation flag picks the layout, so calling this again after content changes
        // re-applies the sizes.
        if (App.get().isScreenVertical) {
            adaptPortraitLayout()
        } else {
            adaptLandscapeLayout()
        }
    }

    /**
     * 推荐三方广告展示：将三方 SDK 广告视图添加到广告容器中，显示开机标 Logo，
     * 同时记录画面显示行为。
     */
    private fun showThirdPartyAd() {
        // The callback fills the container before it is attached; if no callback is set, an empty
        // container is still added.
        showThirdPartyAdAction?.invoke(mThirdPartyAdView)
        ((findCachedView(R.id.adParentRl) as AutoRelativeLayout).addView(mThirdPartyAdView))
        //记录开机页面显示内容
        showLogo()
        // Code 4 marks a third-party ad; showStartupAd records the same code on its own
        // third-party branch.
        DataHandler.recordPageShow(pageType, 4)
    }

    /**
     * 公司广告展示：三方广告优先展示（状态 4），否则优先展示公司广告（状态 2），
     * 播放启动音乐并显示广告标记。无广告时展示兜底内容（状态 3）。
     */
    private fun showStartupAd() {
        // This check reads DataHandler directly and does not depend on the LY-channel condition
        // used in setupContent.
        if (DataHandler.isThirdPartyAdReady()) {
            //展示
            showThirdPartyAdAction?.invoke(mThirdPartyAdView)
            ((findCachedView(R.id.adParentRl) as AutoRelativeLayout).addView(mThirdPartyAdView))
            //记录开机页面显示内容
            showLogo()
            DataHandler.recordPageShow(pageType, 4)
        } else {
            if (DataHandler.hasAdMaterial()) {
                //播放启动音乐之前要先上报
                StartupViewUmHelper.reportAdShow(false)
                //刷新图片--公司广告
                loadBackgroundImage()
                //播放启动音乐
                when (DataHandler.getMaterialBean()?.aDMaterialType) {
                    // Only the two audio material types set hasAudio; every other type leaves it
                    // false, so setupContent starts the close timer.
                    ADMaterialType.IMAGE_AND_AUDIO, ADMaterialType.GIF_AND_AUDIO -> {
                        hasAudio = true
                        initMediaPlayer()
                        // The page closes when this audio completes or fails, through the
                        // callbacks set up in initMediaPlayer.
                        mediaPlayerManager?.play(DataHandler.getAudioPath())
                    }
                    else -> {
                    }
                }
                // The ad tip image is shown only when DataHandler allows it; otherwise adTipIv
                // keeps its layout visibility.
                if (DataHandler.shouldShowAdTip()) {
                    (findCachedView(R.id.adTipIv) as ImageView).apply {
                        setImageResource(R.drawable.plugin_startupre_ad_tip)
                        visibility = View.VISIBLE
                    }
                }
                //记录开机页面显示内容
                DataHandler.recordPageShow(pageType, 2)
            } else {
                StartupViewUmHelper.reportFallbackAdShow(false)
                // After marking that no ad is available, the background image is still loaded and
                // code 3 is recorded.
                DataHandler.markNoAd()
                //刷新背景图
                loadBackgroundImage()
                //无素材走兜底展示
                //记录开机页面显示内容
                DataHandler.recordPageShow(pageType, 3)
            }
        }
    }

    /**
     * 设置开机页广告内容。
     *
     * 展示优先级：
     * 1. 三方广告已准备好 → 展示三方广告
     * 2. 满足展示条件 → 展示三方广告、公司广告（含图片/GIF + 音频）或兜底内容
     * 3. 否则 → 展示开机标
     *
     * 有音频时不启动关闭定时器。
     */
    private fun setupContent() {
        //展示第三方广告，若三方广告准备好的话(ly限定)
        val shouldShowThird = ApkUtil.isLY() && AdManagerPao.isThirdAdStartupOpen() && AdManagerPao.isOpenScreenReady()
        // A third-party ad is shown here only on the LY channel and only when both AdManagerPao
        // flags are true.
        if (shouldShowThird) {
            showThirdPartyAd()
        } else {
            // InitCondition.check() chooses between the full ad flow and the logo-only
            // showFallbackAd.
            if (InitCondition.check()) {
                showStartupAd()
            } else {
                showFallbackAd()
            }
        }
        //初始化广告点击事件
        (findCachedView(R.id.bgIv) as ImageView).setOnClickListener(InitClickListener)
        //初始化版权文字
        initCopyRightView()
        // No timer is started when a third-party ad is shown (by either check) or when audio
        // plays; in the audio case the page closes through the audio callbacks.
        if (DataHandler.isThirdPartyAdReady() || shouldShowThird || hasAudio) {
            //不走定时器
        } else {
            // A rerun from releaseThirdPartyAd replaces any earlier closeTimer reference with a
            // new one.
            initCloseTimer()
            closeTimer?.start()
        }
        //适配界面UI
        adaptLayout()
    }

    /**
     * 将背景图加载到背景 ImageView。
     */
    private fun loadBackgroundImage() {
        (findCachedView(R.id.bgIv) as ImageView).apply {
            // Glide is bound to the application context, so the image load is not tied to an
            // activity's lifecycle.
            Glide.with(App.get())
                .load(DataHandler.getBackgroundImageUrl())
                .into(this)
            visibility = View.VISIBLE
        }
    }

    /**
     * 展示兜底内容：上报 + 显示开机标 + 记录页面显示内容。
     */
    private fun showFallbackAd() {
        StartupViewUmHelper.reportLogoShow()
        showLogo()
        // Code 1 marks the logo-only page, as opposed to code 3, which marks the case with no ad
        // material.
        DataHandler.recordPageShow(pageType, 1)
    }

    /**
     * 释放三方广告视图（主线程安全操作）。
     * 移除广告容器中的三方广告 View，清理缓存，然后重新设置开机页内容。
     */
    fun releaseThirdPartyAd() {
        // Removing the view, clearing the ad data and rebuilding the content all run inside the
        // task passed to UIUtil.postTaskSafely.
        UIUtil.postTaskSafely {
            if (mThirdPartyAdView != null) {
                val adParentRl = findCachedView(R.id.adParentRl) as AutoRelativeLayout?
                adParentRl?.removeView(mThirdPartyAdView)
            }
            // The third-party data is cleared before setupContent runs again, so the rerun chooses
            // content from the remaining DataHandler state.
            DataHandler.clearThirdPartyAd()
            setupContent()
        }
    }

    override fun show() {
        // All content selection happens on show(), not at construction, apart from the PAGE_TYPE
        // set-up in init.
        setupContent()
    }

    override fun resume() {
        // hasAudio is set only in showStartupAd, so until show() has run, resume goes to the timer
        // branch.
        if (hasAudio) {
            mediaPlayerManager?.resume()
        } else {
            // start() also serves to resume after pause; it does nothing when no timer was created
            // or after the timer has fired.
            closeTimer?.start()
        }
    }

    override fun pause() {
        // Pausing follows the same split as resume, so audio and the timer are never paused
        // together.
        if (hasAudio) {
            mediaPlayerManager?.pause()
        } else {
            closeTimer?.pause()
        }
    }

    override fun stop() {
        // Stop cancels whichever mechanism would have invoked closeListen, so no close fires after
        // it.
        if (hasAudio) {
            mediaPlayerManager?.stop()
        } else {
            closeTimer?.cancel()
        }
    }

}
