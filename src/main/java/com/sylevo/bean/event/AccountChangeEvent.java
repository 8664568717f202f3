package com.sylevo.bean.event;

/**
 * Carries one account name, stored as given, null included.
 */
public class AccountChangeEvent {

    private String uNmae;
    public AccountChangeEvent(String name) {
        this.uNmae = name;
    }

    public String getuNmae() {
        return uNmae;
    }

    public void setuNmae(String uNmae) {
        this.uNmae = uNmae;
    }
}
