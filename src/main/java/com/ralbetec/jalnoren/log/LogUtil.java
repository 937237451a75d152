/*
 * Formats values into text and prints them to logcat through Log.println at a level the caller
 * gives. log joins any objects into one message, json pretty-prints JSON text or an object, and
 * xml indents XML. All three end in print, which can frame the message and falls back to the
 * config's global tag. If json or xml cannot parse the input, they print it unformatted.
 */
package com.ralbetec.jalnoren.log;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Prints to logcat at the given android.util.Log level; init registers the log module.
 */
public final class LogUtil {

    /**
     * The frame for a message a\nb is the top line, then "│ a" and "│ b", then the bottom line,
     * each on its own line.
     */
    private static final String TOP_BORDER = "┌────────────────────────────────────────────────────────";
    private static final String LEFT_BORDER = "│ ";
    private static final String BOTTOM_BORDER = "└────────────────────────────────────────────────────────";

    private static final Config CONFIG = new Config();
    /**
     * Pretty printing indents the output, and serializeNulls keeps fields whose value is null
     * instead of dropping them.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().create();

    private LogUtil() {
    }

    /**
     * Registers the log module with the ModuleManager; the returned config may be changed after.
     */
    public static Config init() {
        return LogHelper.init();
    }

    public static Config getConfig() {
        return CONFIG;
    }

    /**
     * One object prints as it is; several print one per line as args[i].
     */
    static void log(boolean border, int level, String tag, Object... objects) {
        String msg;
        // A single argument gets no args[] prefix. Zero arguments go to the loop, which builds an
        // empty message.
        if (objects.length == 1) {
            msg = toString(objects[0]);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < objects.length; i++) {
                // For the objects "a" and 3 the message is args[0] = a, a line break, and args[1]
                // = 3.
                sb.append(i == 0 ? "" : "\n").append("args[").append(i).append("] = ").append(toString(objects[i]));
            }
            msg = sb.toString();
        }
        print(border, level, tag, msg);
    }

    /**
     * A string is parsed as JSON; any other object is turned into JSON by gson.
     */
    static void json(int level, String tag, Object object) {
        String msg;
        try {
            // Text that is not valid JSON makes parseString throw, so the text is printed as
            // given.
            msg = object instanceof String
                    ? GSON.toJson(JsonParser.parseString((String) object))
                    : GSON.toJson(object);
        } catch (Exception e) {
            msg = String.valueOf(object);
        }
        print(false, level, tag, msg);
    }

    static void xml(int level, String tag, String xml) {
        String msg;
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter writer = new StringWriter();
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(writer));
            msg = writer.toString().trim();
        } catch (Exception e) {
            // Malformed or null XML ends here, and null prints as the text null.
            msg = String.valueOf(xml);
        }
        print(false, level, tag, msg);
    }

    /**
     * Arrays print their contents, other objects as String.valueOf.
     */
    private static String toString(Object object) {
        // Wrapping the object lets deepToString print nested arrays by content. An int[] of 1 and
        // 2 gives [[1, 2]], and dropping the outer brackets leaves [1, 2]. A string s gives s, and
        // null gives null.
        String s = Arrays.deepToString(new Object[]{object});
        return s.substring(1, s.length() - 1);
    }

    private static void print(boolean border, int level, String tag, String msg) {
        if (border) {
            msg = TOP_BORDER + "\n" + LEFT_BORDER + msg.replace("\n", "\n" + LEFT_BORDER) + "\n" + BOTTOM_BORDER;
        }
        // TextUtils.isEmpty treats a null tag and an empty tag alike, so both print under
        // globalTag.
        Log.println(level, TextUtils.isEmpty(tag) ? CONFIG.globalTag : tag, msg);
    }

    /**
     * Created once as CONFIG inside LogUtil, and the private constructor keeps other classes from
     * making their own.
     */
    public static final class Config {

        /**
         * Tag of the calls that give none.
         */
        private final String globalTag = "LogUtil";

        private Config() {
        }
    }
}
