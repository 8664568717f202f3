/*
 * Logs whether an outgoing SMS was sent, judged by the result code the sending broadcast carries:
 * RESULT_OK logs success and any other code logs failure.
 */
package com.sylevo.sdk.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylevo.sdk.log.Logger;

public class SMSBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Any exception while reading the result is caught, so the receiver does not throw.
            switch (getResultCode()) {

                case Activity.RESULT_OK:
                    Logger.i("----发送短信成功---------------------------");
                    break;
                default:
                    Logger.i("----发送短信失败---------------------------");
                    break;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }
}
