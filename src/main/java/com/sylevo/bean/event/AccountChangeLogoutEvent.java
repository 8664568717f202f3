/*
 * Holds no data, so its type alone is what receivers act on.
 */
package com.sylevo.bean.event;

public class AccountChangeLogoutEvent {

    public AccountChangeLogoutEvent() {
    }

}
