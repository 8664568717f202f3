package com.sylevo.eventbus;

/**
 * Message red-dot flag, set at construction and changeable through setReadDot.
 */
public class MsgRedDotEvent {

    boolean isReadDot;

    public MsgRedDotEvent(boolean isRed){
        isReadDot = isRed;
    }

    public boolean isReadDot() {
        return isReadDot;
    }

    public void setReadDot(boolean readDot) {
        isReadDot = readDot;
    }
}
