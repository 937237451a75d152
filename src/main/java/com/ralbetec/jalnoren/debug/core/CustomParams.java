/*
 * A plain holder of mutable fields with getters and setters. It neither checks nor derives
 * anything, so each value is whatever the last setter stored. Fields never set stay null or false.
 */
package com.ralbetec.jalnoren.debug.core;

import android.app.Application;

/**
 * The running app's parameters, as DebugSystemHelper.init found them.
 */
public class CustomParams {
    private Application app;
    private String packageName;
    private String channel;
    private String versionName;
    private boolean autoDebugMode;
    /**
     * The app's own debug setting as passed in, apart from the package flags read from DebugFlags.
     */
    private boolean debugMode;
    /**
     * DebugSystemHelper.init sets this whenever debugMode is true, so debugMode true with this
     * false does not come from there.
     */
    private boolean debugPackage;

    public Application getApp() {
        return app;
    }

    public void setApp(Application app) {
        this.app = app;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isAutoDebugMode() {
        return autoDebugMode;
    }

    public void setAutoDebugMode(boolean autoDebugMode) {
        this.autoDebugMode = autoDebugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugPackage() {
        return debugPackage;
    }

    public void setDebugPackage(boolean debugPackage) {
        this.debugPackage = debugPackage;
    }
}
