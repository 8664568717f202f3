/*
 * Bridges calls from page JavaScript to the native SDK. Each @JavascriptInterface method logs its
 * input, and most post their work to the activity's UI thread before calling the API singleton or
 * one of two optional callbacks. IH5GamejsCallback receives verification results, device info, URL
 * opening and advert requests, each tagged with the callback string the page passed in.
 * IWebjsCallback receives only window-close requests. The constructor used decides which callbacks
 * are non-null; every callback use is guarded, so an absent one drops the event.
 */
package com.sylevo.sdk.webview.js;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.sylevo.PayParams;
import com.sylevo.UserExtraData;
import com.sylevo.sdk.API;
import com.sylevo.sdk.dialog.AuthenticationDialog;
import com.sylevo.sdk.dialog.BindingPhoneDialog;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.FcmData;
import com.sylevo.sdk.utils.JsonUtils;
import com.sylevo.sdk.utils.SystemUtil;

public class WebJs {
    private Activity mActivity;
    private IH5GamejsCallback iH5GamejsCallback;
    private IWebjsCallback iWebjsCallback;

    public WebJs(Activity mActivity, IH5GamejsCallback iH5GamejsCallback) {
        this.mActivity = mActivity;
        this.iH5GamejsCallback = iH5GamejsCallback;
    }

    public WebJs(Activity mActivity, IWebjsCallback iWebjsCallback) {
        this.mActivity = mActivity;
        this.iWebjsCallback = iWebjsCallback;
    }

    /**
     * Chains to the game-callback constructor and then also sets the web-window callback, so both
     * kinds of event are delivered.
     */
    public WebJs(Activity mActivity, IH5GamejsCallback iH5GamejsCallback, IWebjsCallback iWebjsCallback) {
        this(mActivity, iH5GamejsCallback);
        this.iWebjsCallback = iWebjsCallback;
    }

    @JavascriptInterface
    public void switchUser() {
        Logger.i("game logout");
        // Posted to the UI thread because JavaScript interface methods run on a bridge thread, not
        // the main thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().logout(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void pay(String jsonStr) {
        Logger.i("class method pay , " + jsonStr);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parsed PayParams goes straight to API.pay with no null check here.
                PayParams payParams = JsonUtils.fromJson(jsonStr, PayParams.class);
                API.getInstance().pay(mActivity, payParams);
            }
        });
    }

    @JavascriptInterface
    public void reportUserInfo(String userinfo) {
        Logger.i("userinfo = " + userinfo);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserExtraData data = JsonUtils.fromJson(userinfo, UserExtraData.class);
                // A null parse result stops here, so API.reportUserInfo is reached only with a
                // parsed object.
                if (data == null) {
                    Logger.i("userExtraData is null");
                    return;
                }
                API.getInstance().reportUserInfo(mActivity, data);
            }
        });
    }

    @JavascriptInterface
    public void exitGame() {
        Logger.i("exitGame");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("run: ");
                // Finishes the activity, then System.exit(0) terminates the whole process.
                mActivity.finish();
                System.exit(0);
            }
        });
    }

    @JavascriptInterface
    public void closeWebWindow() {
        Logger.i("closeWebWindow");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Delivered only when an IWebjsCallback was given at construction; otherwise the
                // close request is dropped.
                if (iWebjsCallback != null) {
                    iWebjsCallback.onClose();
                }
            }
        });
    }


    @JavascriptInterface
    public void forceVerify(String type, String callback) {
        Logger.i("type is " + type + "  callback is " + callback);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // type selects the flow: "phone" opens phone binding and "realname" opens
                // real-name authentication. An empty, null or any other value does nothing.
                if (TextUtils.isEmpty(type)) {

                    return;
                }
                if (type.equals("phone")) {
                    API.getInstance().bindPhone(mActivity, new BindingPhoneDialog.BindPhoneListener() {
                        @Override
                        public void onSuccess() {
                            if (iH5GamejsCallback != null){
                                // Success reports verified=true and onFail reports false, both
                                // with the same type and callback the page passed in.
                                iH5GamejsCallback.onPhoneVerify(type, callback, true);
                            }
                        }

                        @Override
                        public void onFail() {
                            if (iH5GamejsCallback != null){
                                iH5GamejsCallback.onPhoneVerify(type, callback, false);
                            }
                        }
                    });
                } else if (type.equals("realname")) {
                    API.getInstance().authentication(mActivity, new AuthenticationDialog.AuthenticationListener() {
                        @Override
                        public void onSuccess(FcmData.InfoBean fcminfo) {
                            if (iH5GamejsCallback != null) {
                                // Success passes the returned InfoBean while failure passes null,
                                // so the receiver tells the outcomes apart by null.
                                iH5GamejsCallback.onAuthenticationVerify(type, callback, fcminfo);
                            }
                        }

                        @Override
                        public void onFail() {
                            if (iH5GamejsCallback != null) {
                                iH5GamejsCallback.onAuthenticationVerify(type, callback, null);
                            }
                        }
                    });
                }

            }
        });
    }

    @JavascriptInterface
    public void getDeviceInfo(String callback) {
        Logger.i("callback is " + callback);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a game callback there is nowhere to send the result, so the device
                // lookup is skipped.
                if (iH5GamejsCallback == null) {
                    return;
                }
                String systemversion = "";
                String devicebrand = "";
                String model = "";
                // A throw keeps the values not yet read as empty strings; if getDeviceBrand
                // throws, the version is already set but brand and model stay "".
                try {
                    systemversion = SystemUtil.getSystemVersion();
                    devicebrand = SystemUtil.getDeviceBrand();
                    model = SystemUtil.getSystemModel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iH5GamejsCallback.onGetDeviceInfo(systemversion, devicebrand, model, callback);
            }
        });

    }
    @JavascriptInterface
    public void openUrl(String uri) {
        Logger.i("openUrl1 uri : "+uri);
        // Unlike the methods above, this calls the callback directly on the bridge thread rather
        // than through runOnUiThread.
        if (iH5GamejsCallback != null) {
            iH5GamejsCallback.openUrl(uri);
        }
    }
    @JavascriptInterface
    public void clickAdvert(String jsMethodCallbackSuccess, String jsMethodCallbackError,String jsMethodCallbackReward) {
        Logger.i("clickAdvert , jsMethodCallbackSuccess = " + jsMethodCallbackSuccess + " jsMethodCallbackError = " + jsMethodCallbackError + " jsMethodCallbackReward = " + jsMethodCallbackReward);
        // Also runs on the bridge thread; the three strings are forwarded unchanged.
        if (iH5GamejsCallback != null) {
            iH5GamejsCallback.showAdvert(jsMethodCallbackSuccess,jsMethodCallbackError,jsMethodCallbackReward);
        }
    }
    /**
     * Receives page-triggered events; each callback string is the value the page supplied, passed
     * back unchanged.
     */
    public interface IH5GamejsCallback {
        void onGetDeviceInfo(String version, String brand, String model, String callback);

        void onAuthenticationVerify(String type, String callback, FcmData.InfoBean fcminfo);

        void onPhoneVerify(String type, String callback, boolean verified);
        void openUrl(String uri);
        void showAdvert(String jsMethodCallbackSuccess, String jsMethodCallbackError,String jsMethodCallbackReward);
    }

    public interface IWebjsCallback {
        void onClose();
    }
}
