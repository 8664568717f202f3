/*
 * Error codes offset from 10000: 10010 for bad JSON, 10011 for empty JSON, 10022 for unknown
 * errors.
 */
package com.sylevo.sdk.Okhttp;

/**
 *自定义错误类型
 */
public @interface DataCode {
    //请求正常，但是解析错误
    int CODE_JSON_ANALYSIS_ERROR = 10000;
    //json错误
    int CODE_JSON_ERROR = CODE_JSON_ANALYSIS_ERROR + 10;
    int CODE_JSON_EMPTY = CODE_JSON_ANALYSIS_ERROR + 11;
    //未知错误
    int CODE_UNKNOWN_ERROR = CODE_JSON_ERROR + 12;
}
