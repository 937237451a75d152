/*
 * Receives HTTP request start and finish events for the network fragment. For each event it posts
 * a runnable to the fragment's rvNetwork view, so the adapter refresh runs on that view's UI
 * thread.
 */
package com.ralbetec.jalnoren.debug.core.ui.fragment;

import com.ralbetec.jalnoren.debug.core.listener.HttpListener;
import com.ralbetec.jalnoren.debug.core.model.HttpGroup;

class NetworkFragmentHttpListener implements HttpListener {

    final NetworkFragment fragment;

    /**
     * Constructor...
     *
     * @param networkFragment 网络页面Fragment
     */
    NetworkFragmentHttpListener(NetworkFragment networkFragment) {
        fragment = networkFragment;
    }

    @Override
    public void onRequestStart(HttpGroup httpGroup) {
        // The httpGroup argument is not used. Both events end in a full notifyDataSetChanged.
        fragment.rvNetwork.post(new NotifyAdapterRunnable(this));
    }

    @Override
    public void onRequestFinish(HttpGroup httpGroup) {
        fragment.rvNetwork.post(new NotifyDataRunnable(this));
    }
}
