/*
 * Receives results from the SDK: status codes for init, logout and pay, a CommonSdkUser on login
 * success and on authentication, a boolean on exit, and an extension bean.
 */
package com.solvovex.sdk.callback;

import com.solvovex.sdk.bean.CommonExtensionBean;
import com.solvovex.sdk.bean.CommonSdkUser;

public interface ICommonSDKCallBack {
    /**
     * 初始化
     */
    void onInitResult(int code);

    /**
     * 登录
     */
    void onLoginResult(CommonSdkUser user);

    /**
     * Carries no user and no code, unlike onLoginResult.
     */
    void onLoginFail();

    /**
     * 注销结果
     */
    void onLogoutResult(int code);
    /**
     * 支付结果返回
     */
    void onPayResult(int code);
    /**
     * 退出
     */
    void onExitResult(boolean result);
    /**
     *额外拓展
     */
    void onExtension(CommonExtensionBean extensionBean);
    /**
     * 实名认证结果返回
     */
    void onAuthentication(CommonSdkUser user);

}
