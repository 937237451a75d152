/*
 * Gzip-compresses a string and returns the compressed bytes as Base64 text. Null or empty input
 * gives null, and so does any I/O failure.
 */
package com.jalnoren.aiolos.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

public class Compressor {

    public static String compressToBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            GZIPOutputStream gs = new GZIPOutputStream(os);// gzip进行压缩
            // The text is encoded with the platform default charset, so whatever decodes it must
            // use the same charset.
            gs.write(str.getBytes());
            // Closing the gzip stream writes its trailer, so the buffer holds complete gzip data
            // only after this call.
            gs.close();
            byte[] bytes = os.toByteArray();
            os.flush();
            os.close();
            // Base64.DEFAULT breaks the output into lines with newline characters.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
