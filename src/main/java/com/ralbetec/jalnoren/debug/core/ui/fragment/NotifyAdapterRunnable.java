/*
 * Posted when a request starts. It refreshes the whole network list through the fragment's
 * adapter.
 */
package com.ralbetec.jalnoren.debug.core.ui.fragment;

class NotifyAdapterRunnable implements Runnable {

    final NetworkFragmentHttpListener listener;

    /**
     * Constructor...
     *
     * @param httpListener http监听
     */
    NotifyAdapterRunnable(NetworkFragmentHttpListener httpListener) {
        listener = httpListener;
    }

    @Override
    public void run() {
        // The adapter may not exist yet when the post runs, so the refresh is skipped.
        if (listener.fragment.mAdapter != null) {
            listener.fragment.mAdapter.notifyDataSetChanged();
        }
    }
}
