package com.sylevo.bean.event;

/**
 * Message red-dot flag, set at construction and changeable through setRedDot.
 */
public class MsgRedDotEvent {

    boolean isRedDot;

    public MsgRedDotEvent(boolean isRed){
        isRedDot = isRed;
    }

    public boolean isRedDot() {
        return isRedDot;
    }

    public void setRedDot(boolean redDot) {
        isRedDot = redDot;
    }
}
