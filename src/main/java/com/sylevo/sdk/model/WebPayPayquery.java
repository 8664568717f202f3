/*
 * Binds a pay-status query answer; success is a string, so compare it with "1" rather than
 * parsing.
 */
package com.sylevo.sdk.model;

/**
 * Answer of Payquery: info.success "1" paid, "0" unpaid.
 */
public class WebPayPayquery extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String success;

        public String getSuccess() {
            return success;
        }
    }
}
