package com.sylevo.sdk.utils;

public class StringHelper {

    /**
     * True for null, "" and whitespace only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
