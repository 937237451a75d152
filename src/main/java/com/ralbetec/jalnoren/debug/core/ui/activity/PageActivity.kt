/*
 * Opens one entry of the page control's list, chosen by the position extra. It fills fl_page with
 * a fragment page's fragment, or fills layout_groups with one view for each group of a widget
 * page.
 */
package com.ralbetec.jalnoren.debug.core.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.ralbetec.jalnoren.debug.base.DebugSystemManager
import com.ralbetec.jalnoren.debug.core.R
import com.ralbetec.jalnoren.debug.core.impl.DebugPageControlImpl
import com.ralbetec.jalnoren.debug.core.item.FragmentItem
import com.ralbetec.jalnoren.debug.core.item.WidgetGroupList

/**
 * Shows the console's page at the given position: a fragment page's fragment, or a widget page's
 * groups side by side.
 */
class PageActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debugsystem_activity_page)
        val pages = (DebugSystemManager.debugPageControl as DebugPageControlImpl).getPages()
        // A missing extra opens position 0, and a position outside the list throws an
        // index-out-of-bounds exception.
        val page = pages[intent.getIntExtra(EXTRA_POSITION, 0)]
        title = page.title
        // On recreation the fragment manager restores the fragment itself, so the replace is
        // skipped. Widget groups have no such restore, and their views are built on every
        // onCreate.
        if (page is FragmentItem && savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_page, page.fragment).commit()
        } else if (page is WidgetGroupList) {
            val layout = findViewById<LinearLayout>(R.id.layout_groups)
            for (group in page.groups) {
                layout.addView(group.createView(this))
            }
        }
    }

    companion object {
        private const val EXTRA_POSITION = "position"

        fun toActivity(context: Context, position: Int) {
            context.startActivity(Intent(context, PageActivity::class.java).putExtra(EXTRA_POSITION, position))
        }
    }
}
