/*
 * Singleton IBBLog implementation that forwards plain, JSON and XML log calls to LogUtil, passing
 * type and tag through unchanged.
 */
package com.ralbetec.jalnoren.log;

import com.ralbetec.jalnoren.base.modules.IBBLog;

import java.util.List;

final class LogImpl implements IBBLog {


    /**
     * Created eagerly; get returns this one instance to every caller, including LogModule.
     */
    private static LogImpl instance = new LogImpl();

    public static LogImpl get() {
        return instance;
    }

    /**
     * Every method reports success, and the subTags argument is ignored.
     */
    @Override
    public boolean log(boolean printBorder, int type, String tag, List<String> subTags, Object... objects) {
        // A null or empty argument list skips LogUtil entirely but still reports success.
        if (objects != null && objects.length > 0) {
            LogUtil.log(printBorder, type, tag, objects);
        }
        return true;
    }

    @Override
    public boolean json(int type, String tag, List<String> subTags, Object json) {
        // Unlike log, the payload is passed on without any null or empty check.
        LogUtil.json(type, tag, json);
        return true;
    }

    @Override
    public boolean xml(int type, String tag, List<String> subTags, String xml) {
        LogUtil.xml(type, tag, xml);
        return true;
    }
}
