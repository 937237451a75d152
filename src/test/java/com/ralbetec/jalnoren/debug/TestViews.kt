package com.ralbetec.jalnoren.debug

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The laid-out view of the item at position. */
fun RecyclerView.itemAt(position: Int): View {
    scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The texts of the laid-out items. */
fun RecyclerView.texts(): List<String> {
    shadowOf(Looper.getMainLooper()).idle()
    return (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }
}

/** Starts the activity that from last asked for, as Android would. */
fun <T : Activity> started(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    return Robolectric.buildActivity(type, intent).setup().get()
}
