package com.jalnoren.aiolos.interfaces;

/** Told once when Aiolos.onExit has finished its upload and report. */
public interface IOnExitListener {
    void onExit();
}
