/*
 * Opens a log entry's details when it is tapped. It builds the lines in a fixed order: the
 * formatted time, then the message if present, then each tag. It passes these lines to
 * ContentActivity.
 */
package com.ralbetec.jalnoren.debug.core.ui.activity

import com.ralbetec.jalnoren.debug.core.adapter.ItemClickListener
import com.ralbetec.jalnoren.debug.core.model.GeneralLogBean

import java.util.Date

internal class GeneralLogListener(private val activity: GeneralLogActivity) : ItemClickListener {
    override fun onItemClick(item: Any?, pos: Int) {
        // Throws if item is null or is not a GeneralLogBean.
        val bean = item as GeneralLogBean
        val list: MutableList<String> = ArrayList()
        // The time is formatted with the activity's sdf, so the activity sets the date format.
        val time = activity.sdf.format(Date(bean.time))
        list.add(time)
        if (bean.log != null) {
            list.add(bean.log!!)
        }
        if (bean.tags != null) {
            for (tag in bean.tags!!) {
                list.add(tag)
            }
        }
        ContentActivity.toActivity(activity, *list.toTypedArray<String>())
    }

}
