package com.jalnoren.aiolos.service;

/** Marker of the device report implementation. */
public interface ReportService {
}
