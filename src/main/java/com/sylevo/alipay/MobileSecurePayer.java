/*
 * Runs an Alipay payment on a background thread and reports the outcome as a PayResultEvent posted
 * to the default EventBus. pay starts the thread and returns at once. The thread parses
 * resultStatus from the SDK's result string, checks the signature with ResultChecker, and then
 * calls onSuccess, onCancel or onFail. Any exception while paying or parsing also ends in onFail.
 */
package com.sylevo.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.sylevo.bean.event.PayResultEvent;
import de.greenrobot.event.EventBus;

public class MobileSecurePayer {
    static String TAG = "MobileSecurePayer";
    PayTask alipay = null;

    /**
     * 支付宝支付业务
     */
    public boolean pay(final String strOrderInfo, final Activity activity) {
        alipay = new PayTask(activity);

        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String strRet = alipay.pay(strOrderInfo, true);

                    try {
                        // Takes the text from 14 characters past the start of resultStatus= up to
                        // };memo=, which skips the 13-character key plus the opening brace, so
                        // resultStatus={9000};memo= yields 9000; if a marker is missing, substring
                        // throws and the catch reports onFail.
                        String status = strRet.substring(strRet.indexOf("resultStatus=") + 14, strRet.indexOf("};memo="));
                        ResultChecker resultChecker = new ResultChecker(strRet);
                        int retVal = resultChecker.checkSign();
                        if (retVal == ResultChecker.RESULT_CHECK_SIGN_FAILED) {
                            // 验签失败
                            onFail();
                        } else {
                            if (status.equals("9000")) {
                                // 成功支付
                                onSuccess();
                            } else if (status.equals("6001")) {
                                onCancel();
                            } else {
                                // 支付失败
                                onFail();
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        onFail();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFail();
                }
            }
        });
        payThread.start();
        // A return of true means only that the thread started, so callers must listen for
        // PayResultEvent to learn the real outcome.
        return true;
    }

    public void onSuccess() {
        EventBus.getDefault().post(new PayResultEvent(10, "pay success"));
    }

    public void onFail() {
        EventBus.getDefault().post(new PayResultEvent(11, "pay fail"));
    }

    public void onCancel() {
        EventBus.getDefault().post(new PayResultEvent(33, "pay cancel"));
    }

}
