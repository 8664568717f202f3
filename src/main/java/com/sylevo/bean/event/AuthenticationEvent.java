/*
 * Mutable holder for a user name, an int code and a string, filled only through setters. Until
 * they are set, the code is 0 and both strings are null.
 */
package com.sylevo.bean.event;

public class AuthenticationEvent {
    private String userName;
    private int code;
    private String mString;

    public int getCode() {
        return code;
    }

    public String getmString() {
        return mString;
    }

    public String getUserName() {
        return userName;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setmString(String mString) {
        this.mString = mString;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
