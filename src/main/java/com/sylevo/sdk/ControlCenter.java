/*
 * Fetches the server's platform configuration with an init request and copies its login and
 * registration switches and URLs into static BaseInfo fields, while keeping the privacy config on
 * the singleton for API.initSDK to read. It also handles login after registration: it reports the
 * registration, logs in with the new account, stores the login result globally and hands off to
 * RegisterQuickDialog and LoginControl. Both flows are asynchronous, so callers learn the outcome
 * only through the listener or through what LoginControl does next.
 */
package com.sylevo.sdk;

import android.app.Activity;

import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.dialog.RegisterQuickDialog;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.login.LoginControl;
import com.sylevo.sdk.model.Initialation;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.http.Callback;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.HttpUtils;

/**
 * 平台初始化配置与注册后的自动登录
 */
public class ControlCenter {
    private static final String TAG = "ControlCenter";
    private static final ControlCenter instance = new ControlCenter();

    /**
     * Written only by a successful init response that has info; a failed or info-less response
     * leaves the earlier value in place.
     */
    private Initialation.InfoBean.PrivacyAgreementConfigBean privacyConfig;

    public static ControlCenter getInstance() {
        return instance;
    }

    public interface InitPlatformListener {
        void onResult(boolean success, String msg);
    }

    /**
     * Variant without a listener: the config is still applied, but nobody is told whether the
     * request succeeded.
     */
    public void initPlatform(Activity activity) {
        initPlatform(activity, null);
    }

    /**
     * 向后台取平台配置（登录/注册开关、注册验证、协议地址、隐私与权限弹窗配置）
     */
    public void initPlatform(Activity activity, final InitPlatformListener listener) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("init")
                .build()
                .execute(new Callback<Initialation>(Initialation.class) {
                    @Override
                    protected void onNext(Initialation result) {
                        Initialation.InfoBean info = result.getInfo();
                        // A response without info copies nothing, yet the listener is still told
                        // of success, so callers then find getPrivacyConfig unchanged.
                        if (info != null) {
                            BaseInfo.can_normal_login = info.getCan_normal_login();
                            BaseInfo.can_mobile_login = info.getCan_mobile_login();
                            BaseInfo.can_normal_reg = info.getCan_normal_reg();
                            BaseInfo.check_reg_virtual = info.getCheck_reg_virtual();
                            BaseInfo.virtual_check_type = info.getVirtual_check_type();
                            BaseInfo.check_reg_virtual_url = info.getCheck_reg_virtual_url();
                            BaseInfo.argeement_url = info.getArgeement_url();
                            // May be null when the server sends no privacy config; API.initSDK
                            // then skips the permission flow.
                            privacyConfig = info.getPrivacy_agreement_config();
                        }
                        if (listener != null) {
                            listener.onResult(true, result.getMsg());
                        }
                    }

                    @Override
                    protected void onError(int code, String msg, String data) {
                        Logger.e(TAG, "initPlatform fail: " + code + " " + msg);
                        if (listener != null) {
                            listener.onResult(false, msg);
                        }
                    }
                });
    }

    /**
     * 隐私协议与权限弹窗配置，initPlatform 成功前为 null
     */
    public Initialation.InfoBean.PrivacyAgreementConfigBean getPrivacyConfig() {
        return privacyConfig;
    }

    /**
     * 注册成功后用新账号登录
     */
    public void registerSuccess(final Activity activity, final String account, final String password, final boolean savePsd,
                                final String channelId, final String sessionId) {
        // The registration is reported before the login attempt, so it is recorded even if the
        // login below fails.
        LogReportUtils.getDefault().onRegisterSuccReport(activity, account, channelId, sessionId);
        HttpUtils.getInstance().postBASE_URL()
                .addDo("login")
                .addParams("uname", account)
                .addParams("pwd", password)
                .addParams("type", password != null && password.length() == 32 ? "2" : "1")
                .isShowprogressDia(activity, true, "登陆中...")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // Stored globally before the dialogs open, so the user conversion in
                        // ConnectSdk and API.bindPhone can read the bind-phone and fcm values.
                        BaseInfo.loginReturn = loginReturn;
                        RegisterQuickDialog.startDialog(activity, account, password);
                        LoginControl.getInstance().startFloatAndSaveAccount(activity, loginReturn, password, savePsd,
                                "1", true, "LOGIN_BY_REGISTER");
                        LogReportUtils.getDefault().onLoginReport(loginReturn);
                    }

                    @Override
                    protected void onErrorJavaBean(LoginReturn loginReturn) {
                        // The parsed failure body goes to LoginControl, which decides what the
                        // user sees; the quick-register dialog does not open on this path.
                        LoginControl.getInstance().loginError(activity, loginReturn);
                    }
                });
    }
}
