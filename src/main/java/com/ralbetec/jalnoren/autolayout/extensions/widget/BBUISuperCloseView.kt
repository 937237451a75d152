/*
 * A close button that shows either an image that runs clickAction when tapped, or a countdown text
 * that ends by calling countdownOverAction. Construction inflates the layout and reads the styled
 * attributes into fields. It then builds a rounded, filled background on the inner layout and
 * installs the click listener. Assigning closeType switches which child is visible and stops any
 * running countdown. A CountTimeHelp is created on each start or resume: startCountTime begins at
 * countdownTime, resumeCountTime at tempCountdownTime, and detaching from the window stops and
 * drops the helper.
 */
package com.ralbetec.jalnoren.autolayout.extensions.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.ralbetec.jalnoren.autolayout.extensions.R
import com.ralbetec.jalnoren.autolayout.extensions.shape.ShapeBuilder
import com.ralbetec.jalnoren.autolayout.extensions.utils.CountTimeHelp
import com.ralbetec.jalnoren.autolayout.extensions.utils.collectRadius
import com.ralbetec.jalnoren.autolayout.extensions.utils.initAutoWidthAndHeight
import com.superdo.magina.autolayout.util.LayoutUtil
import com.superdo.magina.autolayout.widget.AutoFrameLayout
import com.superdo.magina.autolayout.widget.AutoLinearLayout
import com.superdo.magina.autolayout.widget.AutoTextView

/**
 * BBUISuperCloseView
 * @description: 带有倒计时功能的通用关闭按钮
 */
