package com.sylevo.sdk.account.custommsg;

import android.os.Handler;
import android.os.Looper;

import com.sylevo.base.model.HeartCallbackWraper;
import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.log.Logger;

/**
 * 自定义消息心跳：有新消息时通知浮标显示红点
 */
public class CustomMsgBus {

    public static CustomMsgBus build() {
        return new CustomMsgBus();
    }

    /** The heartbeat comes on the adapter's thread; the float view is changed on the main thread. */
    public void invoke(HeartCallbackWraper wraper) {
        Logger.i("CustomMsgBus", "invoke: " + wraper);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FloatView.getInstance().setRedPoint(true);
            }
        });
    }
}
