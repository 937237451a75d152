package com.ralbetec.jalnoren.analysis.core;

import com.ralbetec.jalnoren.base.interfaces.IAnalysis;

/**
 * The analysis manager that AnalysisModule hands out under "SDK_AnalysisManager", the module
 * AiolosModule depends on; one shared instance.
 */
public class AnalysisManagerImpl implements IAnalysis {
    private static final AnalysisManagerImpl instance = new AnalysisManagerImpl();

    private AnalysisManagerImpl() {
    }

    public static AnalysisManagerImpl getInstance() {
        return instance;
    }
}
