/*
 * Exposes AiolosAnalysisImpl as a BBModule: getModuleImpl hands out its shared instance, the
 * module lists "SDK_AnalysisManager" as its dependency, and release does nothing. AiolosHelper
 * creates one instance and adds it to ModuleManager.
 */
package com.ralbetec.jalnoren.analysis.aiolos;

import com.ralbetec.jalnoren.analysis.interfaces.IAiolosAnalysis;
import com.ralbetec.jalnoren.base.BBModule;

public class AiolosModule extends BBModule<IAiolosAnalysis> {

    @Override
    protected IAiolosAnalysis getModuleImpl() {
        return AiolosAnalysisImpl.getInstance();
    }

    @Override
    public int getVersionCode() {
        return BuildConfig.sdkVersionCode;
    }

    @Override
    public String[] listDependencies() {
        return new String[]{"SDK_AnalysisManager"};
    }

    @Override
    public String desc() {
        return null;
    }

    @Override
    public String getModuleName() {
        return "经分统计管理SDK";
    }

    @Override
    public String getVersionName() {
        return "1.0.5-beta";
    }

    @Override
    public void release() {

    }
}
