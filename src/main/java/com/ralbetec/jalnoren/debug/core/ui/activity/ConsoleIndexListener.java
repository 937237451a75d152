/*
 * A shared singleton IndexChangeListener whose onIndexChanged ignores every index.
 */
package com.ralbetec.jalnoren.debug.core.ui.activity;

import com.ralbetec.jalnoren.debug.core.adapter.IndexChangeListener;

final class ConsoleIndexListener implements IndexChangeListener {
    public static final ConsoleIndexListener INSTANCE = new ConsoleIndexListener();

    @Override
    public final void onIndexChanged(int index) {
    }
}
