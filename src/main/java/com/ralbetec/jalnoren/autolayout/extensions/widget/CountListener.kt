/*
 * Connects a CountTimeHelp countdown to a BBUISuperCloseView.
 */
package com.ralbetec.jalnoren.autolayout.extensions.widget

import com.ralbetec.jalnoren.autolayout.extensions.utils.CountTimeHelp

/**
 * CountListener
 * @description: 把倒计时写到关闭按钮上，记下剩余秒数供恢复，结束时调用 countdownOverAction
 */
class CountListener(private val view: BBUISuperCloseView) : CountTimeHelp.OnCountListener {

    override fun onCount(seconds: Int) {
        view.tempCountdownTime = seconds
        view.tv?.text = seconds.toString()
    }

    override fun onFinish() {
        // Going through onCount shows and stores 0, because the helper's final tick calls only
        // onFinish.
        onCount(0)
        view.countdownOverAction?.invoke()
    }
}
