/*
 * Shows ListenerRegistry's recorded requests in a RecyclerView. It registers a listener with the
 * registry for as long as the view exists and removes it in onDestroyView. The adapter, the HTTP
 * listener and the click listener each receive this fragment. showHttpInfo opens a ContentActivity
 * with one block per field of a request.
 */
package com.ralbetec.jalnoren.debug.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbetec.jalnoren.debug.core.R
import com.ralbetec.jalnoren.debug.core.config.TextUtil
import com.ralbetec.jalnoren.debug.core.impl.ListenerRegistry
import com.ralbetec.jalnoren.debug.core.model.HttpGroup
import com.ralbetec.jalnoren.debug.core.ui.activity.ContentActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lists the recorded requests, refreshed while it is shown as requests start and finish.
 */
class NetworkFragment : Fragment() {

    @JvmField
    val sdf = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())

    lateinit var rvNetwork: RecyclerView

    /**
     * Set to null when the view is destroyed, so code that reaches it through this fragment must
     * allow null.
     */
    @JvmField
    var mAdapter: RecyclerView.Adapter<*>? = null

    private val httpListener = NetworkFragmentHttpListener(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rvNetwork = RecyclerView(inflater.context)
        rvNetwork.layoutManager = LinearLayoutManager(inflater.context)
        val adapter = NetworkItemAdapter(this, R.layout.debugsystem_item_network, ListenerRegistry.httpGroups)
        adapter.setItemDataClickListner(NetworkItemClickListener(this))
        mAdapter = adapter
        rvNetwork.adapter = adapter
        // Paired with the removal in onDestroyView, so registration follows the view's life rather
        // than the fragment's.
        ListenerRegistry.addLogger(httpListener)
        return rvNetwork
    }

    override fun onDestroyView() {
        ListenerRegistry.removeLogger(httpListener)
        mAdapter = null
        super.onDestroyView()
    }

    /**
     * Passes five blocks: the message, the tags joined by spaces, the start and end times, the
     * duration after 耗时 (for example 耗时250ms), and the response run through
     * TextUtil.decodeUnicode. A null message or null tags print as null.
     */
    fun showHttpInfo(httpGroup: HttpGroup) {
        ContentActivity.toActivity(
            requireContext(),
            httpGroup.message.toString(),
            httpGroup.tags?.joinToString(" ").toString(),
            sdf.format(Date(httpGroup.startTime)) + " - " + sdf.format(Date(httpGroup.endTime)),
            "耗时" + httpGroup.duration + "ms",
            TextUtil.decodeUnicode(httpGroup.response).toString()
        )
    }
}
