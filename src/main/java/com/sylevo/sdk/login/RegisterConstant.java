/*
 * One static string that any class can overwrite; it starts empty.
 */
package com.sylevo.sdk.login;

/**
 * 最近一次登录/注册的方式（"mobile" 手机验证码，"farstregister" 快速注册）
 */
public class RegisterConstant {
    public static String register_way = "";
}
