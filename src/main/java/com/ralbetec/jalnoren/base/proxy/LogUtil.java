/*
 * Static entry point to logging: the switch, interceptor and plain level methods forward straight
 * to the LogManager singleton, while the tag helpers return a fresh MultiTagLog preloaded with
 * LogType sub tags. Because every helper call builds a new instance, tags added or a border set on
 * one returned logger do not reach other callers. The category helpers pass a parent type together
 * with one of its children.
 */
package com.ralbetec.jalnoren.base.proxy;

import com.ralbetec.jalnoren.base.constants.LogType;
import com.ralbetec.jalnoren.base.impl.LogInterceptor;
import com.ralbetec.jalnoren.base.impl.LogManager;
import com.ralbetec.jalnoren.base.impl.MultiTagLog;
import com.ralbetec.jalnoren.base.interfaces.IMultiTagLog;
import com.ralbetec.jalnoren.base.interfaces.ISimpleLog;

/**
 * desc   : 控制台输出 - 代理
 */
public class LogUtil {

    public static void showLog(boolean isShow) {
        LogManager.get().showLog(isShow);
    }

    public static void openInterceptor(boolean open) {
        LogManager.get().openInterceptor(open);
    }

    //往Log模块 添加 LogInterceptor
    public static void addInterceptor(LogInterceptor interceptor) {
        LogManager.get().addInterceptor(interceptor);
    }

    //从Log模块 移除 LogInterceptor
    public static void removeInterceptor(LogInterceptor interceptor) {
        LogManager.get().removeInterceptor(interceptor);
    }

    public static void v(Object contenxt) {
        LogManager.get().v(contenxt);
    }

    public static void v(String tag, Object... contenxt) {
        LogManager.get().v(tag, contenxt);
    }

    public static void d(Object contenxt) {
        LogManager.get().d(contenxt);
    }

    public static void d(String tag, Object... contenxt) {
        LogManager.get().d(tag, contenxt);
    }

    public static void i(Object contenxt) {
        LogManager.get().i(contenxt);
    }

    public static void i(String tag, Object... contenxt) {
        LogManager.get().i(tag, contenxt);
    }

    public static void w(Object contenxt) {
        LogManager.get().w(contenxt);
    }

    public static void w(String tag, Object... contenxt) {
        LogManager.get().w(tag, contenxt);
    }

    public static void e(Object contenxt) {
        LogManager.get().e(contenxt);
    }

    public static void e(String tag, Object... contenxt) {
        LogManager.get().e(tag, contenxt);
    }

    public static void json(Object contenxt) {
        LogManager.get().json(contenxt);
    }

    public static void json(int logType, Object contenxt) {
        LogManager.get().json(logType, contenxt);
    }

    public static void json(String tag, Object contenxt) {
        LogManager.get().json(tag, contenxt);
    }

    public static void json(int logType, String tag, Object contenxt) {
        LogManager.get().json(logType, tag, contenxt);
    }

    public static void xml(String contenxt) {
        // The single-argument form passes a null tag explicitly to the two-argument xml.
        LogManager.get().xml(null, contenxt);
    }

    public static void xml(String tag, String contenxt) {
        LogManager.get().xml(tag, contenxt);
    }

    /**
     * 输出上下的分割线
     * @return
     */
    public static ISimpleLog printBorder(){
        return LogManager.get().printBorder();
    }


    /**
     * Each call returns a new logger; a null or empty argument gives one with no sub tags, whose
     * output uses the caller's tag as is.
     */
    public static IMultiTagLog addTags(String... subTags) {
        return new MultiTagLog(subTags);
    }

    /**
     * 广告打印
     *
     * @return
     */
    public static IMultiTagLog ad() {
        // One sub tag, so output tags look like "[AD]" or "[AD, detail]".
        return new MultiTagLog(LogType.AD);
    }

    public static IMultiTagLog ad_Splash() {
        // Carries both parent and child type, giving tags such as "[AD, AD_SPLASH]" and letting
        // sub tag matching use either value.
        return new MultiTagLog(LogType.AD, LogType.AD_SPLASH);
    }

    public static IMultiTagLog ad_Interstitial() {
        return new MultiTagLog(LogType.AD, LogType.AD_INTERSTITIAL);
    }

    public static IMultiTagLog ad_RewardedVideo() {
        return new MultiTagLog(LogType.AD, LogType.AD_REWARDDVIDEO);
    }

    public static IMultiTagLog ad_Banner() {
        return new MultiTagLog(LogType.AD, LogType.AD_BANNER);
    }

    /**
     * 数据相关打印
     *
     * @return
     */
    public static IMultiTagLog data() {
        // Single DATA sub tag, printed as "[DATA]".
        return new MultiTagLog(LogType.DATA);
    }

    /**
     * 数据统计相关打印
     *
     * @return
     */
    public static IMultiTagLog analysis() {
        return new MultiTagLog(LogType.DATA);
    }

    public static IMultiTagLog aiolos() {
        // Pairs ANALYSIS with its AIOLOS child in the same way as the ad helpers.
        return new MultiTagLog(LogType.ANALYSIS, LogType.AIOLOS);
    }

    public static IMultiTagLog umeng() {
        return new MultiTagLog(LogType.ANALYSIS, LogType.UMENG);
    }

    /**
     * 游戏相关打印
     *
     * @return
     */
    public static IMultiTagLog game() {
        // Single GAME sub tag.
        return new MultiTagLog(LogType.GAME);
    }
}
