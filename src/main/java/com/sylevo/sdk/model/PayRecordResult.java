/*
 * Binds a records answer: two top-level strings plus a list of DataBean rows of three strings
 * each. Every value stays a string, so any number parsing is left to the caller, and data stays
 * null, not empty, when the answer has no such key.
 */
package com.sylevo.sdk.model;

import java.util.List;

/**
 * Answer of get_yb_list: recharge records of one month.
 */
public class PayRecordResult extends BaseData {
    private String date;
    private String allM;
    private List<DataBean> data;

    public String getDate() {
        return date;
    }

    public String getAllM() {
        return allM;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String prdN;
        private String date;
        private String oiM;

        public String getPrdN() {
            return prdN;
        }

        public String getDate() {
            return date;
        }

        public String getOiM() {
            return oiM;
        }
    }
}
