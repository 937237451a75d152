package com.ralbetec.android.base;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of modules by name, in the order they were added.
 */
public final class BBModuleManager {

    private static final Map<String, IModule> MODULES = new LinkedHashMap<>();

    private static Context sContext;
    private static boolean sDebug;

    private BBModuleManager() {
    }

    public static void init(Context context, boolean debug) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sDebug = debug;
    }

    /**
     * Keeps the base context until init hands over the application context.
     */
    public static void initAttachBaseContext(Context context) {
        sContext = context;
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
