/*
 * Callback receiving a single string result, used by cache cleanup requests.
 */
package com.jalnoren.aiolos.device;

public interface StringCallback {
    void onResult(String path);
}
