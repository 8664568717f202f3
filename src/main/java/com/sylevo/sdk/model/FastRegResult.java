package com.sylevo.sdk.model;

/**
 * Answer of get_reg_user / fastreg: a proposed account and password.
 */
public class FastRegResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String uname;
        private String pwd;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
