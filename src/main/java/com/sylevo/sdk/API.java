/*
 * Implements every entry point the game calls and routes each one either to a channel SDK, when
 * ThirdSdkManager returns one, or to the built-in login, payment, reporting and dialog flows.
 * initSDK stores the game callback and global context, starts reporting, the OAID lookup and the
 * order-query thread, and then fetches platform config through ControlCenter; what happens on
 * success depends on whether a privacy config arrived and whether a channel exists. Login, logout,
 * pay and exit each give the channel first refusal. Pay needs a logged-in user and creates a
 * server order before opening a pay dialog. Lifecycle callbacks fan out to ModuleLifecycleConfig
 * and LogReportUtils, and onActivityResult also feeds the permission manager.
 */
package com.sylevo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.bean.CommonPayParams;
import com.solvovex.sdk.bean.CommonUserExtraBean;
import com.solvovex.sdk.callback.ICommonAgreementCallback;
import com.solvovex.sdk.callback.ICommonApi;
import com.solvovex.sdk.callback.ICommonSDKCallBack;
import com.sylevo.PayParams;
import com.sylevo.SDKCallBack;
import com.sylevo.TlSdk;
import com.sylevo.UserExtraData;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.manager.ConfigManager;
import com.sylevo.module.ModuleLifecycleConfig;
import com.sylevo.oaid.OaidUtil;
import com.sylevo.sdk.agreement.AgreementUtil;
import com.sylevo.sdk.dialog.AuthenticationDialog;
import com.sylevo.sdk.dialog.BindingPhoneDialog;
import com.sylevo.sdk.dialog.PayDialog;
import com.sylevo.sdk.dialog.PayDialogZFB;
import com.sylevo.sdk.dialog.ShowDefaultDialog;
import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.login.LoginByAccountView;
import com.sylevo.sdk.login.LoginDialog;
import com.sylevo.sdk.login.fastlogin.FastLogin;
import com.sylevo.sdk.model.HttpBaseResult;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.model.PayOrderResult;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.http.Callback;
import com.sylevo.sdk.net.http.PostFormBuilder;
import com.sylevo.sdk.net.service.BaseService;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.permission.PermissionDataManager;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.JsonUtils;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.SPUtils;
import com.sylevo.third.ThirdSdkManager;
import com.sylevo.third.iml.ThirdSdkInterface;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * ApiCommon 通过反射加载的实现：游戏的每个调用在这里接到 SDK 的各部分
 */
public class API implements ICommonApi {
    private static final String TAG = "API";
    private static final API instance = new API();

    /**
     * Created only when initPlatform succeeds and returns a privacy config; otherwise it stays
     * null, which is why onActivityResult checks it.
     */
    private PermissionDataManager permissionDataManager;
    /**
     * -1 means nothing has been requested yet. setScreenOrientation stores its value even when
     * there is no activity, so that initSDK can apply it later.
     */
    private int screenOrientation = -1;

    private API() {
    }

    public static API getInstance() {
        return instance;
    }

    @Override
    public void initSDK(final Activity activity, Bundle params, ICommonSDKCallBack iCallBack) {
        // Installed before anything else so that an init failure further down can still reach the
        // game through onInitResult.
        ConnectSdk.setSDKCallBack(iCallBack);
        TlSdk.getInstance().init(activity, params);
        BaseInfo.gContext = activity;
        // An orientation requested before an activity was available is applied again here, after
        // TlSdk.init has run.
        if (screenOrientation >= 0) {
            setScreenOrientation(screenOrientation);
        }
        ConfigManager.getInstance().getMetaDataBean();
        BaseService.initDomain();
        LogReportUtils.getDefault().initLogReport(activity);
        // Starts the query thread now, so it is already running when the success branch below
        // queues the query for failed order reports.
        ConnectSdk.getInstance().getQueryWorker();
        // The OAID arrives asynchronously, and BaseInfo.gOAId is written only when done fires, so
        // code that reads it earlier still sees its previous value.
        new OaidUtil(new OaidUtil.OaidUtilListneer() {
            @Override
            public void done(String oaid) {
                Logger.i(TAG, "oaid: " + oaid);
                BaseInfo.gOAId = oaid;
            }
        }).getOaid(activity);
        ThirdSdkInterface thirdSdk = ThirdSdkManager.getThirdSdk();
        if (thirdSdk != null) {
            thirdSdk.initSdk();
        }
        // The outcome depends on the branch. On failure the game gets onInitResult(0). On success
        // with a privacy config, init success is reported after consent, and only when there is no
        // channel. On success without a config and with no channel, it is reported at once. With a
        // channel, this method reports no success.
        ControlCenter.getInstance().initPlatform(activity, new ControlCenter.InitPlatformListener() {
            @Override
            public void onResult(boolean success, String msg) {
                if (!success) {
                    SDKCallBack callBack = ConnectSdk.getSDKCallBack();
                    if (callBack != null) {
                        callBack.onInitResult(0);
                    }
                    return;
                }
                // 上次运行中上报失败的订单重新上报
                ConnectSdk.getInstance().getQueryWorker().queryFailReportOrderInfo();
                if (ControlCenter.getInstance().getPrivacyConfig() != null) {
                    permissionDataManager = new PermissionDataManager(activity, ControlCenter.getInstance().getPrivacyConfig(),
                            new PermissionDataManager.PermissionListern() {
                                @Override
                                public void onPermissionSucc(int result, String message) {
                                    Logger.i(TAG, "permission: " + result + " " + message);
                                    if (thirdSdk == null) { // the game logs in after the consent
                                        TlSdk.getInstance().onResult(1, "init success");
                                    }
                                }

                                @Override
                                public void onPermissionReject(int result, String message) {
                                    Logger.i(TAG, "permission reject: " + result + " " + message);
                                }
                            });
                    permissionDataManager.start();
                } else if (thirdSdk == null) { // a channel answers init itself (BaseTUserPay.initSucc)
                    TlSdk.getInstance().onResult(1, "init success");
                }
            }
        });
    }

