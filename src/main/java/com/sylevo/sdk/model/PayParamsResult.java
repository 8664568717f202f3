/*
 * Binds the answer to a pay request; the nested InfoBean's fields match the answer's keys by name.
 * There are only getters, so values arrive through reflection-based binding such as the Gson
 * binding in RequestCall, and any key missing from the answer leaves its getter returning null.
 */
package com.sylevo.sdk.model;

/**
 * Answer of a pay op on pm.php: what the chosen pay channel needs.
 */
public class PayParamsResult extends BaseData {
    /**
     * Null when the answer carries no info object.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String mll;
        private String now;
        private String sU;
        private String token_id;
        private String oi;
        private String appletAppId;
        private String appletId;
        private String appletTokenId;

        public String getMll() {
            return mll;
        }

        public String getNow() {
            return now;
        }

        public String getsU() {
            return sU;
        }

        public String getToken_id() {
            return token_id;
        }

        public String getOi() {
            return oi;
        }

        public String getAppletAppId() {
            return appletAppId;
        }

        public String getAppletId() {
            return appletId;
        }

        public String getAppletTokenId() {
            return appletTokenId;
        }
    }
}
