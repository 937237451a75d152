package com.jalnoren.aiolos.interfaces;

/** Set on UserActiveLogic; told when the stay-time report it waits for has ended. */
public interface UserActiveCallback {
    void onReportDone();
}
