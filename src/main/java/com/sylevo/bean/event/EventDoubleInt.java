package com.sylevo.bean.event;

/**
 * Two ints, month and year, both 0 until their setters are called.
 */
public class EventDoubleInt {
    private int month;
    private int year;

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
