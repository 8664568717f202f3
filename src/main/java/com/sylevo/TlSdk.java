/*
 * Holds SDK-wide state in one eagerly created instance: the game's Application and its manifest
 * meta-data, the Activity and parameters from init, the current user and the last reported role
 * data. init stores the Activity, loads meta-data through setApplication and copies the game's
 * Bundle into SDKParams as strings. Login results build the user and notify the callback held by
 * ConnectSdk, and onResult maps numeric codes to callback methods. Logout code 8 clears the user
 * and hides the float view even when no callback is registered. No field is guarded by a lock.
 */
package com.sylevo;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sylevo.connect.ConnectSdk;
import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.model.SDKUser;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 运行环境：游戏的 Application / Activity、元数据、当前用户与角色，并把结果码派发给游戏回调。
 */
public class TlSdk {
    private static final String TAG = "TlSdk";
    /**
     * Created during class initialisation, so getInstance never returns null.
     */
    private static final TlSdk instance = new TlSdk();

    /**
     * Public as well as settable, so code may write it directly without loading meta-data.
     */
    public Application application;
    private Activity activity;
    private Bundle metaData;
    private SDKParams sdkParams;
    private SDKUser user;
    private UserExtraData roleData = new UserExtraData();

    private TlSdk() {
    }

    public static TlSdk getInstance() {
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
        // Meta-data is read once: a later call with another Application keeps the first bundle,
        // while a failed lookup leaves it null so the next call tries again.
        if (metaData == null && application != null) {
            try {
                ApplicationInfo info = application.getPackageManager()
                        .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                // A manifest without meta-data gives an empty Bundle, so getMetaData is non-null
                // after any successful lookup.
                metaData = info.metaData != null ? info.metaData : new Bundle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * initSDK 时调用：记录 Activity、Application、元数据与游戏传入的参数
     */
    public void init(Activity activity, Bundle params) {
        this.activity = activity;
        // The Activity must be non-null, since its Application is read here.
        setApplication(activity.getApplication());
        Map<String, String> map = new HashMap<String, String>();
        // A null Bundle gives SDKParams an empty map.
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Each value becomes its string form, e.g. an Integer 3 is stored as "3"; a null
                // value stays null.
                map.put(key, value == null ? null : String.valueOf(value));
            }
        }
        this.sdkParams = new SDKParams(map);
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public SDKUser getUser() {
        return user;
    }

    public String getUserName() {
        // Returns "" rather than null when there is no user or no name.
        return user == null || user.getUsername() == null ? "" : user.getUsername();
    }

    public String getUserId() {
        return user == null || user.getUserID() == null ? "" : user.getUserID();
    }

    /**
     * 游戏最近一次上报的角色信息
     */
    public UserExtraData getActivityRoleData() {
        return roleData;
    }

    public void setActivityRoleData(UserExtraData roleData) {
        this.roleData = roleData;
    }

    /**
     * 登录成功：生成当前用户并通知游戏
     */
    public void loginResult(Activity activity, LoginReturn loginReturn) {
        // setUser always assigns a new SDKUser, so the username read on the next line cannot throw
        // on a null user.
        setUser(loginReturn);
        Logger.i(TAG, "loginResult: " + user.getUsername());
        SDKCallBack callBack = ConnectSdk.getSDKCallBack();
        if (callBack != null) {
            callBack.onLoginResult(user);
        }
    }

    /**
     * 当前用户改为该登录返回的账号，不通知游戏（loginResult 与被实名拦截的登录共用）
     */
    public void setUser(LoginReturn loginReturn) {
        SDKUser sdkUser = new SDKUser();
        // A missing return or info leaves a blank but non-null SDKUser.
        if (loginReturn != null && loginReturn.getInfo() != null) {
            sdkUser.setUserID(loginReturn.getInfo().getUid());
            sdkUser.setUsername(loginReturn.getInfo().getUname());
            sdkUser.setSessionid(loginReturn.getInfo().getSessionid());
        }
        this.user = sdkUser;
    }

    public void loginFailResult() {
        // Routed through onResult so a failed login reaches the game as onLoginFail.
        onResult(5, "login fail");
    }

    /**
     * 结果码：1 初始化，5 登录失败，8 注销，10/11/33 支付成功/失败/取消，34 退出
     */
    public void onResult(int code, String msg) {
        Logger.i(TAG, "onResult: " + code + " " + msg);
        // Runs before the callback check, so a logout clears the user and hides the float view
        // even when no game callback is registered.
        if (code == 8) {
            user = null;
            FloatView.getInstance().hideFloatView();
        }
        SDKCallBack callBack = ConnectSdk.getSDKCallBack();
        if (callBack == null) {
            return;
        }
        switch (code) {
            case 1:
                callBack.onInitResult(code);
                break;
            case 5:
                callBack.onLoginFail();
                break;
            case 8:
                callBack.onLogoutResult(code);
                break;
            case 10:
            case 11:
            case 33:
                callBack.onPayResult(code);
                break;
            case 34:
                // Code 34 always reports true to the game.
                callBack.onExitResult(true);
                break;
            // Unlisted codes, e.g. 2, are only logged.
            default:
                break;
        }
    }

    public void runOnMainThread(Activity activity, Runnable runnable) {
        // On the main thread the task runs at once; otherwise it goes through the Activity, or,
        // without one, is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
