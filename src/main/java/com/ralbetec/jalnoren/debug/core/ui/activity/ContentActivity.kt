/*
 * Shows the strings passed through toActivity, joined by blank lines, and hands the copy button a
 * listener that receives this activity.
 */
package com.ralbetec.jalnoren.debug.core.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.ralbetec.jalnoren.debug.core.R

/**
 * Shows the given strings one under another; the copy button puts them on the clipboard.
 */
class ContentActivity : Activity() {

    /**
     * Null when the intent carries no string-array extra, and then the text view is given null.
     */
    fun getData(): Array<String>? = intent.getStringArrayExtra(EXTRA_DATA)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debugsystem_activity_content)
        findViewById<TextView>(R.id.tv_content).text = getData()?.joinToString("\n\n")
        findViewById<TextView>(R.id.btn_copy).setOnClickListener(ContentCopyClickListener(this))
    }

    companion object {
        private const val EXTRA_DATA = "data"

        /**
         * The vararg arrives as an Array<String>, which putExtra stores as a string array under
         * EXTRA_DATA.
         */
        fun toActivity(context: Context, vararg data: String) {
            context.startActivity(Intent(context, ContentActivity::class.java).putExtra(EXTRA_DATA, data))
        }
    }
}
