package com.ralbetec.android.base;

/**
 * A module held by BBModuleManager: its implementation object and the facts that describe it.
 */
public interface IModule {

    Object getIModuleImpl();

    String getModuleName();

    String getVersionName();

    int getVersionCode();

    String desc();

    String[] listDependencies();

    void release();

    boolean isNecessary();

    boolean isDebug();

    String getHostChannel();

    void setHostChannel(String channel);
}
