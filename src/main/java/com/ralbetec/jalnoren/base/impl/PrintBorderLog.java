/*
 * A level-named logger that always asks for a top and bottom border: each method forwards to
 * LogManager's full log call with the matching android.util.Log priority, no sub tags and
 * PRINT_BORDER set. One eagerly created instance is shared through get.
 */
package com.ralbetec.jalnoren.base.impl;

import android.util.Log;

import com.ralbetec.jalnoren.base.interfaces.ISimpleLog;

/**
 * desc   : 输出带边框的日志
 */
final class PrintBorderLog implements ISimpleLog {

    private static final boolean PRINT_BORDER = true;
    /**
     * Created at class load, so get never returns null and needs no locking.
     */
    private static PrintBorderLog instance = new PrintBorderLog();

    public static PrintBorderLog get() {
        return instance;
    }

    @Override
    public void v(Object contenxt) {
        // The one-argument forms pass a null tag and wrap the value in a one-element array.
        LogManager.get().log(PRINT_BORDER, Log.VERBOSE, null, null, new Object[]{contenxt});
    }

    @Override
    public void v(String tag, Object... contenxt) {
        // The tagged forms pass the varargs array through as given.
        LogManager.get().log(PRINT_BORDER, Log.VERBOSE, tag, null, contenxt);
    }

    @Override
    public void d(Object contenxt) {
        LogManager.get().log(PRINT_BORDER, Log.DEBUG, null, null, new Object[]{contenxt});
    }

    @Override
    public void d(String tag, Object... contenxt) {
        LogManager.get().log(PRINT_BORDER, Log.DEBUG, tag, null, contenxt);
    }

    @Override
    public void i(Object contenxt) {
        LogManager.get().log(PRINT_BORDER, Log.INFO, null, null, new Object[]{contenxt});
    }

    @Override
    public void i(String tag, Object... contenxt) {
        LogManager.get().log(PRINT_BORDER, Log.INFO, tag, null, contenxt);
    }

    @Override
    public void w(Object contenxt) {
        LogManager.get().log(PRINT_BORDER, Log.WARN, null, null, new Object[]{contenxt});
    }

    @Override
    public void w(String tag,Object... contenxt) {
        LogManager.get().log(PRINT_BORDER, Log.WARN, tag, null, contenxt);
    }

    @Override
    public void e(Object contenxt) {
        LogManager.get().log(PRINT_BORDER, Log.ERROR, null, null, new Object[]{contenxt});
    }

    @Override
    public void e(String tag, Object... contenxt) {
        LogManager.get().log(PRINT_BORDER, Log.ERROR, tag, null, contenxt);
    }
}
