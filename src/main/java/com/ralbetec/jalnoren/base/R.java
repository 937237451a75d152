package com.ralbetec.jalnoren.base;

public final class R {
    /**
     * Prevent instanlisze
     */
    private R() {}
}
