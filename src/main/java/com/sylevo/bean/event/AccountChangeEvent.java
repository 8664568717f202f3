/*
 * Carries the user name for an account change, given at construction and replaceable later.
 */
package com.sylevo.bean.event;

public class AccountChangeEvent {

    private String userName;
    public AccountChangeEvent(String name) {
        this.userName = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
