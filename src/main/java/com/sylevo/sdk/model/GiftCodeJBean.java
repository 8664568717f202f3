package com.sylevo.sdk.model;

/**
 * Answer of get_gamecode: the claimed gift code.
 */
public class GiftCodeJBean extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
