/*
 * Wraps a pluggable one-tap phone verification implementation for the SDK. It reads the app id and
 * key from metadata once when constructed. A caller must first supply a PhoneImpl with
 * setPhoneImpl, then call init with a callback, then login or autoLogin. Results come back as
 * Handler messages and are turned into VerifyAPICallback calls.
 */
package com.sylevo.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sylevo.sdk.utils.phoneverify.PhoneImpl;
import com.sylevo.sdk.utils.phoneverify.PhoneVerifyResp;

import org.json.JSONObject;

public class PhoneLoginManager {
    private static PhoneLoginManager phoneLoginManager;
    private PhoneImpl mPhoneApi;
    private String mAppId;
    private String mAppKey;


    /**
     * Lazily created singleton, with the null check repeated inside the class lock so two racing
     * threads cannot each build an instance.
     */
    public static PhoneLoginManager getInstance() {
        if (phoneLoginManager == null) {
            synchronized (PhoneLoginManager.class) {
                if (phoneLoginManager == null) {
                    phoneLoginManager = new PhoneLoginManager();
                }
            }
        }
        return phoneLoginManager;
    }

    private PhoneLoginManager() {
        // The credentials are read only here, so call init() again if the metadata bean changes
        // afterwards.
        init();
    }

    public void init() {
        mAppId = ConfigManager.getInstance().getMetaDataBean().getOneKeyLoginAppId();
        mAppKey = ConfigManager.getInstance().getMetaDataBean().getOneKeyLoginAppKey();
    }

    public synchronized void init(Activity activity, final VerifyAPICallback verifyAPICallback) {
        // If either credential is missing, the callback gets onFail with a null response, so
        // onFail implementations must accept null.
        if(TextUtils.isEmpty(mAppId) ||  TextUtils.isEmpty(mAppKey)) {
            if(verifyAPICallback != null) {
                verifyAPICallback.onFail(null);
            }
            return;
        }
        // If no PhoneImpl has been set, this returns silently and the callback is never called.
        if(this.mPhoneApi != null) {
            // The Handler is bound to the calling thread's Looper, so results are delivered on the
            // thread that called init.
            this.mPhoneApi.init(activity, mAppId, mAppKey, new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // msg.obj must be a JSONObject. The nested "jsonObject" goes to both outcomes,
                    // but the "token" only goes to success.
                    JSONObject mjsonObject = (JSONObject) msg.obj;
                    JSONObject jsonObject = mjsonObject.optJSONObject("jsonObject");
                    // what 1 means success and 0 means failure; any other what value is dropped
                    // with no callback.
                    if(msg.what == 1) {
                        String token = mjsonObject.optString("token");
                        verifyAPICallback.onSuccess(new PhoneVerifyResp(jsonObject, token));
                    }else if(msg.what == 0) {
                        verifyAPICallback.onFail(new PhoneVerifyResp(jsonObject, null));
                    }
                }
            });
        }
    }

    /**
     * Does nothing until setPhoneImpl has supplied an implementation; login below behaves the same
     * way.
     */
    public void autoLogin() {
        if(this.mPhoneApi != null)
            this.mPhoneApi.autoLogin();
    }

    public void login() {

        if(this.mPhoneApi != null)
            this.mPhoneApi.login();
    }

    public void setPhoneImpl(PhoneImpl phoneApi) {
        this.mPhoneApi = phoneApi;
    }

    public interface VerifyAPICallback{
        public void onSuccess(PhoneVerifyResp resp);
        public void onFail(PhoneVerifyResp resp);
    }
}
