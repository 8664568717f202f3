/*
 * Sends messages to android.util.Log, with the tag "sylevo" unless the caller gives one.
 * String.valueOf turns a null message into "null" rather than passing null on. isDebuggable checks
 * the host application's debuggable flag.
 */
package com.sylevo.sdk.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.sylevo.TlSdk;

/**
 * SDK log through android.util.Log, default tag "sylevo".
 */
public class Logger {
    private static final String TAG = "sylevo";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    /**
     * True when the host application is built debuggable.
     */
    public static boolean isDebuggable() {
        Context app = TlSdk.getInstance().getApplication();
        // Returns false while the SDK has no application. Otherwise it tests the FLAG_DEBUGGABLE
        // bit in the application flags.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
