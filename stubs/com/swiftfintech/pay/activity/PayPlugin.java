/*
 * Stand-in for the SwiftPass (WFT) H5 pay SDK's PayPlugin (billing). The real SDK is not available:
 * unifiedH5Pay opens nothing and never reports a payment.
 */
package com.swiftfintech.pay.activity;

import android.app.Activity;

import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin {

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        // no payment is made
    }
}
