/*
 * Stand-in for the Alipay client SDK's com.alipay.sdk.app.PayTask (billing). The real SDK is not
 * available, so pay() never pays: it always answers "cancelled by the user" (resultStatus={6001}),
 * never the success status 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
