/*
 * Describes the analysis manager to the BBModule framework. getModuleImpl returns
 * AnalysisManagerImpl.getInstance(), and the version code comes from BuildConfig. listDependencies
 * returns an empty array, desc returns null, the name and version name are fixed strings, and
 * release does nothing.
 */
package com.ralbetec.jalnoren.analysis;

import com.ralbetec.jalnoren.analysis.core.AnalysisManagerImpl;
import com.ralbetec.jalnoren.base.BBModule;
import com.ralbetec.jalnoren.base.interfaces.IAnalysis;

public class AnalysisModule extends BBModule<IAnalysis> {

    @Override
    protected IAnalysis getModuleImpl() {
        return AnalysisManagerImpl.getInstance();
    }

    @Override
    public int getVersionCode() {
        return BuildConfig.sdkVersionCode;
    }

    @Override
    public String[] listDependencies() {
        return new String[0];
    }

    @Override
    public String desc() {
        return null;
    }

    @Override
    public String getModuleName() {
        return "统计管理SDK";
    }

    @Override
    public String getVersionName() {
        return "1.0.6-beta";
    }

    @Override
    public void release() {

    }

}
