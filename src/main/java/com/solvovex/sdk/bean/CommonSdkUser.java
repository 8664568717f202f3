/*
 * Holds one user's identity as plain mutable fields: IDs, token and names on the multi-platform
 * side and on the third-party platform, plus two int flags and a free-text extension string.
 * ICommonSDKCallBack hands an instance to onLoginResult and onAuthentication. No setter validates
 * its input, so nulls and empty strings are stored exactly as given.
 */
package com.solvovex.sdk.bean;

public class CommonSdkUser {
    /** 多平台用户ID */
    private String userID;
    /** 多平台用户Token */
    private String token;
    /** 多平台用户名 */
    private String username;
    /** 当前用户第三方平台userId */
    private String thirdUserID;
    /** 当前用户第三方平台名称 */
    private String thirdUsername;
    /** 用户是否绑定手机号 */
    private int bindPhone;
    /**
     * Kept as a bare int like bindPhone, and nothing here defines which values it may take.
     */
    private int fcm;
    /** 拓展字段 */
    private String extension;

    public int getBindPhone() {
        return bindPhone;
    }

    public String getExtension() {
        return extension;
    }

    public int getFcm() {
        return fcm;
    }

    public String getThirdUserID() {
        return thirdUserID;
    }

    public String getThirdUsername() {
        return thirdUsername;
    }

    public String getToken() {
        return token;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Any int is accepted, because the yes/no meaning in the field's comment is not mapped to
     * fixed values here.
     */
    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    public void setThirdUserID(String thirdUserID) {
        this.thirdUserID = thirdUserID;
    }

    public void setThirdUsername(String thirdUsername) {
        this.thirdUsername = thirdUsername;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
