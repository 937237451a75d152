package com.jalnoren.aiolos;

/**
 * Network settings: timeouts in seconds, whether request bodies, the header and answers are AES
 * encrypted, and the server addresses (the collect server's event upload, the switch request and
 * the ActionData endpoints' base).
 */
public class AiolosRequestConfig {
    private long connectTimeout = 15;
    private long writeTimeout = 15;
    private long readTimeout = 15;
    private boolean enCodeRequestData = true;
    private String eventUrl = "https://collect.tinykids.example/event";
    private String switchUrl = "https://switch.example";
    private String actionDataUrl = "https://collect.tinykids.example/ActionData/";

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isEnCodeRequestData() {
        return enCodeRequestData;
    }

    public void setEnCodeRequestData(boolean enCodeRequestData) {
        this.enCodeRequestData = enCodeRequestData;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    public String getSwitchUrl() {
        return switchUrl;
    }

    public void setSwitchUrl(String switchUrl) {
        this.switchUrl = switchUrl;
    }

    /** Base of the ActionData endpoints, ending with "/". */
    public String getActionDataUrl() {
        return actionDataUrl;
    }

    public void setActionDataUrl(String actionDataUrl) {
        this.actionDataUrl = actionDataUrl;
    }
}
