/*
 * Contract for a name-keyed module registry: add a module, look it up as the module or as its
 * implementation object, test for it, list modules and release them.
 */
package com.ralbetec.jalnoren.base;

import com.ralbetec.android.base.IModule;
import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.android.base.ModuleUnRegisterException;

interface IModuleManager {
    void addModule(String name, BBModule module) throws ModuleExistException;

    IModule getBaseModule(String name);

    Object getModule(String name) throws ModuleUnRegisterException;

    <T> T getModule(String name, Class<T> tClass) throws ModuleUnRegisterException;

    boolean isModuleExist(String name);

    String[] listModules();

    void releaseModule(String name);

    void releaseAllModule();

}
