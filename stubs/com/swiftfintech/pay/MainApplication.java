/*
 * Stand-in for the SwiftPass (WFT) H5 pay SDK's MainApplication (billing); only the trade-type constant.
 */
package com.swiftfintech.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
