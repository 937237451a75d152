package com.ralbetec.jalnoren.analysis.aiolos;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131623979;
        private string() {
        }
    }
}
