package com.sylevo.sdk.model;

/**
 * Answer of wx_switch / ali_switch / hb_switch: the pay op to use.
 */
public class PayDoPlatform extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String pay_do;
        private String pay_do_code;

        public String getPay_do() {
            return pay_do;
        }

        public String getPay_do_code() {
            return pay_do_code;
        }
    }
}
