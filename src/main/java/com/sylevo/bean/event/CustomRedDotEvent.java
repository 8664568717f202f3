/*
 * Carries one custom red-dot flag, set by the constructor and changeable later through setRedDot.
 */
package com.sylevo.bean.event;

public class CustomRedDotEvent {

    boolean isRedDot;

    public CustomRedDotEvent(boolean isRed){
        isRedDot = isRed;
    }

    public boolean isRedDot() {
        return isRedDot;
    }

    public void setRedDot(boolean redDot) {
        isRedDot = redDot;
    }
}
