package com.jalnoren.aiolos.interfaces;

/** A delayed task run by DelayUtil. */
public interface Task {
    void run();
}
