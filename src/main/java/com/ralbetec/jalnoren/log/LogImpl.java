package com.ralbetec.jalnoren.log;

import com.ralbetec.jalnoren.base.modules.IBBLog;

import java.util.List;

final class LogImpl implements IBBLog {


    private static LogImpl instance = new LogImpl();

    public static LogImpl get() {
        return instance;
    }

    /**
     * Every method reports success, and the list argument is ignored.
     */
    @Override
    public boolean log(boolean logPage, int type, String tag, List<String> list, Object... objects) {
        // Calls with no objects to log do nothing but still report success.
        if (objects != null && objects.length > 0) {
            LogUtil.log(logPage, type, tag, objects);
        }
        return true;
    }

    @Override
    public boolean json(int type, String tag, List<String> list, Object o) {
        LogUtil.json(type, tag, o);
        return true;
    }

    @Override
    public boolean xml(int type, String tag, List<String> list, String s) {
        LogUtil.xml(type, tag, s);
        return true;
    }
}
