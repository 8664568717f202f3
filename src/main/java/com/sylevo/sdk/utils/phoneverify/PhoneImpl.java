package com.sylevo.sdk.utils.phoneverify;

import android.app.Activity;
import android.os.Handler;

/**
 * 一键登录（运营商取号）接入接口，由接入方实现后交给 PhoneLoginManager.setPhoneImpl。
 * 结果经 handler 发回：msg.obj 为 JSONObject {"jsonObject": JSONObject, "token": String}，
 * msg.what 1 成功，0 失败。
 */
public interface PhoneImpl {
    void init(Activity activity, String appId, String appKey, Handler handler);

    void autoLogin();

    void login();
}
