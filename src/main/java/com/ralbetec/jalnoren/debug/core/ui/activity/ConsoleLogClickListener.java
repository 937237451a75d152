/*
 * Opens GeneralLogActivity for the log type of a clicked LogModelBean. Clicks on items of any
 * other type, and the position, are ignored.
 */
package com.ralbetec.jalnoren.debug.core.ui.activity;

import com.ralbetec.jalnoren.debug.core.adapter.ItemClickListener;
import com.ralbetec.jalnoren.debug.core.model.LogModelBean;

final class ConsoleLogClickListener implements ItemClickListener {
    final ConsoleActivity activity;

    ConsoleLogClickListener(ConsoleActivity consoleActivity) {
        activity = consoleActivity;
    }


    @Override
    public final void onItemClick(Object item, int position) {
        if (item instanceof LogModelBean) {
            // The bean's type is the only detail passed to the log screen.
            GeneralLogActivity.Companion.toActivity(this.activity, ((LogModelBean) item).getType());
        }

    }
}
