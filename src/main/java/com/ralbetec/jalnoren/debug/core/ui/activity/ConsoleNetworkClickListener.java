/*
 * Click listener that starts NetworkActivity from the console activity it was given. The clicked
 * view plays no part.
 */
package com.ralbetec.jalnoren.debug.core.ui.activity;

import android.content.Intent;
import android.view.View;

final class ConsoleNetworkClickListener implements View.OnClickListener {
    final ConsoleActivity activity;

    ConsoleNetworkClickListener(ConsoleActivity consoleActivity) {
        activity = consoleActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, NetworkActivity.class));
    }
}
