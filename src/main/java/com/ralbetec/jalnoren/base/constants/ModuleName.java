/*
 * Names under which modules are registered and looked up. Most join HEAD_SDK and a suffix with
 * MODULE_DIVIDER, e.g. MODULE_LOG is "SDK_LogManager", the key BaseLogManager uses to find its log
 * implementation.
 */
package com.ralbetec.jalnoren.base.constants;

/**
 * desc   : 各个模块的模块名称
 */
public class ModuleName {
    public static final String HEAD_SDK = "SDK";
    public static final String MODULE_DIVIDER = "_";

    public static final String MODULE_JSON = HEAD_SDK + MODULE_DIVIDER + "JSON";
    public static final String MODULE_LOG = HEAD_SDK + MODULE_DIVIDER + "LogManager";
    public static final String MODULE_IPC = HEAD_SDK + MODULE_DIVIDER + "IPC";
    public static final String MODULE_BUG = HEAD_SDK + MODULE_DIVIDER + "BugManager";
    public static final String MODULE_ANALYSIS = HEAD_SDK + MODULE_DIVIDER + "AnalysisManager";
    public static final String MODULE_DEBUGSYSTEM = HEAD_SDK + MODULE_DIVIDER + "DebugSystem";

    /**
     * Carries no SDK prefix, unlike the names above.
     */
    public static final String MODULE_PERSIST_MANAGER = "PersistManager";
}
