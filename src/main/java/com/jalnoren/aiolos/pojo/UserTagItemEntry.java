package com.jalnoren.aiolos.pojo;

/** The value part of a user tag. */
public class UserTagItemEntry {
    private String value;

    public UserTagItemEntry(String value) {
        this.value = value;
    }
}
