package com.sylevo.sdk.utils.phoneverify;

import org.json.JSONObject;

/**
 * 一键登录结果：原始返回和 token（失败时为 null）
 */
public class PhoneVerifyResp {
    private final JSONObject jsonObject;
    private final String token;

    public PhoneVerifyResp(JSONObject jsonObject, String token) {
        this.jsonObject = jsonObject;
        this.token = token;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getToken() {
        return token;
    }
}
