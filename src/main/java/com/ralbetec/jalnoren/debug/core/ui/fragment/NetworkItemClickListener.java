/*
 * Forwards a click on a network list item to the fragment's showHttpInfo. onItemClick casts the
 * item to HttpGroup, and the position is not used.
 */
package com.ralbetec.jalnoren.debug.core.ui.fragment;

import com.ralbetec.jalnoren.debug.core.adapter.ItemClickListener;
import com.ralbetec.jalnoren.debug.core.model.HttpGroup;

class NetworkItemClickListener implements ItemClickListener {

    final NetworkFragment fragment;

    /**
     * Constructor...
     *
     * @param networkFragment NetworkFragment
     */
    NetworkItemClickListener(NetworkFragment networkFragment) {
        fragment = networkFragment;
    }

    public void onHttpItemClick(HttpGroup httpGroup, int position) {
        fragment.showHttpInfo(httpGroup);
    }

    @Override
    public void onItemClick(Object item, int position) {
        // Any non-HttpGroup item throws ClassCastException.
        this.onHttpItemClick((HttpGroup) item, position);
    }
}
