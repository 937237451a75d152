package com.ralbetec.jalnoren.base.impl;

import com.ralbetec.jalnoren.base.interfaces.ISimpleLog;

/**
 * The log facade: levels follow android.util.Log (2 verbose to 6 error), json and xml print at
 * debug level, and a null tag leaves the choice to the log module.
 */
public final class LogManager extends BaseLogManager implements ISimpleLog {

    private static final LogManager instance = new LogManager();

    private LogManager() {
    }

    public static LogManager get() {
        return instance;
    }

    @Override
    public void v(Object contenxt) {
        log(2, null, null, contenxt);
    }

    @Override
    public void v(String tag, Object... contenxt) {
        log(2, tag, null, contenxt);
    }

    @Override
    public void d(Object contenxt) {
        log(3, null, null, contenxt);
    }

    @Override
    public void d(String tag, Object... contenxt) {
        log(3, tag, null, contenxt);
    }

    @Override
    public void i(Object contenxt) {
        log(4, null, null, contenxt);
    }

    @Override
    public void i(String tag, Object... contenxt) {
        log(4, tag, null, contenxt);
    }

    @Override
    public void w(Object contenxt) {
        log(5, null, null, contenxt);
    }

    @Override
    public void w(String tag, Object... contenxt) {
        log(5, tag, null, contenxt);
    }

    @Override
    public void e(Object contenxt) {
        log(6, null, null, contenxt);
    }

    @Override
    public void e(String tag, Object... contenxt) {
        log(6, tag, null, contenxt);
    }

    public void json(Object contenxt) {
        json(3, null, null, contenxt);
    }

    public void json(int logType, Object contenxt) {
        json(logType, null, null, contenxt);
    }

    public void json(String tag, Object contenxt) {
        json(3, tag, null, contenxt);
    }

    public void json(int logType, String tag, Object contenxt) {
        json(logType, tag, null, contenxt);
    }

    public void xml(String tag, String contenxt) {
        xml(3, tag, null, contenxt);
    }

    public ISimpleLog printBorder() {
        return PrintBorderLog.get();
    }
}
