/*
 * A shared singleton ItemClickListener for the network list that ignores every click, whatever the
 * item or position.
 */
package com.ralbetec.jalnoren.debug.core.ui.fragment;

import com.ralbetec.jalnoren.debug.core.adapter.ItemClickListener;

final class NetworkEmptyItemListener implements ItemClickListener {
    public static final NetworkEmptyItemListener INSTANCE = new NetworkEmptyItemListener();

    @Override
    public final void onItemClick(Object item, int position) {
    }
}
