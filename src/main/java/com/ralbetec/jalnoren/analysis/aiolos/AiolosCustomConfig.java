/*
 * Holds the settings that AiolosHelper.aiolosInit copies into the SDK's AiolosConfigBuild. Each
 * setter stores one value and returns this, so calls can be chained. AiolosHelper reads the
 * package-private fields directly rather than through the getters. Values are copied only when
 * commit() runs, so changes made afterwards are not copied until commit() is called again.
 */
package com.ralbetec.jalnoren.analysis.aiolos;

import com.ralbetec.jalnoren.base.BBHelper;

public final class AiolosCustomConfig {

    String appKey;
    String channel;
    String platform;
    String platform2;
    String projectId;
    String productId;
    long accountId; // 可选项 用于用户登陆系统
    /**
     * Passed to AiolosConfigBuild.setLifeCycleFromApp; false unless set.
     */
    boolean disableLifeCycle = false;
    boolean allowToCollectAndroidId = true;// 是否允许应用采取AndroidID信息
    boolean allowToCollectGoogleAdId = true;// 是否允许应用采取GoogleAdId
    boolean enableToInit = true;// 可选项 允许或者禁止初始化设备
    /**
     * Defaults to 0. aiolosInit calls setClearEventDataSize only when this is above 0, so 500 is
     * passed on while 0 or a negative size skips the call.
     */
    int clearEventDataSize;
    boolean debug;

    public AiolosCustomConfig() {
        // debug starts from BBHelper.isDebug() when the object is built; setDebug overrides it for
        // this config only.
        debug = BBHelper.isDebug();
    }

    public String getAppKey() {
        return appKey;
    }

    public AiolosCustomConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public AiolosCustomConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public AiolosCustomConfig setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getPlatform2() {
        return platform2;
    }

    public AiolosCustomConfig setPlatform2(String platform2) {
        this.platform2 = platform2;
        return this;
    }

    public String getProjectId() {
        return projectId;
    }

    public AiolosCustomConfig setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public AiolosCustomConfig setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public long getAccountId() {
        return accountId;
    }

    /**
     * Defaults to 0 when never set, and that 0 is passed to the SDK as is.
     */
    public AiolosCustomConfig setAccountId(long accountId) {
        this.accountId = accountId;
        return this;
    }

    public boolean isDisableLifeCycle() {
        return disableLifeCycle;
    }

    public AiolosCustomConfig setDisableLifeCycle(boolean disableLifeCycle) {
        this.disableLifeCycle = disableLifeCycle;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public AiolosCustomConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public AiolosCustomConfig setAllowToCollectAndroidId(boolean allow) {
        this.allowToCollectAndroidId = allow;
        return this;
    }

    public boolean getAllowToCollectAndroidId() {
        return allowToCollectAndroidId;
    }

    public AiolosCustomConfig setAllowToCollectGoogleAdId(boolean allow) {
        this.allowToCollectGoogleAdId = allow;
        return this;
    }

    public boolean getAllowToCollectGoogleAdId() {
        return allowToCollectGoogleAdId;
    }

    public boolean isEnableToInit() {
        return enableToInit;
    }

    public AiolosCustomConfig setEnableToInit(boolean enable) {
        this.enableToInit = enable;
        return this;
    }


    public int getClearEventDataSize() {
        return clearEventDataSize;
    }

    /**
     * No range check here; the only check is the above-zero test in AiolosHelper.aiolosInit.
     */
    public AiolosCustomConfig setClearEventDataSize(int size) {
        this.clearEventDataSize = size;
        return this;
    }

    /**
     * Setters have no effect until commit() is called. commit() starts the SDK with this config,
     * whether or not it came from AiolosHelper.init.
     */
    public void commit() {
        AiolosHelper.aiolosInit(this);
    }

}
