package com.jalnoren.aiolos.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * XXTEA decryption of the legacy stored header data: Base64 text of XXTEA cipher bytes whose plain
 * form ends with its own length (little-endian words); the key is the key text's UTF-8 bytes padded
 * to 16. Returns null when the data cannot be decrypted.
 */
public class XxteaCipher {

    private static final int DELTA = 0x9E3779B9;

    public static String decryptFromBase64(String data, String key) {
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            int[] v = toInts(bytes);
            int[] k = toInts(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16));
            byte[] plain = toBytes(decrypt(v, k));
            return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int p, y, z, e;
        int q = 6 + 52 / (n + 1);
        int sum = q * DELTA;
        y = v[0];
        while (sum != 0) {
            e = sum >>> 2 & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
        return v;
    }

    private static int[] toInts(byte[] data) {
        int[] result = new int[(data.length + 3) >>> 2];
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    /** The bytes before the trailing length word, or null when that length does not fit. */
    private static byte[] toBytes(int[] data) {
        int n = data[data.length - 1];
        int max = (data.length - 1) << 2;
        if (n < max - 3 || n > max) {
            return null;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
