package com.jalnoren.aiolos.interfaces;

/** Session events from BaseLogic. */
public interface ISessionListener {
    /** A real pause: whether a new session was pending, and the foreground seconds. */
    void onPause(boolean isEnd, long duration);

    /** A first start: whether a new session began, the background seconds and the session id. */
    void onResume(boolean isEnd, long backgroundDuration, String sessionId);

    /** A forced flush (exit) with the foreground seconds. */
    void onFlush(long duration);
}
