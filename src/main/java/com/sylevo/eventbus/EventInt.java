package com.sylevo.eventbus;

/**
 * Position is set only through the constructor and cannot change afterwards.
 */
public class EventInt {

    public EventInt(int position) {
        this.position = position;
    }

    private int position;

    public int getPosition() {
        return position;
    }
}
