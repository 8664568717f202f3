/*
 * Callbacks for a login URL timing out and for account switching.
 */
package com.sylevo.sdk.dialog.callback;

public interface SwiAccountCallBack {
    /** 登录url超时 */
    void timeOutLogin();
    /** 切换账户 */
    void swiAccount();
}
