/*
 * Stand-in for the device-id (OAID) service com.u2020.sdk.env.Tattoo. The real service is not
 * available, so it answers as a device without an OAID: valid("") on a background thread.
 */
package com.u2020.sdk.env;

import android.app.Activity;

public class Tattoo {

    public interface O {
        void valid(String oaid);
    }

    public static void o(Activity activity, final O o) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                o.valid("");
            }
        }).start();
    }
}
