/*
 * Checks the current looper: on the main thread the toast is shown directly, otherwise a Runnable
 * is posted to a main-looper Handler and runs later. A null context or text is ignored, but an
 * empty string still shows.
 */
package com.sylevo.sdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whatever thread calls.
 */
public class ToastUtils {

    public static void toastShow(final Context context, final String msg) {
        if (context == null || msg == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
