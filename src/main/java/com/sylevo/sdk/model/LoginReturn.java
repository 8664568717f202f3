/*
 * Login answer whose info adds account, session and status fields to the real-name notice fields
 * from AuthenMsg. uname, fcm, adult and bindPhone have setters, so those values can be changed
 * after the object is built; the other fields are read-only.
 */
package com.sylevo.sdk.model;

/**
 * Answer of login / check_login_phone_code / unlogin.
 */
public class LoginReturn extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    /**
     * Because this extends AuthenMsg, LoginControl.loginError can pass it straight to the
     * real-name notice dialog.
     */
    public static class InfoBean extends AuthenMsg {
        private String uid;
        private String uname;
        private String p;
        private String sessionid;
        private String phone;
        private int fcm;
        private int adult;
        private int bindPhone;
        private int cp_login_callback_type;

        public String getUid() {
            return uid;
        }

        /**
         * LoginControl uses uname as the key for saving the account, for the config request and
         * for the welcome toast.
         */
        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getP() {
            return p;
        }

        public String getSessionid() {
            return sessionid;
        }

        public String getPhone() {
            return phone;
        }

        public int getFcm() {
            return fcm;
        }

        public void setFcm(int fcm) {
            this.fcm = fcm;
        }

        public void setAdult(int adult) {
            this.adult = adult;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(int bindPhone) {
            this.bindPhone = bindPhone;
        }

        public int getCp_login_callback_type() {
            return cp_login_callback_type;
        }
    }
}
