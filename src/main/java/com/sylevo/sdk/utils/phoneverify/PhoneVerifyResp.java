/*
 * Result type for one-key phone login, built from a JSON response and a token.
 */
package com.sylevo.sdk.utils.phoneverify;

import org.json.JSONObject;

/**
 * 一键登录结果：原始返回和 token（失败时为 null）
 */
public class PhoneVerifyResp {
    public PhoneVerifyResp(JSONObject jsonObject, String token) {
    }
}
