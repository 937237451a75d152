/*
 * Builds the device description that BaseLogic sends with each event upload: brand and model, ids
 * and type from AiolosConfig, OS version, screen size and locale, plus hardware ids and oaid
 * outside the special channel. init must set the context first, because the screen size and
 * hardware ids are read through it.
 */
package com.jalnoren.aiolos.logic;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.pojo.DevBean;

public class DeviceInfoCollector {
    private static final DeviceInfoCollector instance = new DeviceInfoCollector();
    private Context context;

    private DeviceInfoCollector() {

    }

    /**
     * Puts the longer side first: a 1080 by 2340 screen gives "2340x1080", and a 2340 by 1080 one
     * is swapped by the three XORs into the same text.
     */
    private String getResolution() {
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;
        if (width >= height) {
            width = width ^ height;
            height = width ^ height;
            width = width ^ height;
        }
        return height + "x" + width;
    }


    public static synchronized DeviceInfoCollector getInstance() {
        return instance;
    }


    public void init(Context context, String gid, String email) {
        this.context = context;
    }


    public DevBean buildDevBean() {
        String phone = Build.BRAND + "_" + Build.MODEL;
        String devid = AiolosConfig.deviceId;
        String bid = AiolosConfig.bid;
        String devType = AiolosConfig.devType;
        String systemType = AiolosConfig.systemType;
        String osVersion = Build.VERSION.RELEASE;
        String resolution = getResolution();
        String language = com.jalnoren.aiolos.util.DeviceInfo.getLocaleTag();

        DevBean bean = new DevBean();
        bean.setDevid(devid);
        bean.setBid(bid);
        bean.setBrand(phone);
        bean.setDevType(devType);
        bean.setSystemType(systemType);
        bean.setSystemVersion(osVersion);
        bean.setResolution(resolution);

        //系统语言环境
        bean.setLanguage(language);

        // Special-channel devices send no IMEI, MAC, Android ID, bitmap id or oaid.
        if (!com.jalnoren.aiolos.util.ForegroundTracker.isSpecialChannel()) {
            //获取imei号
            String imei = com.jalnoren.aiolos.util.DeviceInfo.getImei(context);
            //获取Mac地址
            String mac = com.jalnoren.aiolos.util.DeviceInfo.getCachedMacAddress(context);
            //androidId
            String androidId = com.jalnoren.aiolos.util.DeviceInfo.getAndroidId(context);

            bean.setBitmapid("");
            bean.setImei(imei);
            bean.setMac(mac);
            bean.setAndroidid(androidId);
            bean.setOaid(AiolosConfig.oaid);
        }

        return bean;
    }
}
