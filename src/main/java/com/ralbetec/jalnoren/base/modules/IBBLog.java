package com.ralbetec.jalnoren.base.modules;

import java.util.List;

/**
 * Output of the log module; logType is an android.util.Log priority. Returns true when the call
 * was handled.
 */
public interface IBBLog {

    boolean log(boolean printBorder, int logType, String tag, List<String> subTags, Object... objects);

    boolean json(int logType, String tag, List<String> subTags, Object json);

    boolean xml(int logType, String tag, List<String> subTags, String xml);
}
