/*
 * Callbacks that report SDK results for init, login, authentication, logout, payment, exit and
 * extension data.
 */
package com.sylevo;

import com.sylevo.sdk.model.ExtensionBean;
import com.sylevo.sdk.model.SDKUser;

public interface SDKCallBack {
    void onExitResult(boolean exit);

    void onInitResult(int code);

    void onAuthentication(SDKUser user);

    void onLoginResult(SDKUser user);

    void onLoginFail();

    void onLogoutResult(int code);

    void onPayResult(int code);

    void onExtension(ExtensionBean extension);
}
