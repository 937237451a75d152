/*
 * Handles clicks on console list items. A WidgetGroup builds its view, which becomes the only
 * child of the layout_widgets container, and the drawer then opens from the right. Any other item
 * opens PageActivity for the clicked position.
 */
package com.ralbetec.jalnoren.debug.core.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ralbetec.jalnoren.debug.core.R;
import com.ralbetec.jalnoren.debug.core.adapter.ItemClickListener;
import com.ralbetec.jalnoren.debug.core.item.WidgetGroup;

final class ConsoleItemClickListener implements ItemClickListener {
    final ConsoleActivity activity;

    ConsoleItemClickListener(ConsoleActivity consoleActivity) {
        activity = consoleActivity;
    }

    @Override
    public final void onItemClick(Object item, int position) {
        if (item instanceof WidgetGroup) {
            View widgetView = ((WidgetGroup) item).createView(this.activity);
            ((LinearLayout) this.activity.findViewById(R.id.layout_widgets)).removeAllViews();
            ((LinearLayout) this.activity.findViewById(R.id.layout_widgets)).addView(widgetView);
            DrawerLayout drawer = this.activity.findViewById(R.id.drawer);
            drawer.openDrawer(Gravity.RIGHT);
        } else {
            // Only the position is passed here, so the page shown depends on the item's index and
            // not on the item object.
            PageActivity
                    .Companion
                    .toActivity(this.activity, position);
        }

    }
}
