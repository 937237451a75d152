package com.jalnoren.aiolos.pojo;

/** The body of UpdateTag: when the tag was set, its key and its value. */
public class UserTagEntry {
    private long createdAt;
    private String key;
    private UserTagItemEntry value;

    public UserTagEntry(long createdAt, String key, UserTagItemEntry value) {
        this.createdAt = createdAt;
        this.key = key;
        this.value = value;
    }
}
