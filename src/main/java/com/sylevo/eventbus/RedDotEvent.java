package com.sylevo.eventbus;

/**
 * Red-dot flag, given at construction and changeable through setRedDot.
 */
public class RedDotEvent {

    boolean isRedDot;

    public RedDotEvent(boolean isRed){
        isRedDot = isRed;
    }

    public boolean isRedDot() {
        return isRedDot;
    }

    public void setRedDot(boolean redDot) {
        isRedDot = redDot;
    }
}
