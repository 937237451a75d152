package com.ralbetec.android.base.module;

/**
 * Log output that the host registers as a module for this library's users.
 */
public interface ILog {

    void d(String tag, String msg);

    void e(String tag, String msg);
}
