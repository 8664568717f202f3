/*
 * Callback fired once a password change has been saved successfully.
 */
package com.sylevo.sdk.dialog.callback;

public interface ChangePsdCallBack {
    /** 密码跟新成功后的回调  */
    void changePsdSucceed();
}
