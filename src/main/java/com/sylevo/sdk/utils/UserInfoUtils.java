package com.sylevo.sdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Formats response bodies for the debug log.
 */
public class UserInfoUtils {

    /**
     * The body as logged: unchanged.
     */
    public static String getUserInfoJson(String body) {
        return body;
    }

    /**
     * Re-serialises a JSON body so that \\u escapes show as characters; other text is returned
     * unchanged.
     */
    public static String getUtf8Json(String json) {
        if (json == null) {
            return null;
        }
        String trimmed = json.trim();
        try {
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString();
            } else if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString();
            }
        } catch (Exception ignored) {
        }
        return json;
    }
}
