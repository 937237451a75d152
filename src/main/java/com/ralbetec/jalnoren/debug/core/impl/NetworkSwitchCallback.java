/*
 * Backs the network-request debug switch by storing its state in ConfigStore under
 * NETWORK_REQUEST_KEY; getValue reads that key and defaults to true when nothing is stored.
 */
package com.ralbetec.jalnoren.debug.core.impl;

import com.ralbetec.jalnoren.debug.base.interfaces.SwitchCallback;
import com.ralbetec.jalnoren.debug.core.config.ConfigStore;

/**
 * Description:打开网络输出调试 回调
 */
public final class NetworkSwitchCallback implements SwitchCallback {

    NetworkSwitchCallback() {
    }

    @Override
    public void changeSwitch(boolean isChecked) {
        ConfigStore.INSTANCE.putBoolean(DebugFlags.NETWORK_REQUEST_KEY, isChecked);
    }


    @Override
    public boolean getValue() {
        return ConfigStore.INSTANCE.getBoolean(DebugFlags.NETWORK_REQUEST_KEY, true);
    }
}
