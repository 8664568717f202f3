package com.sylevo.sdk.model;

/**
 * Answer of get_login_phone_code / getpwd_mobile_reset; sessionid goes back as phpsessid.
 */
public class GetVerificationCodeResult extends BaseData {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
