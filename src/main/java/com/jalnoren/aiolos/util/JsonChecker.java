/*
 * Tells whether text begins with a JSON object or array. Scalars such as 42 or "x" give false, and
 * so does text that cannot be parsed.
 */
package com.jalnoren.aiolos.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonChecker {

    /** Whether the text is one JSON object or array. */
    public boolean isJson(String text) {
        try {
            // Only the first value is read, so trailing text, as in "{}x", still counts as JSON.
            Object value = new JSONTokener(text).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (JSONException e) {
            return false;
        }
    }
}
