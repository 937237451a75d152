/*
 * Three promote fields have setters but no getters, so the class never hands them back itself.
 * Each keeps the last string it was given, or null if never set.
 */
package com.jalnoren.aiolos.pojo;

/** Huawei promote info, stored as JSON until the next DeviceInit. */
public class PromoteInfoBean {
    private String virtualChannel;
    private String clickTime;
    private String installCompleteTime;

    public void setVirtualChannel(String virtualChannel) {
        this.virtualChannel = virtualChannel;
    }

    public void setClickTime(String clickTime) {
        this.clickTime = clickTime;
    }

    public void setInstallCompleteTime(String installCompleteTime) {
        this.installCompleteTime = installCompleteTime;
    }
}
