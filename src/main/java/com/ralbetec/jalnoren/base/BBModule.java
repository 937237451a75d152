/*
 * Lets subclasses return a typed implementation, which getIModuleImpl hands out untyped. The debug
 * flag comes from BBModuleManager, and each instance keeps its own host channel.
 */
package com.ralbetec.jalnoren.base;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.IModule;

/**
 * A module whose implementation object is of type T.
 */
public abstract class BBModule<T> implements IModule {

    private String hostChannel;

    protected abstract T getModuleImpl();

    /**
     * Final, so the untyped accessor always returns what getModuleImpl does.
     */
    @Override
    public final Object getIModuleImpl() {
        return getModuleImpl();
    }

    @Override
    public boolean isNecessary() {
        return true;
    }

    @Override
    public boolean isDebug() {
        return BBModuleManager.isDebug();
    }

    @Override
    public String getHostChannel() {
        return hostChannel;
    }

    @Override
    public void setHostChannel(String channel) {
        hostChannel = channel;
    }
}
