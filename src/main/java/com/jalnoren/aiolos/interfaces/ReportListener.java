package com.jalnoren.aiolos.interfaces;

/** Told when a device report round has ended. */
public interface ReportListener {
    void onDone();
}
