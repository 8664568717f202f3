/*
 * Holds a message string fixed at construction and exposed through getMsg.
 */
package com.sylevo.bean.event;

public class GetEventNotify {

    private String mMsg;

    public GetEventNotify(String msg){
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

}
