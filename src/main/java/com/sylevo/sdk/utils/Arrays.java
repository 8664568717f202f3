package com.sylevo.sdk.utils;

public class Arrays {

    /**
     * True when value equals one of the array's elements.
     */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String s : array) {
            if (s == null ? value == null : s.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
