package com.jalnoren.aiolos.service;

/**
 * 设备初始化实现所用的标记接口。
 */
public interface DeviceTask {
}
