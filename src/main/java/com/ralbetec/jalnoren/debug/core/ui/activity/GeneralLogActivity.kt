/*
 * Shows the entries of one log type from the shared log control in a RecyclerView that is the
 * whole content view. onCreate reads the type from the intent, titles the screen with that type's
 * name and sets its unread count to zero. It then filters the full log list down to that type.
 */
package com.ralbetec.jalnoren.debug.core.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbetec.jalnoren.debug.base.DebugSystemManager
import com.ralbetec.jalnoren.debug.core.R
import com.ralbetec.jalnoren.debug.core.adapter.BaseItemAdapter
import com.ralbetec.jalnoren.debug.core.adapter.BaseViewHolder
import com.ralbetec.jalnoren.debug.core.impl.DebugLogControl
import com.ralbetec.jalnoren.debug.core.model.GeneralLogBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lists the logs of one type, oldest first; opening it marks them read.
 */
class GeneralLogActivity : Activity() {

    /**
     * Formats each entry's millisecond time as date and time to the millisecond, in the default
     * locale.
     */
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as type 0.
        val type = intent.getIntExtra(EXTRA_TYPE, 0)
        val logControl = DebugSystemManager.debugLogControl as DebugLogControl
        // With no bean for this type in the map, the title and counts stay as they are, but the
        // list is still built.
        logControl.logsByType[type]?.let {
            title = it.name
            it.unreadNum = 0
        }
        // filter copies the matching entries when the screen is created, so entries logged later
        // show only after the screen is opened again.
        val adapter = object : BaseItemAdapter<GeneralLogBean>(
            R.layout.debugsystem_item_tag, logControl.logs.filter { it.type == type }) {
            // A row is the formatted time, two spaces and the text, and item!! requires a non-null
            // item.
            override fun convert(holder: BaseViewHolder, item: GeneralLogBean?) {
                (holder.getView(R.id.tv_tag) as TextView).text = "${sdf.format(Date(item!!.time))}  ${item.log}"
            }
        }
        adapter.setItemDataClickListner(GeneralLogListener(this))
        val rv = RecyclerView(this)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        setContentView(rv)
    }

    companion object {
        private const val EXTRA_TYPE = "type"

        fun toActivity(context: Context, type: Int) {
            context.startActivity(Intent(context, GeneralLogActivity::class.java).putExtra(EXTRA_TYPE, type))
        }
    }
}
