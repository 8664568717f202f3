/*
 * Empty placeholder type that is passed to ICommonSDKCallBack.onExtension and declares no fields.
 */
package com.solvovex.sdk.bean;

public class CommonExtensionBean {
    //当前还没有定义
}
