package com.sylevo.sdk.utils;

/**
 * Click guards. isFastClick records the time of every call.
 */
public class IsFastClickUtils {
    private static long lastClickTime;
    private static long lastTenClickTime;
    private static int tenClickCount;
    private static final long TEN_CLICK_INTERVAL = 500;

    /**
     * True when the previous call was less than ms ago.
     */
    public static synchronized boolean isFastClick(int ms) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < ms;
        lastClickTime = now;
        return fast;
    }

    /**
     * Counts taps less than 500 ms apart and returns true from the 10th on, until resetTenClick
     * or a slower tap starts over.
     */
    public static synchronized boolean isTenClick() {
        long now = System.currentTimeMillis();
        if (now - lastTenClickTime > TEN_CLICK_INTERVAL) {
            tenClickCount = 0;
        }
        lastTenClickTime = now;
        tenClickCount++;
        return tenClickCount >= 10;
    }

    public static synchronized void resetTenClick() {
        tenClickCount = 0;
        lastTenClickTime = 0;
    }
}
