/*
 * Mutable holder for the app's startup settings, filled through setters before Aiolos.startup and
 * then kept by AiolosConfig.apply. Getters return the fields as set, except that the oaid, aaid
 * and vaid getters read AiolosConfig's static fields instead of this object. The Android id and
 * advertising id collect flags and enableToInit default to true. The Imei, Mac and Serial flags
 * default to false and have no setters here.
 */
package com.jalnoren.aiolos;

/**
 * The settings the app hands to Aiolos.startup. Plain fields only, so it can be logged as JSON.
 */
public class AiolosConfigBuild {
    /**
     * Copied into AiolosConfig.appKey by apply.
     */
    private String appKey;
    /**
     * An underscore form such as "12_4" is split by AiolosConfig.apply into channel 12 and sub
     * channel 4.
     */
    private String channel;
    private String platform;
    private String platform2;
    private String projectID;
    private String productID;
    private boolean lifeCycleFromApp;
    private long accountId;
    /**
     * True unless the app sets it false.
     */
    private boolean enableToInit = true;
    private boolean allowToCollectAndroidId = true;
    /**
     * Copied to AiolosConfig.advertisingIdEnabled by apply, while
     * AiolosConfig.isAllowToCollectGoogleAdId reads this field each time it is called.
     */
    private boolean allowToCollectGoogleAdId = true;
    private boolean allowToCollectImei;
    private boolean allowToCollectMac;
    private boolean allowToCollectSerial;
    /** Size in MB at which the event cache is wiped instead of read. */
    private int clearEventDataSize = 5;
    /**
     * apply copies it into AiolosConfig's three debug flags.
     */
    private boolean debug;
    private String xxteaKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform2() {
        return platform2;
    }

    public void setPlatform2(String platform2) {
        this.platform2 = platform2;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setLifeCycleFromApp(boolean lifeCycleFromApp) {
        this.lifeCycleFromApp = lifeCycleFromApp;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public boolean isEnableToInit() {
        return enableToInit;
    }

    public void setEnableToInit(boolean enableToInit) {
        this.enableToInit = enableToInit;
    }

    public boolean isAllowToCollectAndroidId() {
        return allowToCollectAndroidId;
    }

    public void setAllowToCollectAndroidId(boolean allowToCollectAndroidId) {
        this.allowToCollectAndroidId = allowToCollectAndroidId;
    }

    public boolean isAllowToCollectGoogleAdId() {
        return allowToCollectGoogleAdId;
    }

    public void setAllowToCollectGoogleAdId(boolean allowToCollectGoogleAdId) {
        this.allowToCollectGoogleAdId = allowToCollectGoogleAdId;
    }

    public boolean isAllowToCollectImei() {
        return allowToCollectImei;
    }

    public boolean isAllowToCollectMac() {
        return allowToCollectMac;
    }

    public boolean isAllowToCollectSerial() {
        return allowToCollectSerial;
    }

    public int getClearEventDataSize() {
        return clearEventDataSize;
    }

    /**
     * There is no range check, so zero or a negative size is stored as given.
     */
    public void setClearEventDataSize(int clearEventDataSize) {
        this.clearEventDataSize = clearEventDataSize;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Key of the legacy XXTEA store; none by default, so nothing is migrated. */
    public String getXxteaKey() {
        return xxteaKey;
    }

    /** The ids set through Aiolos.setOaid and friends. */
    public String getOaid() {
        // Reads AiolosConfig's static value rather than a field of this build, so every build
        // returns the same id.
        return AiolosConfig.oaid;
    }

    public String getAaid() {
        return AiolosConfig.aaid;
    }

    public String getVaid() {
        return AiolosConfig.vaid;
    }
}
