/*
 * Eagerly created singleton that meets the registry contract by forwarding each call to
 * BBModuleManager. Lookups go through checkModule and return the module's implementation object,
 * or null when checkModule gives null.
 */
package com.ralbetec.jalnoren.base;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.IModule;
import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.android.base.ModuleUnRegisterException;

final class ModuleManagerImpl implements IModuleManager{

    private static ModuleManagerImpl instance = new ModuleManagerImpl();
    public static ModuleManagerImpl get() {
        return instance;
    }

    @Override
    public void addModule(String name, BBModule module) throws ModuleExistException {
        BBModuleManager.addModule(name, module);
    }

    @Override
    public IModule getBaseModule(String name) {
        return BBModuleManager.checkModule(name);
    }

    @Override
    public Object getModule(String name) throws ModuleUnRegisterException {
        IModule module = BBModuleManager.checkModule(name);
        if(module != null) {
            return module.getIModuleImpl();
        }
        return null;
    }

    @Override
    public <T> T getModule(String name, Class<T> tClass) throws ModuleUnRegisterException {
        IModule module = BBModuleManager.checkModule(name);
        if(module != null) {
            //noinspection unchecked
            return (T) module.getIModuleImpl();
        }
        return null;
    }

    @Override
    public boolean isModuleExist(String name) {
        // A registered module whose implementation object is null also counts as absent.
        return getModule(name) != null;
    }

    @Override
    public String[] listModules() {
        return BBModuleManager.listModules();
    }

    @Override
    public void releaseModule(String name) {
        BBModuleManager.releaseModule(name);
    }

    @Override
    public void releaseAllModule() {
        BBModuleManager.releaseAllModule();
    }

}
