/*
 * Common parent of the answer beans; subclasses add their info or data payload on top of ret and
 * msg.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;

/**
 * Envelope of every answer: ret (1 = success) and msg.
 */
public class BaseData implements Serializable {
    /**
     * 0 until set, which differs from the success value 1.
     */
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
