/*
 * Serializes the content activity's getData() result to JSON with a new Gson and copies that text
 * to the clipboard through TextUtil.copyText.
 */
package com.ralbetec.jalnoren.debug.core.ui.activity;

import android.view.View;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.debug.core.config.TextUtil;

final class ContentCopyClickListener implements View.OnClickListener {
    final ContentActivity activity;

    ContentCopyClickListener(ContentActivity contentActivity) {
        activity = contentActivity;
    }

    @Override
    public final void onClick(View view) {
        Gson gson = new Gson();
        // copyText also shows the toast. Its boolean result is not used here.
        TextUtil
                .copyText(activity, gson.toJson(activity.getData()));
    }
}
