package com.sylevo.eventbus;

/**
 * Holds the close flag; this class exposes no accessor for it.
 */
public class AuthenticationCloseEvent {

    private boolean isClose;

    public AuthenticationCloseEvent(boolean isClose) {
        this.isClose = isClose;
    }
}
