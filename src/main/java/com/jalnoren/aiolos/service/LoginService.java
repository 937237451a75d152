package com.jalnoren.aiolos.service;

/** Marker of the login action implementation. */
public interface LoginService {
}
