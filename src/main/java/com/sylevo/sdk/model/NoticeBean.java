/*
 * Notice list answer. Each entry in data has an id, a title, a date string, an int read flag and a
 * URL.
 */
package com.sylevo.sdk.model;

import java.util.List;

/**
 * Answer of get_gg: the notice list.
 */
public class NoticeBean extends BaseData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String notice_id;
        private String title;
        private String tdate;
        private int read;
        private String URL;

        public String getNotice_id() {
            return notice_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTdate() {
            return tdate;
        }

        public int getRead() {
            return read;
        }

        /**
         * read is the only field with a setter, so marking a notice changes just this object.
         */
        public void setRead(int read) {
            this.read = read;
        }

        public String getURL() {
            return URL;
        }
    }
}
