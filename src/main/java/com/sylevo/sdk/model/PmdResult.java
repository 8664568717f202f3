package com.sylevo.sdk.model;

/**
 * Answer of pmd: the pay dialog's banner text.
 */
public class PmdResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
