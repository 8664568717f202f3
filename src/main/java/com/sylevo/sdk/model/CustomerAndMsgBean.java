/*
 * Holds the customer-service answer: contact strings in data and messages nested as
 * data.message_list.list. The nested classes are static, so getClone can build a MessageListBean
 * on its own. Every class here exposes only getters, apart from that copy method.
 */
package com.sylevo.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer-service contacts and messages (data.message_list.list).
 */
public class CustomerAndMsgBean extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String tel;
        private String qq;
        private String qq_group;
        private String online_url;
        private MessageListBean message_list;

        public String getTel() {
            return tel;
        }

        public String getQq() {
            return qq;
        }

        public String getQq_group() {
            return qq_group;
        }

        public String getOnline_url() {
            return online_url;
        }

        public MessageListBean getMessage_list() {
            return message_list;
        }

        public static class MessageListBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /** A copy with its own list, so later changes to this one do not reach it. */
            public MessageListBean getClone() {
                MessageListBean clone = new MessageListBean();
                // Only the list is copied. The ListBean items stay shared with the original, so a
                // change inside an item shows in both. A null list stays null in the copy.
                clone.list = list == null ? null : new ArrayList<ListBean>(list);
                return clone;
            }

            /**
             * One message: title, content, create_time kept as a string, and url.
             */
            public static class ListBean {
                private String title;
                private String content;
                private String create_time;
                private String url;

                public String getTitle() {
                    return title;
                }

                public String getContent() {
                    return content;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
