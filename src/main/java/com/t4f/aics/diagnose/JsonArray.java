/*
 * Extends JSONArray with a put that drops null and a parse helper that turns a JSONArray or JSON
 * array text into a JSONArray, giving null for anything else.
 */
package com.t4f.aics.diagnose;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 对JSONArray的派生类。可以支持直接put入null
 */
public class JsonArray extends JSONArray {
    /**
     * Returns this so calls can be chained, and a null value is dropped rather than stored.
     */
    public final JsonArray putNotNull(Object value) {
        if (value != null) super.put(value);
        return this;
    }

    public static JSONArray parse(Object object) {
        if (object == null) {
            return null;
        }

        if (object instanceof JSONArray) {
            return (JSONArray) object;
        } else if (object instanceof String) {
            // Surrounding whitespace is trimmed first, so " [1,2] " parses. Text that does not
            // start with [ and end with ] is rejected without trying, and malformed text inside
            // brackets also gives null.
            String key = ((String) object).trim();
            if (key != null && key.startsWith("[") && key.endsWith("]")) {
                try {
                    return new JSONArray(key);
                } catch (JSONException e) {

                }
            }
            return null;
        }

        return null;
    }
}
