/*
 * Callback run when a named local lock turns out to be held already.
 */
package com.jalnoren.aiolos.device;

public interface ConflictListener {
    void onConflict();
}
