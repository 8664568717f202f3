/*
 * Provides the phone-number login form, which runs in two steps. The first request asks the server
 * for a code for the typed number and keeps the returned GetVerificationCodeResult in mResult.
 * Login sends the session id from that result together with the typed code. Without a stored
 * result it only shows a toast. On success the login result is stored in BaseInfo, the owning
 * dialog is closed, and control passes to LoginControl. The back controls close the dialog and
 * turn auto-login off.
 */
package com.sylevo.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.login.LoginControl;
import com.sylevo.sdk.model.GetVerificationCodeResult;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;
import com.sylevo.sdk.widget.CountDownTimerButton;

public class LoginByPhoneNunView_tencent extends FrameLayout implements View.OnClickListener{

    private EditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button mBtn_LoginByPhoneNum;
    private ImageView img_backtologintype;
    private TextView tv_backtologintype;
    private View mView;
    private LoginMobileBaseDialog mLoginDialog;
    private GetVerificationCodeResult mResult;
    private Activity mActivity;
    private TextView tv_sdkversion;

    /**
     * Inflates the layout without attaching it and attaches no listeners. In this constructor
     * mActivity and mLoginDialog stay null.
     */
    public LoginByPhoneNunView_tencent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mView = View.inflate(context, RUtils.addRInfo("layout", "sylevo_login_phonenum_tencent"), null);
    }

    public LoginByPhoneNunView_tencent(Context context, LoginMobileBaseDialog dialog) {
        super(context);
        mLoginDialog = dialog;
        mActivity = (Activity) context;
        // With this view as the root, inflate attaches the layout here and returns this view. As a
        // result, this.findViewById and mView.findViewById search the same tree.
        mView = View.inflate(context, RUtils.addRInfo("layout", "sylevo_login_phonenum_tencent"), this);
        initView();
    }

    private void initView() {
        img_backtologintype = findViewById(RUtils.addRInfo("id","sylevo_img_backtologintype"));
        tv_backtologintype = mView.findViewById(RUtils.addRInfo("id", "sylevo_tv_backtologintype"));
        tv_sdkversion = mView.findViewById(RUtils.addRInfo("id", "sylevo_tv_sdkversion"));
        // Shows the SDK version prefixed with "v".
        tv_sdkversion.setText("v" + CommonUtils.getSdkVersion());
        mET_PhoneNumInput = mView.findViewById(RUtils.addRInfo("id", "sylevo_phonenum_input"));
        mET_VerificationCodeInput = mView.findViewById(RUtils.addRInfo("id", "sylevo_verificationcode_input"));
        mBtn_GetVerificationCode = mView.findViewById(RUtils.addRInfo("id", "sylevo_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = mView.findViewById(RUtils.addRInfo("id", "sylevo_btn_login_phonenum"));

        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
        tv_backtologintype.setOnClickListener(this);
        img_backtologintype.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtn_GetVerificationCode) {
            getVerificationCode();
        } else if (v == mBtn_LoginByPhoneNum) {
            doPhoneLogin();
        } else if (v == tv_backtologintype || v == img_backtologintype) {
            //返回登录主界面
            mLoginDialog.dismissAllowingStateLoss();

            // Leaving phone login turns off the saved auto-login preference, so the next start
            // does not log in automatically.
            SPUtils.put(mActivity, "isautologin", false);
        }
    }

    private void getVerificationCode() {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_login_phone_code")
                .addParams("phone", mET_PhoneNumInput.getText().toString())
                .isShowprogressDia(mActivity, true, "验证码发送中")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                        // The countdown starts only after the server answers successfully.
                        mBtn_GetVerificationCode.startTimer();
                        // A newer request replaces the stored result, so login always uses the
                        // session id from the latest code request.
                        mResult = getVerificationCodeResult;
                        ToastUtils.toastShow(mActivity, "发送验证码成功");
                    }
                });
    }

    private void doPhoneLogin() {
        // doPhoneLogin depends on a code having been requested first. Until then, mResult is null
        // and only a toast is shown.
        if (mResult != null) {
            HttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("check_login_phone_code")
                    .addParams("phpsessid", mResult.getSessionid())
                    .addParams("code", mET_VerificationCodeInput.getText().toString())
                    .isShowprogressDia(mActivity, true, "登陆中...")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            BaseInfo.loginReturn = loginReturn;
                            // The dialog is closed before the hand-off to LoginControl. The
                            // password passed on is read from the response info, and the remember
                            // flag is always true.
                            mLoginDialog.dismissAllowingStateLoss();
                            LoginControl.getInstance().startFloatAndSaveAccount(mActivity, loginReturn,
                                    loginReturn.getInfo().getP(), true, "1", true, "LOGIN_BY_PHONE_CODE");
                            LogReportUtils.getDefault().onLoginReport(loginReturn);
                        }

                        @Override
                        public void onErrorData(int code, String msg, String submitData, String response) {
                            super.onErrorData(code, msg, submitData, response);
                            // The default error handling in super runs first, then the failure is
                            // reported.
                            LogReportUtils.getDefault().onLoginErrorReport(msg, submitData, response);

                        }
                    });
        } else {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
        }
    }
}
