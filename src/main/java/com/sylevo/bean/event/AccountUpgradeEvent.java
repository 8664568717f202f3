/*
 * Carries the user name for an account upgrade, given at construction and replaceable later.
 */
package com.sylevo.bean.event;

public class AccountUpgradeEvent {
    private String userName;
    public AccountUpgradeEvent(String name) {
        this.userName = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
