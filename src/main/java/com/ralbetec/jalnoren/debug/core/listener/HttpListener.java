package com.ralbetec.jalnoren.debug.core.listener;

import com.ralbetec.jalnoren.debug.core.model.HttpGroup;

/**
 * A screen's view of the recorded requests: a group added is a request started, an update its finish.
 */
public interface HttpListener extends com.ralbetec.jalnoren.debug.core.http.HttpListener {
    void onRequestStart(HttpGroup httpGroup);

    void onRequestFinish(HttpGroup httpGroup);

    @Override
    default void onHttpGroupAdded(HttpGroup bean) {
        onRequestStart(bean);
    }

    @Override
    default void onHttpGroupUpdated(HttpGroup bean) {
        onRequestFinish(bean);
    }
}
