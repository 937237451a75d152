/*
 * A tagged logger built by the LogUtil factories: it keeps a list of sub tags and a border flag,
 * and every output call forwards to LogManager with those sub tags and a display tag built from
 * them. Calls without a logType use Log.DEBUG. Only the log overloads pass the border flag; the
 * json and xml calls carry none.
 */
package com.ralbetec.jalnoren.base.impl;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.jalnoren.base.interfaces.IMultiTagLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * desc   : 多标签的日志
 */
public final class MultiTagLog implements IMultiTagLog {

    //默认的标签
    String defaultTag = "";
    //多标签
    List<String> subTagList = new ArrayList<>();
    //是否 输出 上下的分割线
    boolean printBorder;

    /**
     * A null or empty argument leaves the list empty, in which case getTag returns the caller's
     * tag unchanged.
     */
    public MultiTagLog(String... subTags) {
        if (subTags != null && subTags.length > 0) {
            subTagList.addAll(Arrays.asList(subTags));
        }
    }

    @Override
    public IMultiTagLog addTags(String... subTags) {
        if (subTagList == null) {
            subTagList = new ArrayList<>();
        }
        subTagList.addAll(Arrays.asList(subTags));
        return this;
    }

    @Override
    public IMultiTagLog printBorder() {
        printBorder = true;
        return this;
    }

    @Override
    public void json(Object object) {
        LogManager.get().json(Log.DEBUG, getTag(null), subTagList, object);
    }

    @Override
    public void json(String tag, Object object) {
        LogManager.get().json(Log.DEBUG, getTag(tag), subTagList, object);
    }

    @Override
    public void xml(String xml) {
        LogManager.get().xml(Log.DEBUG, getTag(null), subTagList, xml);
    }

    @Override
    public void xml(String tag, String xml) {
        LogManager.get().xml(Log.DEBUG, getTag(tag), subTagList, xml);
    }

    @Override
    public void log(Object object) {
        // A single object is wrapped in a one-element array to fit the varargs signature.
        LogManager.get().log(printBorder, Log.DEBUG, getTag(null), subTagList, new Object[]{object});
    }

    @Override
    public void log(String tag, Object... objects) {
        LogManager.get().log(printBorder, Log.DEBUG, getTag(tag), subTagList, objects);
    }

    @Override
    public void log(int logType, Object object) {
        LogManager.get().log(printBorder, logType, getTag(null), subTagList, new Object[]{object});
    }

    @Override
    public void log(int logType, String tag, Object... objects) {
        LogManager.get().log(printBorder, logType, getTag(tag), subTagList, objects);
    }

    @Override
    public void json(int logType, Object object) {
        LogManager.get().json(logType, getTag(null), subTagList, object);
    }

    @Override
    public void json(int logType, String tag, Object object) {
        LogManager.get().json(logType, getTag(tag), subTagList, object);
    }

    @Override
    public void xml(int logType, String xml) {
        LogManager.get().xml(logType, getTag(null), subTagList, xml);
    }

    @Override
    public void xml(int logType, String tag, String xml) {
        LogManager.get().xml(logType, getTag(tag), subTagList, xml);
    }

    /**
     * Builds the printed tag from the sub tags plus the call's own tag, e.g. sub tags AD and
     * AD_SPLASH with detailTag "init" give "[AD, AD_SPLASH, init]"; a detailTag already in the
     * list is not repeated, and a null or empty one gives "[AD, AD_SPLASH]".
     */
    private String getTag(String detailTag) {
        //如果没有标签,则用默认的 tag
        if (subTagList == null || subTagList.size() == 0) {
            return detailTag;
        }

        List<String> tags = new ArrayList<>(subTagList);
        if (!TextUtils.isEmpty(detailTag)) {
            //如果也有detailTag,循环检查 detailTag不在的话,添加到最后
            if (!tags.contains(detailTag)) {
                // Appends to a copy, so a detail tag is printed for this call only and the
                // interceptor tag match sees only the instance's tags.
                tags.add(detailTag);
            }
        }

        return Arrays.toString(tags.toArray());

    }

}
