package com.jalnoren.plugin.startupview.widget

import android.view.View
import android.widget.Toast
import com.jalnoren.app.App

/**
 * 点击版权文案：提示当前渠道
 */
object CopyRightClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        Toast.makeText(App.get(), App.get().channel, Toast.LENGTH_SHORT).show()
    }
}
