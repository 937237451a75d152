package com.ralbetec.jalnoren.base.baseproxy;

import com.ralbetec.android.base.module.ILog;
import com.ralbetec.jalnoren.base.impl.LogManager;

/**
 * The base library's ILog, handing each call on to the log facade.
 */
public final class BaseLogProxy implements ILog {

    private static final BaseLogProxy instance = new BaseLogProxy();

    public static BaseLogProxy getInstance() {
        return instance;
    }

    @Override
    public void d(String tag, String msg) {
        LogManager.get().d(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        LogManager.get().e(tag, msg);
    }
}
