package com.jalnoren.aiolos.device;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.AiolosConfig;

/** Whether the device side may run: allowed by the app's configuration, and enabled to init. */
public class PolicyConfig {
    private static final PolicyConfig instance = new PolicyConfig();

    public static PolicyConfig getInstance() {
        return instance;
    }

    /** The app has started the SDK with a configuration. */
    public boolean isAllowed() {
        return Aiolos.getInstance().isStarted();
    }

    /** The configuration allows device init and reports. */
    public boolean isEnabled() {
        return isAllowed() && AiolosConfig.getConfig().isEnableToInit();
    }
}
