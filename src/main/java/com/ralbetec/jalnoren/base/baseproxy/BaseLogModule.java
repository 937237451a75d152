/*
 * Registers the logging module with the module framework: getModuleImpl hands out the shared
 * BaseLogProxy instance, and the module reports itself as not necessary.
 */
package com.ralbetec.jalnoren.base.baseproxy;

import com.ralbetec.android.base.module.ILog;
import com.ralbetec.jalnoren.base.BBModule;

public class BaseLogModule extends BBModule<ILog> {
    @Override
    protected ILog getModuleImpl() {
        return BaseLogProxy.getInstance();
    }

    @Override
    public boolean isNecessary() {
        return false;
    }

    /**
     * Name, version, channel and description are left empty (null or zero), a new host channel is
     * ignored and release does nothing, so the module keeps no state of its own.
     */
    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public String getVersionName() {
        return null;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getHostChannel() {
        return null;
    }

    @Override
    public void setHostChannel(String channel) {

    }

    @Override
    public void release() {

    }

    @Override
    public String desc() {
        return null;
    }

    @Override
    public String[] listDependencies() {
        return new String[0];
    }
}
