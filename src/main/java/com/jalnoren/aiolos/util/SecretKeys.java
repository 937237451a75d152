package com.jalnoren.aiolos.util;

public class SecretKeys {

    /** The AES key of the collect protocol (16 bytes), shared with the server. */
    private static final String PROTOCOL_KEY = "Aiolos#Collect16";

    public static String decodeKey() {
        return PROTOCOL_KEY;
    }
}
