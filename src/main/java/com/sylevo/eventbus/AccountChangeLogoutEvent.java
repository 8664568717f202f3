package com.sylevo.eventbus;

/**
 * Has no fields, so only its type tells it apart.
 */
public class AccountChangeLogoutEvent {

    public AccountChangeLogoutEvent() {
    }

}
