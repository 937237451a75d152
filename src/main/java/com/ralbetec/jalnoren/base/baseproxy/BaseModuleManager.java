package com.ralbetec.jalnoren.base.baseproxy;

import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.jalnoren.base.ModuleManager;

/**
 * Registers the modules that the base library itself looks up.
 */
public final class BaseModuleManager {

    /**
     * Name of BaseLogModule, the ILog of the base library.
     */
    public static final String MODULE_BASE_LOG = "BaseLog";

    private BaseModuleManager() {
    }

    public static void register() {
        try {
            ModuleManager.addModule(MODULE_BASE_LOG, new BaseLogModule());
        } catch (ModuleExistException e) {
            e.printStackTrace();
        }
    }
}
