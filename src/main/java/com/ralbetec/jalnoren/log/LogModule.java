/*
 * Module descriptor registered by LogHelper.init. It supplies the LogImpl singleton as its IBBLog
 * implementation and declares a dependency on the module named "SDK_JSON". It also reports its
 * name, description and version, with the version code taken from BuildConfig.sdkVersionCode.
 */
package com.ralbetec.jalnoren.log;

import com.ralbetec.jalnoren.base.BBModule;
import com.ralbetec.jalnoren.base.modules.IBBLog;

public class LogModule extends BBModule<IBBLog> {


    @Override
    protected IBBLog getModuleImpl() {
        return LogImpl.get();
    }

    @Override
    public String[] listDependencies() {
        // A new array is returned on each call, so callers may change it freely.
        return new String[]{"SDK_JSON"};
    }

    @Override
    public String getModuleName() {
        return "LogManager";
    }

    @Override
    public String getVersionName() {
        return "1.0.4-beta";
    }

    @Override
    public int getVersionCode() {
        return BuildConfig.sdkVersionCode;
    }

    @Override
    public String desc() {
        return "Log输出组件";
    }

    @Override
    public void release() {

    }
}
