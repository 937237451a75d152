/*
 * Helper functions for the debug UI: keyword highlighting in text views, a horizontal tag list
 * whose adapter is cached on the RecyclerView, log-level letters, case-insensitive filtering and
 * small array conversions. keyword is shared state read by highlightKeyword, and through it by
 * every TagAdapter row, so it must be set before the lists bind.
 */
package com.ralbetec.jalnoren.debug.core.impl

import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbetec.jalnoren.debug.core.R
import com.ralbetec.jalnoren.debug.core.adapter.BaseItemAdapter
import com.ralbetec.jalnoren.debug.core.adapter.ItemClickListener
import java.util.Locale

/**
 * Description：工具类
 */
object DebugUtils {
    /**
     * Null or empty turns highlighting off.
     */
    var keyword: String? = null

    /**
     * 高亮关键字
     */
    @JvmStatic
    fun highlightKeyword(tvContent: TextView, s: String?) {
        var text: CharSequence? = s
        //关键字高亮
        if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(keyword)) {
            if (s!!.lowercase(Locale.getDefault())
                    .contains(keyword!!.lowercase(Locale.getDefault()))
            ) {
                // The match test above ignores case but this lookup does not, so for keyword "abc"
                // and text "xABC" the result is -1. Only the first exact occurrence is colored;
                // keyword "ab" in "Xab ab" gives index 1 and endIndex 3.
                val index = s.indexOf(keyword!!)
                if (index == -1) {
                    //忽略大小不同不高亮
                    tvContent.text = text
                    return
                }
                val keywordLen = keyword!!.length
                val endIndex = index + keywordLen
                // Each part is HTML-escaped on its own so that the text cannot inject markup. For
                // example, "a<b" with keyword "b" becomes "a&lt;<font color=#FF0000>b</font>".
                val head = TextUtils.htmlEncode(s.substring(0, index))
                val mid = TextUtils.htmlEncode(s.substring(index, endIndex))
                val end = TextUtils.htmlEncode(s.substring(endIndex))
                text = head + "<font color=#FF0000>" + mid + "</font>" + end
                text = Html.fromHtml(text)
            }
        }
        tvContent.text = text
    }

    /**
     * 标签列表绑定
     *
     * @param rv tag左右布局滑
     * @param tag tag数据
     */
    @JvmStatic
    fun bindTagList(rv: RecyclerView, listener: ItemClickListener?, vararg tag: String) {
        val tagList = tag.toList()
        // The adapter is cached in the view's tag. The first call builds the adapter and the
        // horizontal layout, and later calls only swap the data, so a listener passed on a later
        // call is not used.
        val adapter = if (rv.getTag() is BaseItemAdapter<*>)
             (rv.getTag() as BaseItemAdapter<String>) else null
        if ( adapter  == null) {
            val tagAdapter =TagAdapter(tagList,R.layout.debugsystem_item_tag,tagList)
            rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false)
            rv.adapter =tagAdapter
            rv.tag =tagAdapter
            tagAdapter.setItemDataClickListner(listener)
        } else {
            adapter.setData(tagList)
        }
    }

    /**
     * 日志等级
     */
    fun getLevelTag(level: Int): String {
        // VERBOSE and any unknown level both map to "v".
        return when (level) {
            Log.DEBUG -> "d"
            Log.INFO -> "i"
            Log.WARN -> "w"
            Log.ERROR -> "e"
            Log.ASSERT -> "a"
            else -> "v"
        }
    }

    fun ignoreLayout(
        layout: DrawerLayout?,
        view: RecyclerView?,
        traces: Array<StackTraceElement>?
    ) {
        // 空实现
    }

    /**
     * 首个字符串为空，或其后任一字符串包含首个字符串（忽略大小写）时返回 true
     */
    fun containsAny(vararg msg: String): Boolean {
        try {

            // An empty argument list throws here, and the catch turns that into false.
            var filter = msg[0]
            // An empty filter matches everything: containsAny("", "x") is true. containsAny("AB",
            // "", "xab") skips the empty string and returns true.
            if (TextUtils.isEmpty(filter)) {
                return true
            }
            for (i in 1..<msg.size) {
                if (TextUtils.isEmpty(msg[i])) continue
                if (msg[i].lowercase(Locale.getDefault())
                        .contains(filter.lowercase(Locale.getDefault()))
                ) return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun stackTraceToStrings(stackTrace: Array<StackTraceElement>?): Array<String>? {
        // Null or empty input gives null, not an empty array.
        if (stackTrace.isNullOrEmpty()) {
            return null
        }
        return Array(stackTrace.size) { i -> stackTrace[i].toString() }
    }

    /**
     * 合并数据，并返回合并后的数据构成的数组
     */
    fun mergeArrays(ss: Array<String?>?, vararg first: String): Array<String?> {
        val arrStr = ss ?: arrayOfNulls<String>(0)
        // The vararg strings come first: mergeArrays(arrayOf("c"), "a", "b") gives [a, b, c]. A
        // null array adds nothing.
        return arrayOf(*first, *arrStr)
    }
}