    @Override
    public void login(Activity activity) {
        BaseInfo.gContext = activity;
        ThirdSdkInterface thirdSdk = ThirdSdkManager.getThirdSdk();
        if (thirdSdk != null) {
            thirdSdk.login();
        } else if (CommonUtils.getBooleanFromMetaData(activity, "SYLEVO_USE_FAST_LOGIN")) {
            FastLogin.login(activity);
        } else if (ConfigManager.getInstance().isAutoLogin(false)
                && !TextUtils.isEmpty(LoginInfoUtils.getPasswordFromSp(activity))) {
            LoginByAccountView.autoLogin(activity);
        } else {
            new LoginDialog().show(activity.getFragmentManager(), "loginDialog");
        }
    }

    @Override
    public void logout(final Activity activity) {
        ThirdSdkInterface thirdSdk = ThirdSdkManager.getThirdSdk();
        if (thirdSdk != null) {
            thirdSdk.logout();
            return;
        }
        HttpUtils.getInstance().postBASE_URL()
                .addDo("unlogin")
                .isShowprogressDia(activity, true, "正在注销")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginResult) {
                        LogReportUtils.getDefault().onLogoutReport();
                        TlSdk.getInstance().onResult(8, "logout success");
                        SPUtils.put(activity, "isautologin", false);
                    }
                });
    }

    @Override
    public void exit(final Activity activity) {
        // The channel's exit is used only when it declares support for exit; otherwise the
        // built-in confirmation dialog is shown, even when a channel exists.
        ThirdSdkInterface thirdSdk = ThirdSdkManager.getThirdSdk();
        if (thirdSdk != null && thirdSdk.isSupportMethod("exit")) {
            thirdSdk.exit();
            return;
        }
        final ShowDefaultDialog dialog = ShowDefaultDialog.getDefault();
        // The dialog cannot be cancelled, so it closes only through one of its two buttons: the
        // left button confirms the exit and the right button tells the game onExitResult(false).
        dialog.setTitle("退出游戏")
                .setContent("确定要退出游戏吗？")
                .setShowOneBtn(false)
                .setDiaCancelable(false)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        LogReportUtils.getDefault().onExitResult();
                        TlSdk.getInstance().onResult(34, "exit success");
                    }
                })
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        SDKCallBack callBack = ConnectSdk.getSDKCallBack();
                        if (callBack != null) {
                            callBack.onExitResult(false);
                        }
                    }
                });
        dialog.show(activity.getFragmentManager(), "exitDialog");
    }

    @Override
    public void pay(Activity activity, CommonPayParams payParams) {
        PayParams params = new PayParams();
        params.setProductId(payParams.getProductId());
        params.setProductName(payParams.getProductName());
        params.setProductDesc(payParams.getProductDesc());
        params.setPrice(payParams.getPrice());
        params.setRatio(payParams.getRatio());
        params.setBuyNum(payParams.getBuyNum());
        params.setCoinNum(payParams.getCoinNum());
        params.setServerId(payParams.getServerId());
        params.setServerName(payParams.getServerName());
        params.setRoleId(payParams.getRoleId());
        params.setRoleName(payParams.getRoleName());
        params.setRoleLevel(payParams.getRoleLevel());
        params.setPayNotifyUrl(payParams.getPayNotifyUrl());
        params.setOrderID(payParams.getOrderID());
        params.setExtension(payParams.getExtension());
        params.setVip(payParams.getVip());
        pay(activity, params);
    }

    /**
     * 后台下单，得到订单号、可用支付方式和优惠后打开支付框
     */
    public void pay(final Activity activity, final PayParams payParams) {
        ThirdSdkInterface thirdSdk = ThirdSdkManager.getThirdSdk();
        if (thirdSdk != null) {
            thirdSdk.pay(payParams);
            return;
        }
        // Without a logged-in user no order is created; the game gets the result with a "not
        // login" message and a toast is shown.
        if (TlSdk.getInstance().getUser() == null) {
            ToastUtils.toastShow(activity, "请先登录");
            TlSdk.getInstance().onResult(11, "not login");
            return;
        }
        // Numeric price and role level are concatenated with "" to turn them into form strings;
        // the user id, name and app id come from SDK state, not from payParams.
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", "create_order")
                .addParams("oiM", payParams.getPrice() + "")
                .addParams("uri", TlSdk.getInstance().getUserId())
                .addParams("urN", TlSdk.getInstance().getUserName())
                .addParams("gmi", BaseInfo.gAppId)
                .addParams("cp_oi", payParams.getOrderID())
                .addParams("product_id", payParams.getProductId())
                .addParams("product_name", payParams.getProductName())
                .addParams("server_id", payParams.getServerId())
                .addParams("server_name", payParams.getServerName())
                .addParams("role_id", payParams.getRoleId())
                .addParams("role_name", payParams.getRoleName())
                .addParams("role_level", payParams.getRoleLevel() + "")
                .addParams("notify_url", payParams.getPayNotifyUrl())
                .addParams("extension", payParams.getExtension())
                .isShowprogressDia(activity, true, "正在创建订单")
                .build()
                .execute(new CallBackAdapter<PayOrderResult>(PayOrderResult.class) {
                    @Override
                    protected void onNext(PayOrderResult result) {
                        PayOrderResult.InfoBean info = result.getInfo();
                        // payParams is changed in place: its orderID becomes the server order
                        // number, and its payment options become the server's list, so the dialogs
                        // work on the server order rather than on cp_oi.
                        payParams.setOrderID(info.getOi());
                        payParams.setData_options(info.getData_options());
                        // 只有支付宝一种方式时用支付宝支付框
                        if (payParams.getData_options() != null && payParams.getData_options().size() == 1
                                && "ymStr".equals(payParams.getData_options().get(0))) {
                            // The discount from the order response and the global channel id are
                            // passed to whichever dialog is chosen.
                            PayDialogZFB.payDiaShow(activity, BaseInfo.gChannelId, payParams, info.getDiscount());
                        } else {
                            PayDialog.payDiaShow(activity, BaseInfo.gChannelId, payParams, info.getDiscount());
                        }
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String data) {
                        // A failed order creation is passed to the game with the server's message,
                        // and no pay dialog opens.
                        TlSdk.getInstance().onResult(11, msg);
                    }
                });
    }

    @Override
    public void reportUserInfo(Activity activity, CommonUserExtraBean userExtraBean) {
        // The round trip through JSON maps the game's bean onto UserExtraData by field name; a key
        // with no matching field is not carried over.
        reportUserInfo(activity, JsonUtils.fromJson(JsonUtils.toJson(userExtraBean), UserExtraData.class));
    }

    /**
     * 角色信息：保存为当前角色，发到后台上报地址，交给上报插件与渠道
     */
    public void reportUserInfo(Activity activity, UserExtraData userExtraData) {
        // A null role is ignored entirely: nothing is stored, sent or forwarded.
        if (userExtraData == null) {
            return;
        }
        // Stored as the current role before any network call, so it holds even if the report
        // request fails.
        TlSdk.getInstance().setActivityRoleData(userExtraData);
        PostFormBuilder builder = HttpUtils.getInstance().post()
                .url(BaseService.getURL_REPORT())
                .addParams("uid", TlSdk.getInstance().getUserId())
                .addParams("uname", TlSdk.getInstance().getUserName());
        // Each top-level key of the serialized role becomes a form parameter, with optString
        // turning numbers into text. For example, vip 3 becomes vip=3 and roleID "r1" becomes
        // roleID=r1. If serialization throws, the request still goes out with uid, uname and any
        // keys added before the failure.
        try {
            JSONObject json = new JSONObject(JsonUtils.toJson(userExtraData));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.addParams(key, json.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The server's answer is only logged. The plugin and channel forwarding below runs
        // straight after sending, without waiting for the response and whatever its result.
        builder.build().execute(new Callback<HttpBaseResult>(HttpBaseResult.class) {
            @Override
            protected void onNext(HttpBaseResult result) {
                Logger.i(TAG, "reportUserInfo ok");
            }

            @Override
            protected void onError(int code, String msg, String data) {
                Logger.e(TAG, "reportUserInfo fail: " + code + " " + msg);
            }
        });
        LogReportUtils.getDefault().submitExtendData(activity, userExtraData);
        ThirdSdkInterface thirdSdk = ThirdSdkManager.getThirdSdk();
        if (thirdSdk != null) {
            thirdSdk.submitExtraData(userExtraData);
        }
    }

    @Override
    public void showFloatView() {
        FloatView.getInstance().showFloatView();
    }

    @Override
    public void hideFloatView() {
        FloatView.getInstance().hideFloatView();
    }

    @Override
    public void showAgreement(Activity activity, final ICommonAgreementCallback agreementCallback) {
        AgreementUtil.showAgreement(activity, new AgreementUtil.IAgreementCallback() {
            @Override
            public void onFinish() {
                if (agreementCallback != null) {
                    agreementCallback.onFinish();
                }
            }
        });
    }

    @Override
    public void setScreenOrientation(int orientation) {
        // Stored first so the request survives when no activity exists yet; initSDK applies it
        // once init has run. Values other than the three known constants are stored but change
        // nothing.
        screenOrientation = orientation;
        Activity activity = TlSdk.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        if (orientation == ApiCommon.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == ApiCommon.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == ApiCommon.SCREEN_ORIENTATION_AUTO) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * When login info is held, the dialog's update type comes from its bind-phone value; otherwise
     * the dialog keeps its default.
     */
    public void bindPhone(Activity activity, BindingPhoneDialog.BindPhoneListener listener) {
        BindingPhoneDialog dialog = new BindingPhoneDialog();
        if (BaseInfo.loginReturn != null && BaseInfo.loginReturn.getInfo() != null) {
            dialog.setUpdateType(BaseInfo.loginReturn.getInfo().getBindPhone());
        }
        dialog.setBindPhoneListener(listener);
        dialog.show(activity.getFragmentManager(), "bindingPhoneDialog");
    }

    public void authentication(Activity activity, AuthenticationDialog.AuthenticationListener listener) {
        AuthenticationDialog dialog = new AuthenticationDialog();
        dialog.setAuthenticationListener(listener);
        // Registered with FcmManager under the same tag that is used to show it.
        FcmManager.getInstance().addFragment("authenticationDialog", dialog);
        dialog.show(activity.getFragmentManager(), "authenticationDialog");
    }

    @Override
    public void onAppAttachBaseContext(Application application, Context context) {
        TlSdk.getInstance().setApplication(application);
        if (context != null) {
            ModuleLifecycleConfig.getInstance().onAppAttachBaseContext(application, context);
        }
    }

    @Override
    public void onAppCreate(final Application application) {
        TlSdk.getInstance().setApplication(application);
        ModuleLifecycleConfig.getInstance().onAppCreate(application);
        // Low-priority module setup runs on its own thread, so onAppCreate returns at once and
        // initModuleLow runs at the same time as the rest of start-up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ModuleLifecycleConfig.getInstance().initModuleLow(application);
            }
        }, "ModuleInitLow").start();
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        ModuleLifecycleConfig.getInstance().onCreate(activity, savedInstanceState);
        LogReportUtils.getDefault().onCreateReport(activity);
    }

    @Override
    public void onStart(Activity activity) {
        ModuleLifecycleConfig.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        ModuleLifecycleConfig.getInstance().onResume(activity);
        LogReportUtils.getDefault().onResumeReport(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ModuleLifecycleConfig.getInstance().onPause(activity);
        LogReportUtils.getDefault().onPauseReport(activity);
    }

    @Override
    public void onStop(Activity activity) {
        ModuleLifecycleConfig.getInstance().onStop(activity);
        LogReportUtils.getDefault().onStopReport(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        ModuleLifecycleConfig.getInstance().onRestart(activity);
        LogReportUtils.getDefault().onRestartReport(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        ModuleLifecycleConfig.getInstance().onDestroy(activity);
        LogReportUtils.getDefault().onDestroyReport(activity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ModuleLifecycleConfig.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ModuleLifecycleConfig.getInstance().onConfigurationChanged(newConfig);
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ModuleLifecycleConfig.getInstance().onActivityResult(requestCode, resultCode, data);
        LogReportUtils.getDefault().onActivityResultReport(requestCode, resultCode, data);
        // The permission manager exists only after the privacy flow has started; until then,
        // activity results go only to the modules and the reporting.
        if (permissionDataManager != null) {
            permissionDataManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        ModuleLifecycleConfig.getInstance().onNewIntent(intent);
        LogReportUtils.getDefault().onNewIntentReport(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ModuleLifecycleConfig.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogReportUtils.getDefault().onRequestPermissionResultReport(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ModuleLifecycleConfig.getInstance().onSaveInstanceState(outState);
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }
}
