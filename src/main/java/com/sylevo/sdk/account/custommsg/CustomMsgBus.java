package com.sylevo.sdk.account.custommsg;

import com.sylevo.base.model.HeartCallbackWraper;
import com.sylevo.bean.event.CustomRedDotEvent;
import com.sylevo.sdk.log.Logger;

import de.greenrobot.event.EventBus;

/**
 * 自定义消息心跳：有新消息时通知浮标显示红点
 */
public class CustomMsgBus {

    public static CustomMsgBus build() {
        return new CustomMsgBus();
    }

    public void invoke(HeartCallbackWraper wraper) {
        Logger.i("CustomMsgBus", "invoke: " + wraper);
        EventBus.getDefault().post(new CustomRedDotEvent(true));
    }
}
