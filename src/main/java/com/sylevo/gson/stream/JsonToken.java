/*
 * Lists the kinds of JSON stream token, ending with END_DOCUMENT.
 */
package com.sylevo.gson.stream;

/**
 * Json类型描述
 */
public enum JsonToken {
    BEGIN_ARRAY,
    END_ARRAY,
    BEGIN_OBJECT,
    END_OBJECT,
    NAME,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL,
    END_DOCUMENT;
}
