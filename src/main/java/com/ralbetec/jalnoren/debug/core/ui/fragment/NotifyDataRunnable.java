/*
 * Posted when a request finishes. It does the same full-list refresh as NotifyAdapterRunnable.
 */
package com.ralbetec.jalnoren.debug.core.ui.fragment;

class NotifyDataRunnable implements Runnable {

    final NetworkFragmentHttpListener listener;

    /**
     * Constructor...
     *
     * @param httpListener http监听
     */
    NotifyDataRunnable(NetworkFragmentHttpListener httpListener) {
        listener = httpListener;
    }

    /**
     * 通知数据变化
     */
    @Override
    public void run() {
        // Skips the refresh while the fragment's adapter is still null.
        if (listener.fragment.mAdapter != null) {
            listener.fragment.mAdapter.notifyDataSetChanged();
        }
    }
}
