package com.jalnoren.aiolos.interfaces;

/** Receives the stored usage total, in seconds, when a new session starts. */
public interface IGetAppLastUseDurationListener {
    void receive(long duration);
}
