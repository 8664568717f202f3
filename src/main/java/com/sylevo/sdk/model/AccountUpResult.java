package com.sylevo.sdk.model;

/**
 * Answer of accountUp type 1: info.state 1 = the account can be upgraded.
 */
public class AccountUpResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int state;

        public int getState() {
            return state;
        }
    }
}
