/*
 * A chainable log: addTags and printBorder return an IMultiTagLog, and a log, json or xml call
 * ends the chain. Each of these comes in four forms, with or without a level and a tag.
 */
package com.ralbetec.jalnoren.base.interfaces;

/**
 * A log carrying sub-tags; calls without a logType print at debug level.
 */
public interface IMultiTagLog {

    IMultiTagLog addTags(String... subTags);

    IMultiTagLog printBorder();

    void log(Object object);

    void log(String tag, Object... objects);

    void log(int logType, Object object);

    void log(int logType, String tag, Object... objects);

    void json(Object object);

    void json(String tag, Object object);

    void json(int logType, Object object);

    void json(int logType, String tag, Object object);

    void xml(String xml);

    void xml(String tag, String xml);

    void xml(int logType, String xml);

    void xml(int logType, String tag, String xml);
}
