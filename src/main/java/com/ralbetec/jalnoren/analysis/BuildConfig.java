package com.ralbetec.jalnoren.analysis;

public final class BuildConfig {
    public static final int sdkVersionCode = 106;
}
