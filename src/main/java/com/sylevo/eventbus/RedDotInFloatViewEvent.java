package com.sylevo.eventbus;

/**
 * Holds an overall red-dot flag plus optional custom and message dot events.
 */
public class RedDotInFloatViewEvent {

    boolean isRedDot;

    CustomRedDotEvent customRedDotEvent;

    MsgRedDotEvent msgRedDotEvent;

    /**
     * Keeps the given events by reference, so later changes to them show through here.
     */
    public RedDotInFloatViewEvent(boolean isRed, CustomRedDotEvent customRedDotEvent, MsgRedDotEvent msgRedDotEvent) {
        this.isRedDot = isRed;
        this.customRedDotEvent = customRedDotEvent;
        this.msgRedDotEvent = msgRedDotEvent;

    }

    /**
     * Leaves both nested events null, so readers must check before using them.
     */
    public RedDotInFloatViewEvent(boolean isRed) {
        isRedDot = isRed;

    }

    public CustomRedDotEvent getCustomRedDotEvent() {
        return customRedDotEvent;
    }

    public MsgRedDotEvent getMsgRedDotEvent() {
        return msgRedDotEvent;
    }

    public boolean isRedDot() {
        return isRedDot;
    }

    public void setCustomRedDotEvent(CustomRedDotEvent customRedDotEvent) {
        this.customRedDotEvent = customRedDotEvent;
    }

    public void setMsgRedDotEvent(MsgRedDotEvent msgRedDotEvent) {
        this.msgRedDotEvent = msgRedDotEvent;
    }

    public void setRedDot(boolean redDot) {
        isRedDot = redDot;
    }
}
