/*
 * Shared request constants: the two client keys for OkHttpManger, method names, the charset text
 * and codes 1 for POST and 2 for GET.
 */
package com.sylevo.sdk.Okhttp;

/**
 * 请求参数
 */
public class HttpActionParams {

    public static String standardClient = "standardClient";
    public static String shortConnectClient = "shortConnectClient";
    public static String method = "POST";
    public static String methodPost = "POST";
    public static String encode="utf8";
    public static int GetMethod = 2;
    public static int PostMethod = 1;

}
