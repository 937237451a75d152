/*
 * Two static text helpers: decodeUnicode replaces each backslash-u escape that has four hex digits
 * with the character it encodes and copies every other character unchanged, and copyText puts a
 * string on the system clipboard as plain text and shows a short toast with it.
 */
package com.ralbetec.jalnoren.debug.core.config;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * Description: 文字相关工具类
 */
public class TextUtil {

    /**
     * unicode 转中文
     */
    public static String decodeUnicode(String unicodeStr) {
        // A null input gives null rather than an empty string.
        if (unicodeStr == null) {
            return null;
        }
        StringBuffer retBuf = new StringBuffer();
        int maxLoop = unicodeStr.length();
        for (int i = 0; i < maxLoop; i++) {
            if (unicodeStr.charAt(i) == '\\') {
                if ((i < maxLoop - 5) && ((unicodeStr.charAt(i + 1) == 'u') || (unicodeStr.charAt(i + 1) == 'U'))) {
                    try {
                        retBuf.append((char) Integer.parseInt(unicodeStr.substring(i + 2, i + 6), 16));
                        // Adding 5 here and 1 from the loop skips all six escape characters.
                        i += 5;
                    } catch (NumberFormatException e) {
                        // On bad hex digits only the backslash is written, and scanning resumes at
                        // the next character, so the rest of the sequence is copied literally.
                        retBuf.append(unicodeStr.charAt(i));
                    }
                } else {
                    retBuf.append(unicodeStr.charAt(i));
                }
            } else {
                retBuf.append(unicodeStr.charAt(i));
            }
        }
        return retBuf.toString();
    }

    /**
     * 复制内容到剪贴板
     */
    public static boolean copyText(Context context, String content) {
        //获取剪贴板管理器：
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", content);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            Toast.makeText(context, "已复制内容:" + content, Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            // Any failure, such as a null context, returns false and shows no toast.
            return false;
        }
    }
}
