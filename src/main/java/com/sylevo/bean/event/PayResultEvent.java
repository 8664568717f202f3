/*
 * Pairs a payment result code with a message. Both are set by the constructor and can be replaced
 * by the setters.
 */
package com.sylevo.bean.event;

public class PayResultEvent {

    private int payCode;
    private String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getPayCode() {
        return payCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }
}
