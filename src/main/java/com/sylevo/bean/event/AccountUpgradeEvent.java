package com.sylevo.bean.event;

/**
 * Carries one account name, stored as given, null included.
 */
public class AccountUpgradeEvent {
    private String uNmae;
    public AccountUpgradeEvent(String name) {
        this.uNmae = name;
    }

    public String getuNmae() {
        return uNmae;
    }

    public void setuNmae(String uNmae) {
        this.uNmae = uNmae;
    }
}
