package com.ralbetec.android.base;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of modules by name, in the order they were added.
 */
public final class BBModuleManager {

    private static final Map<String, IModule> MODULES = new LinkedHashMap<>();

    private static boolean sDebug;

    private BBModuleManager() {
    }

    /**
     * Only the debug flag is kept: nothing here reads the context, which BBHelper holds.
     */
    public static void init(Context context, boolean debug) {
        sDebug = debug;
    }

    /**
     * Nothing to keep before init: BBHelper holds the base context.
     */
    public static void initAttachBaseContext(Context context) {
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static synchronized void addModule(String name, IModule module) throws ModuleExistException {
        if (MODULES.containsKey(name)) {
            throw new ModuleExistException(name);
        }
        MODULES.put(name, module);
    }

    /**
     * Returns the module registered under name, or null.
     */
    public static synchronized IModule checkModule(String name) {
        return MODULES.get(name);
    }

    public static synchronized String[] listModules() {
        return MODULES.keySet().toArray(new String[0]);
    }

    public static synchronized void releaseModule(String name) {
        IModule module = MODULES.remove(name);
        if (module != null) {
            module.release();
        }
    }

    public static synchronized void releaseAllModule() {
        for (IModule module : MODULES.values()) {
            module.release();
        }
        MODULES.clear();
    }
}
