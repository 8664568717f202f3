/*
 * Callback contract for permission requests: onNext per permission, onComplete once all are
 * handled, plus granted and denied outcomes.
 */
package com.sylevo.sdk.permission;

public interface PermissionsObserver {


    /**
     * 每一个权限回调一次
     */
    void onNext(Permission permission);

    /**
     * 所有权限处理完成
     */
    void onComplete(String executeNext);

    /**
     * 允许权限
     */
    void onGranted();

    /**
     * 拒绝权限
     */
   void onDenied();


}
