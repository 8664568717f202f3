/*
 * Shows a phone-number login panel and drives its two-step flow: request an SMS code, then log in
 * with it. A successful code request saves its result here, puts the returned session id into the
 * shared static BaseInfo.tempPhpsessid, and starts the button's countdown. A login tap needs a
 * code already requested, a non-empty code and a ticked agreement box. It may first run a
 * permission request, then posts the code with that session id. On success the login result is
 * stored globally in BaseInfo and LoginControl takes over.
 */
package com.sylevo.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylevo.TlSdk;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.logreport.Action.ReportAction;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.activity.CommonWebActivity;
import com.sylevo.sdk.dialog.AuthenticationNoticeDialogn;
import com.sylevo.sdk.model.GetVerificationCodeResult;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.permission.PermissionListener;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.EnvironmentUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.widget.CountDownTimerButton;

/**
 * The constructor casts its Context to Activity, so this view can only be built from an Activity
 * context; any other context throws ClassCastException.
 */
public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private View mView;

    private EditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button mBtn_LoginByPhoneNum;
    private CheckBox cb_accept_agreement;
    private TextView tv_accept_agreement;

    /**
     * Stays null until a code request succeeds and serves only as the "code was requested" gate in
     * doPhoneLogin; nothing here resets it, so later logins reuse the last stored session.
     */
    private GetVerificationCodeResult mGetVerificationCodeResult;//获取验证码的结果信息




    public LoginByPhoneNunView(Context context) {
        super(context);
        this.mActivity = (Activity) context;
        // With this view given as root, the layout is attached to it and the returned view is this
        // FrameLayout itself.
        mView = inflate(context, RUtils.addRInfo("layout", "sylevo_login_phonenum"), this);
        initView();
    }

    private void initView() {
        // View ids are looked up by resource name at runtime through RUtils rather than through
        // generated R constants.
        mET_PhoneNumInput = mView.findViewById(RUtils.addRInfo("id", "sylevo_phonenum_input"));
        mET_VerificationCodeInput = mView.findViewById(RUtils.addRInfo("id", "sylevo_verificationcode_input"));
        mBtn_GetVerificationCode = mView.findViewById(RUtils.addRInfo("id", "sylevo_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = mView.findViewById(RUtils.addRInfo("id", "sylevo_btn_login_phonenum"));
        // Both buttons share onClick, which tells them apart by comparing the clicked view's
        // reference.
        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
        //同意协议
        cb_accept_agreement = mView.findViewById(RUtils.addRInfo("id", "sylevo_cb_accept_agreement"));
        // The box is forced unchecked unless the SYLEVO_AGREEMENT_CHECK metadata is true; when it
        // is true the layout's default state is kept.
        if(!CommonUtils.getBooleanFromMetaData(TlSdk.getInstance().application,
                "SYLEVO_AGREEMENT_CHECK",false)){
            // If the layout has no checkbox, the field stays null and the login branch later
            // always shows the agreement toast.
            if(cb_accept_agreement != null){
                cb_accept_agreement.setChecked(false);
            }
        }
        tv_accept_agreement = mView.findViewById(RUtils.addRInfo("id", "sylevo_tv_accept_agreement"));
        // Returning early only skips the link styling and click setup, since nothing else follows
        // in this method.
        if(tv_accept_agreement == null) return;
        tv_accept_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_accept_agreement.getPaint().setAntiAlias(true);

        tv_accept_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app web page with the agreement URL passed under the "url" extra.
                getContext().startActivity(new Intent(getContext(), CommonWebActivity.class)
                        .putExtra("url",ConfigManager.getInstance().getAgreementUrl()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The phone check runs before the branch, so the login button also demands a phone number
        // even though the login request does not send it.
        String phoneNum = mET_PhoneNumInput.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.toastShow(mActivity, "请输入手机号码");
            return;
        }
        String verificationCode = mET_VerificationCodeInput.getText().toString();
        // 获取验证码
        if (v == mBtn_GetVerificationCode) {
            LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_GET_AUTH_CODE);
            getVerificationCode(phoneNum);
        } else if (v == mBtn_LoginByPhoneNum) {
            if (TextUtils.isEmpty(verificationCode)) {
                ToastUtils.toastShow(mActivity, "请输入验证码");
                return;
            }
            // Login goes ahead only when the checkbox exists and is ticked.
            if (cb_accept_agreement != null && cb_accept_agreement.isChecked()) {
                // When permission is needed, login is deferred to the permission callback instead
                // of running now.
                if(canRequestPer()){
                    requestPermissions(verificationCode);
                }else{
                    doPhoneLogin(verificationCode);
                }
            }else{
                ToastUtils.toastShow(getContext(),"请先阅读并同意用户及隐私协议");
            }
        }
    }

    private void requestPermissions(String verificationCode){
        ConnectSdk.getInstance().requestPermission(new PermissionListener() {
            @Override
            public void onPermissionEnd() {
                // Login continues once the permission flow ends; no grant result is checked here.
                doPhoneLogin(verificationCode);
            }
        });
    }

    /**
     * Permission is asked for only when isWrite reports false and the
     * SYLEVO_USER_REGISTER_PREMISSION metadata is set.
     */
    private boolean canRequestPer(){
        return !EnvironmentUtils.isWrite(TlSdk.getInstance().getApplication())
                && CommonUtils.getBooleanFromMetaData(mActivity,"SYLEVO_USER_REGISTER_PREMISSION");
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode(final String phoneNum) {
        // Posts the "get_login_phone_code" action with the phone number while showing a progress
        // dialog.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_login_phone_code")
                .addParams("phone", phoneNum)
                .isShowprogressDia(mActivity, true, "验证码发送中")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult getVerificationCodeReturn) {
                        mGetVerificationCodeResult = getVerificationCodeReturn;
                        // The session id goes into a static shared field, which is where
                        // doPhoneLogin reads it from.
                        BaseInfo.tempPhpsessid = getVerificationCodeReturn.getSessionid();
                        // The countdown starts only after a successful response, so a failed
                        // request leaves the button usable.
                        mBtn_GetVerificationCode.startTimer();
                        ToastUtils.toastShow(mActivity, "发送验证码成功");
                    }
                });
    }


    /**
     * 登录
     */
    private void doPhoneLogin(String verificationCode) {
        // A null result means no code was ever sent successfully, so the request is skipped and
        // the user is told to get a code first.
        if (mGetVerificationCodeResult != null) {
            // 登录流水统计
            LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_LOGIN);

            HttpUtils.getInstance().postBASE_URL()
                    .addDo("check_login_phone_code")
                    .addParams("phpsessid", BaseInfo.tempPhpsessid)
                    .addParams("code", verificationCode)
                    .isShowprogressDia(mActivity, true, "登陆中...")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            BaseInfo.loginReturn = loginReturn;
                            RegisterConstant.register_way = "mobile";
                            // Uses the global BaseInfo.gContext cast to Activity rather than
                            // mActivity, so that context must be an Activity when the response
                            // arrives.
                            LoginControl.getInstance().startFloatAndSaveAccount((Activity) BaseInfo.gContext, loginReturn,
                                    loginReturn.getInfo().getP(), true,
                                    "1", true, "LOGIN_BY_PHONE_CODE");
                        }

                        @Override
                        public void onErrorData(int errorcode, String msg, String oriModel, String url) {
                            // Error data is only passed to the log reporter in this override.
                            LogReportUtils.getDefault().onLoginErrorReport(msg, oriModel, url);
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn loginReturn) {
                            // An error response that parses to a LoginReturn bean opens the
                            // authentication notice dialog with that bean and its info.
                            AuthenticationNoticeDialogn.openFCM(mActivity, loginReturn, loginReturn.getInfo());
                        }
                    });
        } else {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
        }
    }

}