class BBUISuperCloseView @JvmOverloads constructor(
    private val mContext: Context,
    private val mAttrs: AttributeSet? = null,
    private val mDefStyleAttr: Int = 0
) : AutoFrameLayout(mContext, mAttrs, mDefStyleAttr) {

    companion object {

        private const val DEFAULT_SOLID = Color.WHITE
        private const val DEFAULT_COLOSE_IMAGE_WIDTH = 20F
        private const val DEFAULT_COLOSE_IMAGE_HEIGHT = 20F
        private const val DEFAULT_COUTN_DOWN_TIME = 5
        private const val DEFAULT_COUNT_DOWN_TEXTSIZE = 48F
        private const val DEFAULT_COUNT_DOWN_TEXTCOLOR = Color.BLACK
    }

    //关闭相关属性
    private var coloseImageWidth = DEFAULT_COLOSE_IMAGE_WIDTH
    private var coloseImageheight = DEFAULT_COLOSE_IMAGE_HEIGHT
    private var coloseImageDrawable: Drawable? = null
    private var countdownTextSize = DEFAULT_COUNT_DOWN_TEXTSIZE
    private var countdownTextColor = DEFAULT_COUNT_DOWN_TEXTCOLOR
    var countdownTime = DEFAULT_COUTN_DOWN_TIME
    private var parentFl: AutoLinearLayout? = null
    private var iv: ImageView? = null
    internal var tv: AutoTextView? = null
    /**
     * Holds corner radii as left, top, right, bottom, taken from collectRadius. The setter
     * compares array references, so a new array with equal values still triggers invalidate.
     */
    var radiusArray: FloatArray = floatArrayOf(0F, 0F, 0F, 0F)
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    var solid = DEFAULT_SOLID
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    private var countTimeHelp: CountTimeHelp? = null
    /**
     * This is where resumeCountTime starts from. The code here sets it to countdownTime in
     * initAttrs and to 0 when a countdown reaches its end.
     */
    var tempCountdownTime = 0
    var clickAction : (() -> Unit)? = null
    var countdownOverAction : (() -> Unit)? = null
    /**
     * COUNTDOWN shows the text and CLICK shows the image; any other value keeps the current
     * visibility. In every case a running countdown is stopped.
     */
    var closeType : Int = CloseType.CLICK
        set(value) {
            field = value
            //切换
            when(field){
                CloseType.COUNTDOWN -> {
                    initTextView()
                    tv?.visibility = View.VISIBLE
                    iv?.visibility = View.GONE
                }
                CloseType.CLICK -> {
                    initImageView()
                    tv?.visibility = View.GONE
                    iv?.visibility = View.VISIBLE
                }
            }
            //停止计时
            stopCountTime()
        }

    /**
     * The children must be found before init(), because initAttrs sizes parentFl and the closeType
     * setter configures iv and tv.
     */
    init {
        View.inflate(mContext, R.layout.bbui_super_close_view, this).apply {
            parentFl = findViewById(R.id.parentFl)
            iv = findViewById(R.id.iv)
            tv = findViewById(R.id.tv)
        }
        init()
    }

    /**
     * 初始化
     */
    private fun init(){
        initAttrs()
        initView()
    }

    private fun initAttrs() {
        mContext.obtainStyledAttributes(mAttrs, R.styleable.BBUISuperCloseView).apply {
            // Reads auto_width and auto_height to size the inner layout, while collectRadius reads
            // the BBUI radius attributes from the same AttributeSet.
            parentFl?.initAutoWidthAndHeight(mAttrs)
            collectRadius(mAttrs).apply {
                radiusArray = this
            }
            solid = getColor(R.styleable.BBUISuperCloseView_bbui_solid, DEFAULT_SOLID)
            coloseImageWidth = getFloat(
                R.styleable.BBUISuperCloseView_bbui_colose_image_width,
                DEFAULT_COLOSE_IMAGE_WIDTH
            )
            coloseImageheight = getFloat(
                R.styleable.BBUISuperCloseView_bbui_colose_image_height,
                DEFAULT_COLOSE_IMAGE_HEIGHT
            )
            coloseImageDrawable = getDrawable(R.styleable.BBUISuperCloseView_bbui_colose_image_drawable)
            countdownTextSize = getFloat(
                R.styleable.BBUISuperCloseView_bbui_countdown_text_size,
                DEFAULT_COUNT_DOWN_TEXTSIZE
            )
            countdownTextColor = getColor(
                R.styleable.BBUISuperCloseView_bbui_countdown_text_color,
                DEFAULT_COUNT_DOWN_TEXTCOLOR
            )
            countdownTime = getInt(
                R.styleable.BBUISuperCloseView_bbui_countdown_time,
                DEFAULT_COUTN_DOWN_TIME
            )
            // Copying the value here means resumeCountTime called without an earlier start begins
            // from the configured time.
            tempCountdownTime = countdownTime
            // This read must stay after the others, because its setter calls initTextView or
            // initImageView, which use the text size, color, count and image fields read above.
            closeType = getInt(
                R.styleable.BBUISuperCloseView_bbui_close_type,
                CloseType.CLICK
            )
            recycle()
        }
    }

    /**
     * This runs after initAttrs because it needs radiusArray, solid and parentFl. parentFl!!
     * throws if the layout has no parentFl.
     */
    private fun initView(){
        //设置圆角以及背景色
        ShapeBuilder.create()
            .radius(radiusArray[0],radiusArray[1],radiusArray[2],radiusArray[3])
            .solidArgb(solid)
            .build(parentFl!!)
        //设置点击事件
        setOnClickListener {
            // Only CLICK mode reacts, so taps in COUNTDOWN mode are ignored.
            when(closeType){
                CloseType.CLICK -> {
                    clickAction?.invoke()
                }
            }
        }
    }

    /**
     * Always restarts from the full countdownTime and replaces any existing helper.
     */
    fun startCountTime(){
        //默认的时间
        initCountTime(countdownTime)
        // start is skipped when initCountTime left the helper null, for example when the time is 0
        // or less.
        countTimeHelp?.start()
    }
    fun pauseCountTime(){
        stopCountTime()
    }
    fun resumeCountTime(){
        //恢复时间
        initCountTime(tempCountdownTime)
        countTimeHelp?.start()
    }
    fun stopCountTime(){
        countTimeHelp?.stop()
    }
    /**
     * Example: a time of 0 shows "0", clears the helper and fires countdownOverAction at once. A
     * time of 5 stops the old helper and builds a new one from newCountDownHelp(5) with a
     * CountListener bound to this view.
     */
    private fun initCountTime(time : Int){
        if (time <= 0){
            tv?.text = "0"
            tempCountdownTime = 0
            countTimeHelp?.stop()
            countTimeHelp = null
            //计时结束
            countdownOverAction?.invoke()
            return
        }
        // Stopping the old helper first keeps the replaced one from running.
        countTimeHelp?.stop()
        countTimeHelp = CountTimeHelp.newCountDownHelp(time)?.apply {
            setOnCountListener(CountListener(this@BBUISuperCloseView))
        }
    }
    private fun initTextView(){
        tv?.apply {
            setUnitTextSize(countdownTextSize)
            setTextColor(countdownTextColor)
            // This shows the full countdownTime, not tempCountdownTime.
            text = countdownTime.toString()
        }
    }

    private fun initImageView(){
        iv?.apply {
            layoutParams?.apply {
                // The raw attribute sizes, 20 by default, are scaled by LayoutUtil.getUnitSize
                // before they are written to the params.
                width = LayoutUtil.getUnitSize(coloseImageWidth).toInt()
                height = LayoutUtil.getUnitSize(coloseImageheight).toInt()
            }
            // Without a drawable attribute, whatever image iv already has stays in place.
            coloseImageDrawable?.apply {
                iv?.setImageDrawable(this)
            }
        }
    }

    /**
     * Stops and drops the helper so no countdown keeps running once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        countTimeHelp?.stop()
        countTimeHelp = null
        super.onDetachedFromWindow()
    }

    /**
     * This source-only annotation serves as a namespace for the two mode values: COUNTDOWN is 1,
     * and CLICK is 1 shl 4, which is 16.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class CloseType(){
        companion object {
            const val COUNTDOWN = 1
            const val CLICK = 1.shl(4)
        }
    }

}
