/*
 * Builds the debug console from the shared DebugSystemManager controls, with the system widgets,
 * the page list and the log-type list each in a vertical RecyclerView. The widget and page lists
 * are set once in onCreate. The log list starts empty and is filled in onResume from the log
 * control's per-type beans. Taps go to listener objects that each receive this activity.
 */
package com.ralbetec.jalnoren.debug.core.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbetec.jalnoren.debug.base.DebugSystemManager
import com.ralbetec.jalnoren.debug.core.R
import com.ralbetec.jalnoren.debug.core.adapter.BaseItemAdapter
import com.ralbetec.jalnoren.debug.core.adapter.BaseViewHolder
import com.ralbetec.jalnoren.debug.core.adapter.WidgetAdapter
import com.ralbetec.jalnoren.debug.core.common.DebugWidget
import com.ralbetec.jalnoren.debug.core.impl.DebugLogControl
import com.ralbetec.jalnoren.debug.core.impl.DebugPageControlImpl
import com.ralbetec.jalnoren.debug.core.impl.DebugSystemControlImpl
import com.ralbetec.jalnoren.debug.core.model.LogModelBean

/**
 * The debug console: the system switches, the network button, the pages and the log types with
 * their unread and total counts.
 */
class ConsoleActivity : Activity() {

    /**
     * Assigned in onCreate and read in onResume, which the lifecycle runs after onCreate, so the
     * lateinit is set by then.
     */
    private lateinit var logAdapter: BaseItemAdapter<LogModelBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debugsystem_activity_console)
        // The cast throws ClassCastException if the manager holds another control implementation.
        val systemControl = DebugSystemManager.debugSystemControl as DebugSystemControlImpl
        list(R.id.rv_system).adapter = WidgetAdapter(this, systemControl.widgets)
        findViewById<TextView>(R.id.btn_network).setOnClickListener(ConsoleNetworkClickListener(this))

        val pages = (DebugSystemManager.debugPageControl as DebugPageControlImpl).getPages()
        val pageAdapter = object : BaseItemAdapter<DebugWidget>(R.layout.debugsystem_item_tag, pages) {
            override fun convert(holder: BaseViewHolder, item: DebugWidget?) {
                (holder.getView(R.id.tv_tag) as TextView).text = item?.title
            }
        }
        pageAdapter.setItemDataClickListner(ConsoleItemClickListener(this))
        list(R.id.rv_pages).adapter = pageAdapter

        logAdapter = object : BaseItemAdapter<LogModelBean>(R.layout.debugsystem_item_tag, null) {
            // Each row reads name（unread/all), so a type named Error with 2 unread of 5 shows
            // Error（2/5）, and a null item shows null in every part.
            override fun convert(holder: BaseViewHolder, item: LogModelBean?) {
                (holder.getView(R.id.tv_tag) as TextView).text = "${item?.name}（${item?.unreadNum}/${item?.allNum}）"
            }
        }
        logAdapter.setItemDataClickListner(ConsoleLogClickListener(this))
        list(R.id.rv_logs).adapter = logAdapter
    }

    /**
     * The map's values are copied into a new ArrayList, so the adapter gets a snapshot in the
     * map's iteration order rather than a live view.
     */
    override fun onResume() {
        super.onResume()
        // Counts change while the log screens are open, so the list is read again on each return.
        logAdapter.setData(ArrayList((DebugSystemManager.debugLogControl as DebugLogControl).logsByType.values))
    }

    /**
     * Finds the RecyclerView by id and gives it a vertical LinearLayoutManager, which it needs
     * before it can lay out any row.
     */
    private fun list(id: Int): RecyclerView {
        val rv = findViewById<RecyclerView>(id)
        rv.layoutManager = LinearLayoutManager(this)
        return rv
    }
}
