/*
 * String constants used as log categories and sub tags. A child category joins its parent and a
 * suffix with SEPARATOR, so AD_SPLASH is "AD_SPLASH" and AIOLOS is "ANALYSIS_AIOLOS"; the LogUtil
 * helpers pass a parent and a child together as sub tags.
 */
package com.ralbetec.jalnoren.base.constants;

/**
 * desc   : log 类别
 */
public class LogType {

    private static final String SEPARATOR = "_";

    /**
     * 数据相关的模块请使用该 LogType
     */
    public static final String DATA = "DATA";
    /**
     * 数据统计相关的模块请使用该 LogType
     */
    public static final String ANALYSIS = "ANALYSIS";
    //可选择的 同级的tag
    public static final String AIOLOS = ANALYSIS + SEPARATOR + "AIOLOS";
    public static final String UMENG = ANALYSIS + SEPARATOR + "UMENG";

    /**
     * 游戏相关的模块请使用该 LogType
     */
    public static final String GAME = "GAME";

    /**
     * 广告相关的模块请使用该 LogType
     */
    public static final String AD = "AD";
    //可选择的 同级的tag
    public static final String AD_SPLASH = AD + SEPARATOR + "SPLASH";
    public static final String AD_REWARDDVIDEO = AD + SEPARATOR + "REWARDVIDEO";
    public static final String AD_INTERSTITIAL = AD + SEPARATOR + "INTERSTITIAL";
    public static final String AD_BANNER = AD + SEPARATOR + "BANNER";

}
