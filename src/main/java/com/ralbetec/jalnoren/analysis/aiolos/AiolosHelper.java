/*
 * Controls when the Aiolos SDK is registered, started and usable, all through static state. init()
 * or init(config) registers AiolosModule under "aiolosAnalysis" and keeps a shared config.
 * AiolosCustomConfig.commit() then calls aiolosInit, which copies that config into an
 * AiolosConfigBuild, starts the SDK and sets hasInit. enable(), which AiolosAnalysisImpl checks
 * before each call, stays false until then and is false outside the main process.
 */
package com.ralbetec.jalnoren.analysis.aiolos;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.AiolosConfigBuild;
import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.proxy.LogUtil;

public class AiolosHelper {

    public static final String TAG = "Aiolos";
    private final static AiolosModule aiolosModule;
    private static AiolosCustomConfig customConfig;
    /**
     * Set only after startup returns, so if startup throws, enable() stays false.
     */
    private static boolean hasInit;

    static {
        aiolosModule = new AiolosModule();
    }

    public static boolean enable() {
        return hasInit && BBHelper.isMainProcess();
    }

    public static AiolosCustomConfig init() {
        if (customConfig == null) {
            customConfig = new AiolosCustomConfig();
        }
        try {
            // A second registration throws ModuleExistException, which is caught and printed. As a
            // result, init() can be called repeatedly and keeps returning the stored config.
            ModuleManager.addModule("aiolosAnalysis", aiolosModule);
        } catch (ModuleExistException e) {
            e.printStackTrace();
        }
        return customConfig;
    }

    /**
     * Replaces any earlier config; init() then returns it, or a new one if it is null.
     */
    public static void init(AiolosCustomConfig config) {
        customConfig = config;
        try {
            ModuleManager.addModule("aiolosAnalysis", aiolosModule);
        } catch (ModuleExistException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the SDK with the given config, which AiolosCustomConfig.commit() passes as itself.
     */
    public static void aiolosInit(AiolosCustomConfig customConfig) {
        AiolosConfigBuild config = new AiolosConfigBuild();
        config.setAppKey(customConfig.appKey);
        config.setChannel(customConfig.channel);
        config.setPlatform(customConfig.platform);
        config.setPlatform2(customConfig.platform2);
        config.setProjectID(customConfig.projectId);
        config.setProductID(customConfig.productId);
        config.setLifeCycleFromApp(customConfig.disableLifeCycle);
        config.setAccountId(customConfig.accountId);
        config.setEnableToInit(customConfig.enableToInit);
        config.setAllowToCollectAndroidId(customConfig.allowToCollectAndroidId);
        config.setAllowToCollectGoogleAdId(customConfig.allowToCollectGoogleAdId);
        if (customConfig.getClearEventDataSize() > 0) {
            config.setClearEventDataSize(customConfig.getClearEventDataSize());
        }
        config.setDebug(customConfig.debug);
        Aiolos.getInstance().startup(config);
        hasInit = true;
        LogUtil.aiolos().printBorder().json("aiolosInit", config);
    }

    public static void initDevice() {
        if (!enable()) {
            return;
        }
        Aiolos.getInstance().initDevice();
    }
}
