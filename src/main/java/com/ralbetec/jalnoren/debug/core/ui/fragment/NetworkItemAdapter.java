/*
 * Binds each HttpGroup to a row of the network list. The message is coloured by status and
 * keyword-highlighted. A tag list shows the group's tags, then duration, start time, end time and
 * the unicode-decoded response. The untyped convert override casts each item and delegates to the
 * typed overload.
 */
package com.ralbetec.jalnoren.debug.core.ui.fragment;

import android.annotation.SuppressLint;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbetec.jalnoren.debug.core.R;
import com.ralbetec.jalnoren.debug.core.adapter.BaseItemAdapter;
import com.ralbetec.jalnoren.debug.core.adapter.BaseViewHolder;
import com.ralbetec.jalnoren.debug.core.config.TextUtil;
import com.ralbetec.jalnoren.debug.core.impl.DebugUtils;
import com.ralbetec.jalnoren.debug.core.model.HttpGroup;

import java.util.Date;
import java.util.List;

class NetworkItemAdapter extends BaseItemAdapter {

    final NetworkFragment fragment;

    /**
     * Constructor...
     *
     * @param networkFragment     网络页面Fragment
     * @param layoutResId         layoutResId
     * @param data                data
     */
    NetworkItemAdapter(final NetworkFragment networkFragment, int layoutResId, List data) {
        super(layoutResId, data);
        fragment = networkFragment;
    }


    /**
     * Status 1 selects the success colour and 2 the error colour. Every other value selects the
     * loading colour.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("SetTextI18n")
    protected void convert(BaseViewHolder holder, HttpGroup httpGroup) {
        ((TextView) holder.getView(R.id.tv_msg)).setTextColor(httpGroup.getStatus() == 1 ? fragment.getContext().getResources().getColor(R.color.color_http_load_success)
                : ((httpGroup.getStatus() == 2 ? fragment.getContext().getResources().getColor(R.color.color_http_load_error)
                : fragment.getContext().getResources().getColor(R.color.color_http_loading))));
        // highlightKeyword sets the message text as well as its highlighting.
        DebugUtils.highlightKeyword((TextView) holder.getView(R.id.tv_msg), httpGroup.getMessage());
        // A duration of 0 counts as still loading. A duration of 350 gives "耗时350ms".
        String time = httpGroup.getDuration() == 0 ? "加载中" : "耗时" + httpGroup.getDuration() + "ms";
        // A zero timestamp shows the placeholder label instead of formatting the epoch. Nonzero
        // times use the fragment's shared sdf.
        String startTime = httpGroup.getStartTime() == 0 ? "开始时间" : fragment.sdf.format(new Date(httpGroup.getStartTime()));
        String endTime = httpGroup.getEndTime() == 0 ? "结束时间" : fragment.sdf.format(new Date(httpGroup.getEndTime()));
        // The four strings are appended after the group's own tags, in the order duration, start,
        // end, then decoded response.
        DebugUtils.bindTagList((RecyclerView) holder.getView(R.id.rv_tag), null, DebugUtils.INSTANCE.mergeArrays(httpGroup.getTags(),
                time, startTime, endTime, TextUtil.decodeUnicode(httpGroup.getResponse())));
    }

    /**
     * 重写 转换
     */
    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // An item that is not an HttpGroup throws ClassCastException here.
        this.convert(holder, (HttpGroup) item);
    }

}//end NetworkItemAdapter
