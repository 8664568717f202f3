/*
 * Collects a real name and an ID card number and submits them with the current username through
 * the setFcm request. On success it marks the shared login record as verified, posts an
 * AuthenticationEvent, notifies the optional AuthenticationListener and closes. It may then call
 * the SDK callback's onAuthentication after starting a log upload. Arguments, or setForce and
 * setUnForce, decide whether closing logs the user out and whether the dialog can be cancelled,
 * and check() reports that forced state. The static isShowing flag and the FcmManager registration
 * track the open dialog.
 */
package com.sylevo.sdk.dialog;

import android.app.Fragment;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.TlSdk;
import com.sylevo.bean.event.AuthenticationEvent;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.logreport.Action.ReportAction;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.FcmManager;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.login.LoginControl;
import com.sylevo.sdk.model.BaseData;
import com.sylevo.sdk.model.FcmData;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.http.Callback;
import com.sylevo.sdk.net.service.BaseService;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.IsFastClickUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;
import com.sylevo.sdk.widget.CustomEditText;

import de.greenrobot.event.EventBus;

public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView iv_close_dia;
    private CustomEditText et_authentication;
    private CustomEditText et_input_id;
    private Button btn_submit;
    private TextView tv_top_title;

    private boolean logoutAfterClose = false;
    private boolean canClose = true;
    private AuthenticationListener authenticationListener;
    /**
     * Static, so it is shared by all instances: initView sets it to true and onDismiss clears it.
     */
    public static boolean isShowing = false;

    @Override
    public void initView(final View view) {
        // Both flags are reset and then taken from the arguments, so once the view is built their
        // values come from the arguments ("canClose" defaults to true), not from an earlier
        // setForce or setUnForce call.
        logoutAfterClose = false;
        canClose = true;
        isShowing = true;
        if (getArguments() != null) {
            logoutAfterClose = getArguments().getBoolean("logoutAfterClose");
            canClose = getArguments().getBoolean("canClose", true);
            setCancelable(canClose);
        }
        Logger.i("logoutAfterClose is " + logoutAfterClose);

        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
        et_authentication = view.findViewById(RUtils.addRInfo("id", "sylevo_et_authentication"));
        et_input_id = view.findViewById(RUtils.addRInfo("id", "sylevo_et_input_id"));
        btn_submit = view.findViewById(RUtils.addRInfo("id", "sylevo_btn_submit"));
        btn_submit.setOnClickListener(this);
        tv_top_title = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_top_title"));
        onInflateFinishReport(view, ReportAction.SDK_VIEW_OPEN_REALNAME);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_close_dia) {
            // In forced mode the close icon goes through logout(); otherwise the listener hears
            // onFail and the dialog just closes.
            if (logoutAfterClose) {
                logout();
            } else {
                if (authenticationListener != null) {
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();
            }
        } else if (v == btn_submit) {
            // An empty field shows that field's own hint text as the toast message.
            if (TextUtils.isEmpty(et_authentication.getText())) {
                Toast.makeText(mContext, et_authentication.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(et_input_id.getText())) {
                Toast.makeText(mContext, et_input_id.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Without a user or with an empty username the tap is ignored silently, since the
            // request needs that username.
            if (TlSdk.getInstance().getUser() == null) {
                return;
            }
            if (TextUtils.isEmpty(TlSdk.getInstance().getUser().getUsername())) {
                return;
            }
            LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_OK_REALNAME);
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("setFcm")
                    .addParams("uname", TlSdk.getInstance().getUser().getUsername())
                    .isShowprogressDia(mContext, true)
                    .addParams("idcard", et_input_id.getText().toString().trim())
                    .addParams("truename", et_authentication.getText().toString().trim())
                    .build()
                    .execute(new CallBackAdapter<FcmData>(FcmData.class) {
                        @Override
                        protected void onNext(FcmData data) {
                            // A response with no info object changes nothing and leaves the dialog
                            // open.
                            if (data != null && data.getInfo() != null) {
                                BaseInfo.loginReturn.getInfo().setFcm(1);
                                BaseInfo.loginReturn.getInfo().setAdult(data.getInfo().getAdult());
                                EventBus.getDefault().post(new AuthenticationEvent());
                                Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                                if (authenticationListener != null) {
                                    authenticationListener.onSuccess(data.getInfo());
                                }
                                dismissAllowingStateLoss();
                                // 开关打开时，仅在服务端允许时才回调实名认证结果
                                boolean isUseSplit = CommonUtils.getBooleanFromMetaData(TlSdk.getInstance().application, "SYLEVO_USE_AUTHENTICATION_CALLBACK", false);
                                final int cpLoginCallbackType = BaseInfo.loginReturn.getInfo().getCp_login_callback_type();
                                if (isUseSplit) {
                                    if (cpLoginCallbackType == 2) {
                                        //上报本地日志
                                        lastStepBeforeCallbackUpLoad();
                                        ConnectSdk.getSDKCallBack().onAuthentication(TlSdk.getInstance().getUser());
                                    } else {
                                        Logger.i("callback switcher is enable, but not allow callback from authentication");
                                    }
                                } else {
                                    //上报本地日志
                                    lastStepBeforeCallbackUpLoad();
                                    ConnectSdk.getSDKCallBack().onAuthentication(TlSdk.getInstance().getUser());
                                }
                            }
                        }

                        @Override
                        protected void onErrorJavaBean(FcmData result) {
                            // Only an error whose ret equals LoginControl.RET_NEED_AUTHEN is
                            // handled here: this dialog closes and AuthenticationNoticeDialogn
                            // opens with the returned data.
                            if (result.getRet() == LoginControl.RET_NEED_AUTHEN) {
                                dismissAllowingStateLoss();
                                AuthenticationNoticeDialogn.openFCM(getActivity(), result, result.getInfo());
                            }
                        }
                    });
        }
    }


    /**
     * Posts a fixed "last step" message to the error-log URL with empty handlers. The caller
     * doesn't wait for it, so onAuthentication runs right after the upload starts.
     */
    private void lastStepBeforeCallbackUpLoad() {
        HttpUtils.getInstance().post()
                .url(BaseService.getURL_ERRORLOG())
                .addParams("step", "last")
                .addParams("content", "this is last step before callback to cp")
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String msg, String detail) {

                    }

                    @Override
                    protected void onNext(BaseData data) {

                    }
                });
    }

    private void logout() {
        // The first tap only shows the warning and returns. The logout goes ahead only on a tap
        // that IsFastClickUtils.isFastClick(2000) reports as a quick repeat.
        if (!IsFastClickUtils.isFastClick(2000)) {
            ToastUtils.toastShow(BaseInfo.gContext, "游戏强制实名认证，再关闭将会注销游戏");
            return;
        }
        // Stores false under "isautologin" and clears the flag before dismissing, so the dismissal
        // doesn't loop back into logout.
        SPUtils.put(BaseInfo.gContext, "isautologin", false);
        logoutAfterClose = false;
        if (authenticationListener != null) {
            authenticationListener.onFail();
        }
        dismissAllowingStateLoss();
        // Both tags hold the account center, AccountDialog (the float menus use "userCenterDialog").
        Fragment fragmentByTags = TlSdk.getInstance().getActivity().getFragmentManager().findFragmentByTag("accountDialog");
        if (fragmentByTags != null) {
            ((AccountDialog) (fragmentByTags)).dismissAllowingStateLoss();
        }
        Fragment fragmentByTag = TlSdk.getInstance().getActivity().getFragmentManager().findFragmentByTag("userCenterDialog");
        if (fragmentByTag != null) {
            ((AccountDialog) fragmentByTag).dismissAllowingStateLoss();
        }
        // Reports the logout through TlSdk.onResult with code 8 after the dialogs are closed.
        TlSdk.getInstance().onResult(8, "logout success");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        logoutAfterClose = false;
        canClose = true;
        isShowing = false;
        // Also unregisters this instance from FcmManager under the "authenticationDialog" tag,
        // matching the flag resets above.
        FcmManager.getInstance().removeFragment("authenticationDialog", this);
    }

    /**
     * True in forced mode, meaning closing logs out or the dialog can't be cancelled; setForce
     * makes it true and setUnForce makes it false.
     */
    public boolean check() {
        return logoutAfterClose || (!canClose);
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_authentication";
    }

    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    public interface AuthenticationListener {
        void onSuccess(FcmData.InfoBean infoBean);

        void onFail();
    }

    public void setForce() {
        logoutAfterClose = true;
        canClose = false;
    }

    public void setUnForce() {
        logoutAfterClose = false;
        canClose = true;
    }
}
