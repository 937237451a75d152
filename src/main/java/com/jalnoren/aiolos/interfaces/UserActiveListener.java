package com.jalnoren.aiolos.interfaces;

public interface UserActiveListener {
    void onReportDone();
}
