/*
 * Keeps a line-oriented store of JSON records in the app's files directory, one record per
 * CRLF-terminated line, read back as a list. All methods are static synchronized, so they share
 * the class lock and reads, writes and clears never overlap. readLines can call clearFile while
 * already holding that lock.
 */
package com.jalnoren.aiolos.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import lombok.SneakyThrows;

public class FileUtil {

    /**
     * 获取应用 files 目录下的文件，不存在则创建
     *
     * @param fileName 文件名
     */
    @SneakyThrows
    public static synchronized File getOrCreateFile(Context context, String fileName) {
        // The file lives in app-private storage; it is created empty on first request and reused
        // after that.
        File fileParent = context.getFilesDir();
        File file = new File(fileParent, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    @SneakyThrows
    public static synchronized ArrayList<String> readLines(File file) {
        String line = null;
        ArrayList<String> lines = new ArrayList<String>();
        if (file != null) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                while ((line = reader.readLine()) != null) {
                    // Validation is all-or-nothing: the first non-JSON line discards the lines
                    // already read, empties the file and makes the method return null. Callers
                    // must therefore handle null as well as an empty list.
                    boolean isJson = new JsonChecker().isJson(line);
                    if (isJson) {
                        lines.add(line);
                    } else {
                        lines.clear();
                        lines = null;
                        clearFile(file);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null)
                    reader.close();
            }
        }
        return lines;
    }

    /**
     * 向file写入line, 结果表示是否success
     */
    @SneakyThrows
    public static synchronized boolean writeLine(File file, String line, boolean isAppend) {
        boolean res = false;
        if (file != null && line != null && !"".equals(line)) {
            FileWriter writer = null;
            try {
                writer = new FileWriter(file, isAppend);
                // Each record ends in CRLF, which readLine strips when the file is read back.
                writer.write(line + "\r\n");
                res = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            }
        }
        return res;
    }

    @SneakyThrows
    public static synchronized void clearFile(File file) {
        if (file != null) {
            String text = "";
            // Opening the writer without append truncates the file to zero length.
            FileWriter writer = new FileWriter(file);
            writer.write(text);
            writer.flush();
            writer.close();
        }
    }

}
