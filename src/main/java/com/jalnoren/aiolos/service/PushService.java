package com.jalnoren.aiolos.service;

/** Marker of the push token implementation. */
public interface PushService {
}
