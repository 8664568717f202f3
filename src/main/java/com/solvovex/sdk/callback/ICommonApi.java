/*
 * Lists the calls a game makes into an SDK implementation: setup, login, logout, exit, payment,
 * role reporting, floating-view toggles and an agreement screen. It also has hooks forwarded from
 * the Application and Activity lifecycle. initSDK is the only method that takes an
 * ICommonSDKCallBack, and every other operation returns void.
 */
package com.solvovex.sdk.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solvovex.sdk.bean.CommonPayParams;
import com.solvovex.sdk.bean.CommonUserExtraBean;

public interface ICommonApi {
    void initSDK(Activity activity, Bundle params, ICommonSDKCallBack iCallBack);
    void login(Activity activity);
    void logout(Activity activity);
    void exit(Activity activity);
    void pay(Activity activity, CommonPayParams payParams);
    void reportUserInfo(Activity activity, CommonUserExtraBean userExtraBean);
    void showFloatView();
    void hideFloatView();
    /**
     * These application-level hooks take the Application rather than an Activity.
     */
    void onAppAttachBaseContext(Application applicationContext, Context context);
    void onAppCreate(Application applicationContext);
    void onCreate(Activity activity, Bundle savedInstanceState);
    void onStart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onRestart(Activity activity);
    void onDestroy(Activity activity);
    /**
     * These hooks carry no Activity argument, unlike onCreate through onDestroy.
     */
    void onWindowFocusChanged(boolean hasFocus);
    void onConfigurationChanged(Configuration newConfig);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);
    void onSaveInstanceState(Bundle outState);
    void setScreenOrientation(int orientation);
    /**
     * Completion is reported through ICommonAgreementCallback.onFinish, which carries no accept or
     * decline result.
     */
    void showAgreement(Activity activity, ICommonAgreementCallback agreementCallback);
}
