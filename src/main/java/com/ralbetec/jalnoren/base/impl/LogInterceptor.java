package com.ralbetec.jalnoren.base.impl;

import com.ralbetec.jalnoren.base.modules.IBBLog;

/**
 * Sees log calls before the log module; returning true consumes the call. With tags it sees only
 * calls carrying one of them, without tags every call.
 */
public abstract class LogInterceptor implements IBBLog {

    private final String[] tags;

    public LogInterceptor(String... tags) {
        this.tags = tags;
    }

    public String[] getTags() {
        return tags;
    }

    public boolean isEnable() {
        return true;
    }
}
