/*
 * Holds one stay-time row with plain getters and setters, and prints all five fields in toString.
 * Values are stored unchanged, so keeping totalSeconds in step with seconds across updates rests
 * with the caller.
 */
package com.jalnoren.aiolos.pojo;

/** One stay-time row: the session, its creation time (ms), the stretch and total seconds, and whether it updates an earlier row. */
public class UserActiveBean {
    private String sessionID;
    private long createDate;
    /**
     * The update marker is an int, not a boolean; it starts at 0 and the class accepts any value.
     */
    private int isUpdate;
    private long seconds;
    private long totalSeconds;

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public long getTotalSeconds() {
        return totalSeconds;
    }

    public void setTotalSeconds(long totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, so a fresh row gives UserActiveBean{sessionID=null,
        // createDate=0, isUpdate=0, seconds=0, totalSeconds=0}.
        return "UserActiveBean{sessionID=" + sessionID + ", createDate=" + createDate + ", isUpdate=" + isUpdate
                + ", seconds=" + seconds + ", totalSeconds=" + totalSeconds + "}";
    }
}
