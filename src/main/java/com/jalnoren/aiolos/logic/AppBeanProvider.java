package com.jalnoren.aiolos.logic;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.pojo.AppBean;

public class AppBeanProvider {
    private static final AppBeanProvider instance = new AppBeanProvider();

    public static AppBeanProvider getInstance() {
        return instance;
    }

    /** The app part of an upload, from the started configuration. */
    public AppBean buildAppBean() {
        AppBean bean = new AppBean();
        bean.setAppkey(AiolosConfig.appKey);
        bean.setPackagename(AiolosConfig.packageName);
        bean.setVersion(AiolosConfig.appVersion);
        bean.setChannel(AiolosConfig.chCode);
        return bean;
    }
}
