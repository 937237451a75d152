/*
 * Writes a whole string to a file, or reads a whole file into a string. I/O errors are rethrown
 * unchecked through SneakyThrows rather than caught.
 */
package com.jalnoren.aiolos.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;

import lombok.SneakyThrows;

public class FileIo {

    @SneakyThrows
    public static boolean writeText(File file, String line, boolean isAppend) {
        boolean res = false;
        // A null file, null line or empty line writes nothing and returns false. No line separator
        // is added, and isAppend false replaces the existing contents.
        if (file != null && line != null && !"".equals(line)) {
            FileWriter writer = new FileWriter(file, isAppend);
            writer.write(line);
            writer.flush();
            writer.close();
            res = true;
        }
        return res;
    }

    @SneakyThrows
    public static String readText(File file) {
        String result = "";
        // A null file gives an empty string.
        if (file != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            InputStream inputStream = new FileInputStream(file);
            int n;
            while((n = inputStream.read(buffer)) != -1) {
                // The bytes are decoded once, with the platform default charset, after the last chunk.
                bytes.write(buffer, 0, n);
            }

            inputStream.close();
            result = bytes.toString();
        }
        return result;
    }
}
