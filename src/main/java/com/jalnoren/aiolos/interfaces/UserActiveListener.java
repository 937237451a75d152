package com.jalnoren.aiolos.interfaces;

public interface UserActiveListener {
    void onTick();
}
