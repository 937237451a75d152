/*
 * One shared instance turns the short level calls into the inherited log, json and xml calls,
 * always with null sub-tags. The v, d, i, w and e pairs differ only in level. The one-argument
 * form of each pair passes a null tag.
 */
package com.ralbetec.jalnoren.base.impl;

import android.util.Log;

import com.ralbetec.jalnoren.base.interfaces.ISimpleLog;

/**
 * The log facade: levels follow android.util.Log (2 verbose to 6 error), json and xml print at
 * debug level, and a null tag leaves the choice to the log module.
 */
public final class LogManager extends BaseLogManager implements ISimpleLog {

    /**
     * Created when the class loads; the private constructor leaves get() as the only way in.
     */
    private static final LogManager instance = new LogManager();

    private LogManager() {
    }

    public static LogManager get() {
        return instance;
    }

    @Override
    public void v(Object contenxt) {
        log(Log.VERBOSE, null, null, contenxt);
    }

    @Override
    public void v(String tag, Object... contenxt) {
        // The varargs array is passed on as it is, so the base class sees the caller's elements
        // unchanged.
        log(Log.VERBOSE, tag, null, contenxt);
    }

    @Override
    public void d(Object contenxt) {
        log(Log.DEBUG, null, null, contenxt);
    }

    @Override
    public void d(String tag, Object... contenxt) {
        log(Log.DEBUG, tag, null, contenxt);
    }

    @Override
    public void i(Object contenxt) {
        log(Log.INFO, null, null, contenxt);
    }

    @Override
    public void i(String tag, Object... contenxt) {
        log(Log.INFO, tag, null, contenxt);
    }

    @Override
    public void w(Object contenxt) {
        log(Log.WARN, null, null, contenxt);
    }

    @Override
    public void w(String tag, Object... contenxt) {
        log(Log.WARN, tag, null, contenxt);
    }

    @Override
    public void e(Object contenxt) {
        log(Log.ERROR, null, null, contenxt);
    }

    @Override
    public void e(String tag, Object... contenxt) {
        log(Log.ERROR, tag, null, contenxt);
    }

    public void json(Object contenxt) {
        json(Log.DEBUG, null, null, contenxt);
    }

    /**
     * logType is passed on without a check here, so any int reaches the inherited json.
     */
    public void json(int logType, Object contenxt) {
        json(logType, null, null, contenxt);
    }

    public void json(String tag, Object contenxt) {
        json(Log.DEBUG, tag, null, contenxt);
    }

    public void json(int logType, String tag, Object contenxt) {
        json(logType, tag, null, contenxt);
    }

    /**
     * Only the tagged debug form of xml exists here; other levels must use the inherited xml
     * directly.
     */
    public void xml(String tag, String contenxt) {
        xml(Log.DEBUG, tag, null, contenxt);
    }

    /**
     * Returns another ISimpleLog rather than this one, so calls on the result go to
     * PrintBorderLog's instance.
     */
    public ISimpleLog printBorder() {
        return PrintBorderLog.get();
    }
}
