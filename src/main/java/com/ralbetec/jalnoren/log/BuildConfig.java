package com.ralbetec.jalnoren.log;

public final class BuildConfig {
    public static final int sdkVersionCode = 104;
}
