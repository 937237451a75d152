package com.ralbetec.jalnoren.base.impl;

import com.ralbetec.jalnoren.base.interfaces.ISimpleLog;

/**
 * desc   : 输出带边框的日志
 */
final class PrintBorderLog implements ISimpleLog {

    /**
     * Every method passes true directly instead of this constant.
     */
    private static final boolean PRINT_BORDER = true;
    /**
     * One shared stateless instance; it holds no tags, so tagged interceptors never match its
     * calls.
     */
    private static PrintBorderLog instance = new PrintBorderLog();

    public static PrintBorderLog get() {
        return instance;
    }

    @Override
    public void v(Object contenxt) {
        // Levels follow android.util.Log: 2 verbose, 3 debug, 4 info, 5 warn, 6 error.
        LogManager.get().log(true, 2, null, null, new Object[]{contenxt});
    }

    @Override
    public void v(String tag, Object... contenxt) {
        LogManager.get().log(true, 2, tag, null, contenxt);
    }

    @Override
    public void d(Object contenxt) {
        LogManager.get().log(true, 3, null, null, new Object[]{contenxt});
    }

    @Override
    public void d(String tag, Object... contenxt) {
        LogManager.get().log(true, 3, tag, null, contenxt);
    }

    @Override
    public void i(Object contenxt) {
        LogManager.get().log(true, 4, null, null, new Object[]{contenxt});
    }

    @Override
    public void i(String tag, Object... contenxt) {
        LogManager.get().log(true, 4, tag, null, contenxt);
    }

    @Override
    public void w(Object contenxt) {
        LogManager.get().log(true, 5, null, null, new Object[]{contenxt});
    }

    @Override
    public void w(String tag,Object... contenxt) {
        LogManager.get().log(true, 5, tag, null, contenxt);
    }

    @Override
    public void e(Object contenxt) {
        LogManager.get().log(true, 6, null, null, new Object[]{contenxt});
    }

    @Override
    public void e(String tag, Object... contenxt) {
        LogManager.get().log(true, 6, tag, null, contenxt);
    }
}
