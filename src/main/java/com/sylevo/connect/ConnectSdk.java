/*
 * Keeps process-wide SDK state: a static adapter around the game's ICommonSDKCallBack, a lazily
 * started background order-query thread, and a helper that asks for storage permissions. SDK code
 * reaches the game through getSDKCallBack, which turns internal SDKUser objects into CommonSdkUser
 * and fills extra login details from BaseInfo.loginReturn. setSDKCallBack has to run before any
 * result is delivered, because until then getSDKCallBack returns null and callers skip the
 * notification.
 */
package com.sylevo.connect;

import android.app.Activity;
import android.os.Build;

import com.solvovex.sdk.bean.CommonExtensionBean;
import com.solvovex.sdk.bean.CommonSdkUser;
import com.solvovex.sdk.callback.ICommonSDKCallBack;
import com.sylevo.SDKCallBack;
import com.sylevo.TlSdk;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.ExtensionBean;
import com.sylevo.sdk.model.SDKUser;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.permission.Permission;
import com.sylevo.sdk.permission.PermissionListener;
import com.sylevo.sdk.permission.Permissions;
import com.sylevo.sdk.permission.PermissionsObserver;
import com.sylevo.sdk.utils.Constants;
import com.sylevo.sdk.worker.QueryWorker;

/**
 * 连接游戏与 SDK：持有游戏的回调、后台订单查询线程，并代为申请运行时权限
 */
public class ConnectSdk {
    private static final String TAG = "ConnectSdk";
    private static final ConnectSdk instance = new ConnectSdk();
    /**
     * Static, so it outlives and is shared by every user of the singleton; it stays null until
     * setSDKCallBack receives a non-null callback, which is why callers null-check it.
     */
    private static SDKCallBack sdkCallBack;

    private QueryWorker queryWorker;

    private ConnectSdk() {
    }

    public static ConnectSdk getInstance() {
        return instance;
    }

    /**
     * 游戏的 ICommonSDKCallBack 包装成 SDK 内部的 SDKCallBack
     */
    public static void setSDKCallBack(final ICommonSDKCallBack callBack) {
        // A null game callback clears the adapter instead of wrapping it. Otherwise each method
        // forwards to the game unchanged, apart from the user conversion and the extension object.
        sdkCallBack = callBack == null ? null : new SDKCallBack() {
            @Override
            public void onExitResult(boolean exit) {
                callBack.onExitResult(exit);
            }

            @Override
            public void onInitResult(int code) {
                callBack.onInitResult(code);
            }

            @Override
            public void onAuthentication(SDKUser user) {
                callBack.onAuthentication(toCommonUser(user));
            }

            @Override
            public void onLoginResult(SDKUser user) {
                callBack.onLoginResult(toCommonUser(user));
            }

            @Override
            public void onLoginFail() {
                callBack.onLoginFail();
            }

            @Override
            public void onLogoutResult(int code) {
                callBack.onLogoutResult(code);
            }

            @Override
            public void onPayResult(int code) {
                callBack.onPayResult(code);
            }

            @Override
            public void onExtension(ExtensionBean extension) {
                // The incoming ExtensionBean is not read; the game always receives a freshly
                // built, empty CommonExtensionBean.
                callBack.onExtension(new CommonExtensionBean());
            }
        };
    }

    public static SDKCallBack getSDKCallBack() {
        return sdkCallBack;
    }

    /**
     * Returns null for a null user. The bind-phone and fcm values are copied only when a login
     * result with info is held in BaseInfo, and otherwise stay at CommonSdkUser's defaults.
     */
    private static CommonSdkUser toCommonUser(SDKUser user) {
        if (user == null) {
            return null;
        }
        CommonSdkUser commonSdkUser = new CommonSdkUser();
        commonSdkUser.setUserID(user.getUserID());
        commonSdkUser.setUsername(user.getUsername());
        // The session id is what the game receives as its token.
        commonSdkUser.setToken(user.getSessionid());
        if (BaseInfo.loginReturn != null && BaseInfo.loginReturn.getInfo() != null) {
            commonSdkUser.setBindPhone(BaseInfo.loginReturn.getInfo().getBindPhone());
            commonSdkUser.setFcm(BaseInfo.loginReturn.getInfo().getFcm());
        }
        return commonSdkUser;
    }

    /**
     * 后台订单查询线程，首次取用时启动
     */
    public synchronized QueryWorker getQueryWorker() {
        // Because the method is synchronized, two racing first calls still create and start only
        // one thread, and every later call reuses it. API.initSDK calls this early so the thread
        // is already running when the failed-order query is queued.
        if (queryWorker == null) {
            queryWorker = new QueryWorker("QueryWorker");
            queryWorker.start();
        }
        return queryWorker;
    }

    /**
     * 申请存储权限；无论授予与否，结束时都回调 onPermissionEnd 一次
     */
    public void requestPermission(final PermissionListener listener) {
        Activity activity = TlSdk.getInstance().getActivity();
        // With no activity, or below API level 23 where runtime permission requests do not apply,
        // the listener is told at once and nothing is requested.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onPermissionEnd();
            return;
        }
        final Permissions permissions = new Permissions(activity);
        // The AND folds in every permission, so a single missing one triggers the request. For
        // example, with two permissions where one is granted and one is denied, the result is true
        // AND false, which is false.
        boolean allGranted = true;
        for (String permission : Constants.STORAGE_PERMISSIONS) {
            allGranted &= permissions.isGranted(permission);
        }
        if (allGranted) {
            listener.onPermissionEnd();
            return;
        }
        permissions.ensureEach(new PermissionsObserver() {
            // Whichever of onGranted, onDenied or onComplete fires first calls onPermissionEnd.
            // The flag makes any later one a no-op, so the listener is called exactly once per
            // request.
            private boolean ended;

            private void end() {
                if (!ended) {
                    ended = true;
                    listener.onPermissionEnd();
                }
            }

            @Override
            public void onGranted() {
                end();
            }

            @Override
            public void onDenied() {
                Logger.i(TAG, "storage permission denied");
                end();
            }

            @Override
            public void onComplete(String denied) {
                end();
            }

            // Progress for each single permission is ignored; only the end of the whole request
            // matters to the listener.
            @Override
            public void onNext(Permission permission) {
            }
        }, Constants.STORAGE_PERMISSIONS);
    }
}
