/*
 * Declares switches for log output and for LogInterceptor handling, adding and removing
 * interceptors, and three output calls shaped like IBBLog's, each returning a boolean.
 */
package com.ralbetec.jalnoren.base.interfaces;

import com.ralbetec.jalnoren.base.impl.LogInterceptor;

import java.util.List;

public interface ILogManager {

    void showLog(boolean show);

    void openInterceptor(boolean open);

    void addInterceptor(LogInterceptor interceptor);

    void removeInterceptor(LogInterceptor interceptor);

    boolean log(boolean printBorder, int logType, String tag, List<String> subTags, Object... objects);

    boolean json(int logType, String tag, List<String> subTags, Object json);

    boolean xml(int logType, String tag, List<String> subTags, String xml);
}
