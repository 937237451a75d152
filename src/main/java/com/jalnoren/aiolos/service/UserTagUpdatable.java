/*
 * Lets one call hand over a user tag as its creation time, key and value.
 */
package com.jalnoren.aiolos.service;

public interface UserTagUpdatable {
    void updateUserTag(long createdAt, String key, String value);
}
