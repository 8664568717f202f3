/*
 * Stand-in for the WFT mini-program pay library's WftPayManager (billing). The real library is not
 * available: payXcx launches nothing and never reports a payment.
 */
package com.commom.paywftlibrary;

import android.app.Activity;

import com.commom.paywftlibrary.bean.RequestParm;

public class WftPayManager {

    public WftPayManager(Activity activity) {
    }

    public void payXcx(RequestParm requestParm) {
        // no payment is made
    }
}
