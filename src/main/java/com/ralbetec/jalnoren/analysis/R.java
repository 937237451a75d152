package com.ralbetec.jalnoren.analysis;

public final class R {
    private R() {
    }
}
