package com.jalnoren.aiolos.interfaces;

/** Told when an upload or report started with a callback has ended; from is the logic's class name. */
public interface IReportCallback {
    void onComplete(String from);
}
