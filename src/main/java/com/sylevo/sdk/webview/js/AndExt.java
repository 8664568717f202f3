/*
 * Exposes one JavaScript bridge method that receives a ticket JSON string from a web page. It
 * parses the string into TicketData on the UI thread and hands the result to the
 * CheckVerifyListner supplied at construction.
 */
package com.sylevo.sdk.webview.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.sylevo.TicketData;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.JsonUtils;

public class AndExt {
    Activity mActivity;
    CheckVerifyListner checkVerifyListner;

    public AndExt(Activity mActivity, CheckVerifyListner checkVerifyListner) {
        this.mActivity = mActivity;
        this.checkVerifyListner = checkVerifyListner;
    }


    @JavascriptInterface
    public void authResult(String ticket) {
        Logger.i("ticket is " + ticket);
        // JavaScript interface methods are invoked off the main thread, so parsing and the
        // listener call are posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TicketData ticketData = JsonUtils.fromJson(ticket, TicketData.class);
                // When parsing yields null, the listener is not called and the ticket is only
                // logged.
                if (ticketData == null) {
                    Logger.i("ticketData is null");
                    return;
                }
                checkVerifyListner.onCheckVerifyResult(ticketData);
            }
        });
    }

    public interface CheckVerifyListner {
        void onCheckVerifyResult(TicketData ticketData);
    }
}
