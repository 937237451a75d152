/*
 * Static entry point for module management. init stores the application context and debug flag and
 * initializes BBModuleManager, registering the base modules only on the first call with a non-null
 * context. The module methods forward to the ModuleManagerImpl singleton, and setDebug
 * re-initializes BBModuleManager only after init has run.
 */
package com.ralbetec.jalnoren.base;

import android.content.Context;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.IModule;
import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.jalnoren.base.baseproxy.BaseModuleManager;

public class ModuleManager {
     /**
      * Set after the first non-null init, so BaseModuleManager.register runs once and setDebug
      * knows a context is in place.
      */
     private static boolean hasInit;
     public static void init(Context context) {
         if(context != null) {
             // Reuses the debug flag already held by BBHelper, which is false until setDebug or an
             // earlier init changes it.
             init(context, BBHelper.isDebugApp());
         }
     }

    public static void init(Context context, boolean isDebug) {
        if(context != null) {
            // Setting the context also runs BBHelper's init, which reads the process name, package
            // name and debug properties.
            BBHelper.setAppContext(context.getApplicationContext());
            BBModuleManager.init(context, isDebug);
            BBHelper.setDebug(isDebug);
            if(!hasInit) {
                BaseModuleManager.register();
            }
            hasInit = true;
        }
    }

    public static void initAttachBaseContext(Context context) {
        if(context != null) {
            // Unlike init, this stores the given context as it is, and neither registers modules
            // nor sets hasInit.
            BBHelper.setAppContext(context);
            BBModuleManager.initAttachBaseContext(context);
        }
    }

    public static void setDebug(boolean debug) {
        BBHelper.setDebug(debug);
        if(hasInit) {
            BBModuleManager.init(BBHelper.getAppContext(), debug);
        }
    }

    public static boolean isDebug(){
        return BBHelper.isDebug();
    }

    //  -------------------------------- 模块管理接口定义 --------------------------------
    public static void addModule(String mName, BBModule module) throws ModuleExistException {
        ModuleManagerImpl.get().addModule(mName, module);
    }

    public static IModule getBaseModule(String mName) {
        return ModuleManagerImpl.get().getBaseModule(mName);
    }

    public static Object getModule(String mName) {
        return ModuleManagerImpl.get().getModule(mName);
    }

    public static <T> T getModule(String mName, Class<T> tClass) {
        return ModuleManagerImpl.get().getModule(mName, tClass);
    }

    /**
     * True only when the name resolves to a non-null implementation object.
     */
    public static boolean contain(String name) {
        return ModuleManagerImpl.get().isModuleExist(name);
    }

    public static String[] listModules() {
        return ModuleManagerImpl.get().listModules();
    }

    public static void releaseModule(String mName) {
        ModuleManagerImpl.get().releaseModule(mName);
    }

    public static void releaseAllModule() {
        ModuleManagerImpl.get().releaseAllModule();
    }

    //  -------------------------------- 获取版本号 --------------------------------
    public static String getVersion() {
        return "1.0.7-beta";
    }

}
