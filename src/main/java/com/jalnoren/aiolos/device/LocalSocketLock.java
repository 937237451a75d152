/*
 * Single-instance guard built on an Android local server socket in the abstract namespace: the
 * first bind of a name holds it while the socket stays open, and another bind of that name fails.
 * The singleton keeps the one socket it created, so it holds at most one lock name.
 */
package com.jalnoren.aiolos.device;

import android.net.LocalServerSocket;

import java.io.IOException;

public class LocalSocketLock{

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private volatile static LocalSocketLock instance;
    private volatile LocalServerSocket serverSocket;

    private LocalSocketLock() {
       String pkgs[] = {"com.bly.dkplat", "com.by.chaos", "com.lbe.parallel", "com.excelliance.dualaid", "com.lody.virtual", "com.qihoo.magic"};
    }

    public static LocalSocketLock getInstance() {
        if (instance == null) {
            synchronized (LocalSocketLock.class) {
                if (instance == null) {
                    instance = new LocalSocketLock();
                }
            }
        }
        return instance;
    }

    // 该名称的本地socket已被占用时返回true并通知冲突
    public boolean tryAcquire(String lockName, ConflictListener conflictListener) {
        // Once a socket is held, later calls return false without binding again, whatever name
        // they pass.
        if (serverSocket != null) {
            return false;
        }
        try {
            serverSocket = new LocalServerSocket(lockName);
            // The bind succeeded and this process now owns the name; keeping the field set keeps
            // the socket open.
            return false;
        } catch (IOException e) {
            // The bind failed, for example because the name is already bound, so the listener is
            // told before true is returned.
            if (conflictListener != null) {
                conflictListener.onConflict();
            }
            return true;
        }
    }
}
