/*
 * Shows a quick-registration form that fetches a pre-generated username and password from the
 * server when built and on refresh, and shows the password in plain text by default. The register
 * button requires the agreement box to be checked and may first request a permission.
 * initRegister() then checks both fields and, by BaseInfo flags, opens a web verification dialog
 * (which calls back onTicketData with auth values), runs a VerificationCodeManager check, or
 * registers directly. register() posts the "reg" request and on success stores auto-login
 * preferences and passes the credentials to ControlCenter.
 */
package com.sylevo.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.TicketData;
import com.sylevo.TlSdk;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.logreport.Action.ReportAction;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.ControlCenter;
import com.sylevo.sdk.activity.CommonWebActivity;
import com.sylevo.sdk.dialog.VerifyWebDialog;
import com.sylevo.sdk.model.FastRegResult;
import com.sylevo.sdk.model.RegSucResult;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.http.PostFormBuilder;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.permission.PermissionListener;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.EnvironmentUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;
import com.sylevo.sdk.verify.VerificationCodeManager;
import com.sylevo.sdk.verify.VerifyAfterListern;
import com.sylevo.sdk.widget.CustomEditText;

/**
 * 注册界面
 */
public class RegisterQuickView extends FrameLayout implements VerifyWebDialog.ITicketDataResult {
    private Activity mActivity;
    private View mView;
    private CustomEditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private Button mBtnAccountLoginRe;
    private TextView tv_accept_agreement;
    private ImageView iv_login_refurbish;
    private CheckBox cb_accept_agreement;
    private CheckBox cb_account_login_hide_show;
    /**
     * Read once when the view is created; later changes to the agreement URL are not seen by this
     * instance.
     */
    private String tv_accept_agreement_url = ConfigManager.getInstance().getAgreementUrl();


    /**
     * Takes an Activity because it is later used for progress dialogs, the fragment manager and
     * shared preferences.
     */
    public RegisterQuickView(Activity context) {
        super(context);
        init(context);
    }

    public RegisterQuickView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Activity context) {
        // With this view as root the layout is attached to it, so mView is this FrameLayout
        // itself.
        mView = inflate(context, RUtils.addRInfo("layout", "sylevo_register_quick"), RegisterQuickView.this);
        this.mActivity = context;
        // initView() must run before initData(), because the fetch callback writes into the text
        // fields found there.
        initView();
        initData();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initData() {
        // Reported on every fetch, both when the view is built and on each refresh click.
        LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_RANDOM_ACCOUNT);
        //请求预注册账号
        HttpUtils.getInstance().postBASE_URL().
                addDo("get_reg_user").
                isShowprogressDia(mActivity, true, "账号获取中")
                .build().execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
            @Override
            protected void onNext(FastRegResult bean) {
                // A null result or info leaves the fields unchanged; if they stay empty,
                // initRegister() stops with a toast.
                if (bean != null && bean.getInfo() != null) {
                    mEtaccount_login_account.setText(bean.getInfo().getUname());
                    mEtAccountLoginPassword.setText(bean.getInfo().getPwd());
                }
            }
        });
    }

    private void initView() {
        mEtaccount_login_account = mView.findViewById(RUtils.addRInfo("id", "sylevo_account_login_account"));
        mEtAccountLoginPassword = mView.findViewById(RUtils.addRInfo("id", "sylevo_account_login_password"));
        // Deleting the account through the edit text's delete hook also clears the password, so
        // the fetched pair is cleared together.
        mEtaccount_login_account.setmDelListener(new CustomEditText.CustomEditTextDelListener() {
            @Override
            public void DelStr() {
                mEtAccountLoginPassword.setText("");
            }
        });
        //设置明文
        mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mBtnAccountLoginRe = mView.findViewById(RUtils.addRInfo("id", "sylevo_account_login_reg"));
        mBtnAccountLoginRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_accept_agreement.isChecked()) {
                    // The permission request only happens when storage is not writable and the
                    // SYLEVO_USER_REGISTER_PREMISSION flag is set. Registration continues once the
                    // request ends, whatever its result.
                    if (canRequestPer()) {
                        requestPermissions();
                    } else {
                        initRegister();
                    }
                } else {
                    ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                }
            }
        });
        iv_login_refurbish = mView.findViewById(RUtils.addRInfo("id", "iv_login_refurbish"));
        tv_accept_agreement = mView.findViewById(RUtils.addRInfo("id", "sylevo_tv_accept_agreement"));
        tv_accept_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_accept_agreement.getPaint().setAntiAlias(true);
        tv_accept_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), CommonWebActivity.class)
                        .putExtra("url", tv_accept_agreement_url));
            }
        });
        cb_accept_agreement = mView.findViewById(RUtils.addRInfo("id", "sylevo_cb_accept_agreement"));
        // The box is forced off only when SYLEVO_AGREEMENT_CHECK is false or absent (default
        // false); when it is true the layout's own checked state is kept.
        if (!CommonUtils.getBooleanFromMetaData(TlSdk.getInstance().application, "SYLEVO_AGREEMENT_CHECK", false)) {
            cb_accept_agreement.setChecked(false);
        }
        //刷新账号
        iv_login_refurbish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        cb_account_login_hide_show = mView.findViewById(RUtils.addRInfo("id", "sylevo_cb_account_login_hide_show"));
        cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the password after the display mode switches.
                mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
            }
        });
    }

    private void requestPermissions() {
        ConnectSdk.getInstance().requestPermission(new PermissionListener() {
            @Override
            public void onPermissionEnd() {
                initRegister();
            }
        });
    }

    /**
     * True only when storage is not writable and the SYLEVO_USER_REGISTER_PREMISSION flag is set;
     * either condition failing registers directly.
     */
    private boolean canRequestPer() {
        return !EnvironmentUtils.isWrite(mActivity) &&
                CommonUtils.getBooleanFromMetaData(mActivity, "SYLEVO_USER_REGISTER_PREMISSION");
    }

    protected void initRegister() {
        // The account is checked before the password; an empty field toasts and returns without
        // sending any request.
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mActivity, "未获取账号");
            return;
        } else if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mActivity, "未获取密码");
            return;
        }
        LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_REGISTER);
        // check_reg_virtual 1, type 1 and a URL open a non-cancelable web check; 1 and type 2 use
        // the code check; 0 registers at once. Other mixes, e.g. 1 and 1 with an empty URL, send
        // the report and nothing else.
        if (BaseInfo.check_reg_virtual == 1 && BaseInfo.virtual_check_type == 1 && !TextUtils.isEmpty(BaseInfo.check_reg_virtual_url)) {
            VerifyWebDialog verifyWebDialog = new VerifyWebDialog(BaseInfo.check_reg_virtual_url, this);
            verifyWebDialog.show(mActivity.getFragmentManager(), "verifyDialog");
            verifyWebDialog.setCancelable(false);
        } else if (BaseInfo.check_reg_virtual == 1 && BaseInfo.virtual_check_type == 2) {
            initVerification();
        } else if (BaseInfo.check_reg_virtual == 0) {
            register();
        }

    }

    /**
     * Set by onTicketData and kept on the instance, so any later register() call on this view
     * sends them again.
     */
    private String auth_csession_id;
    private String auth_sig;
    private String auth_token;
    private String check_reg_url;

    private void register() {
        PostFormBuilder builder = HttpUtils.getInstance().postBASE_URL();
        // The three auth values are sent only when all are non-empty; otherwise none of them is
        // added.
        if (!TextUtils.isEmpty(auth_csession_id) && !TextUtils.isEmpty(auth_sig) && !TextUtils.isEmpty(auth_token)) {
            builder.addParams("auth_csession_id", auth_csession_id)
                    .addParams("auth_sig", auth_sig)
                    .addParams("auth_token", auth_token);
        }
        // Both credentials are trimmed before sending, and the same trimmed values are passed on
        // success.
        builder.addDo("reg")
                .addParams("uname", mEtaccount_login_account.getText().toString().trim())
                .addParams("pwd", mEtAccountLoginPassword.getText().toString().trim())
                .isShowprogressDia(mActivity, true)
                .build().execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {

            // Overridden with an empty body, so this callback adds no error handling of its own.
            @Override
            protected void onErrorAfterToast(int code, String msg, String t) {
            }

            @Override
            protected void onNext(RegSucResult result) {
                // Marks the account for auto-login and password saving, and records the
                // registration way before handing over to ControlCenter.
                SPUtils.put(mActivity, "isautologin", true);
                SPUtils.put(mActivity, "savepsd", true);
                RegisterConstant.register_way = "farstregister";
                ControlCenter.getInstance().registerSuccess(mActivity, mEtaccount_login_account.getText().toString().trim(),
                        mEtAccountLoginPassword.getText().toString().trim(), true, BaseInfo.gChannelId, result.getSessionid());
            }
        });
    }

    @Override
    public void onTicketData(TicketData data) {
        // Stores the three values returned by the web check, then registers with them attached.
        auth_csession_id = data.getCsession_id();
        auth_sig = data.getSig();
        auth_token = data.getToken();
        register();
    }

    private void initVerification() {
        // Only success continues to register(); a failed check leaves the screen as it is.
        VerificationCodeManager mVerificationCodeManager = new VerificationCodeManager(mActivity, new VerifyAfterListern() {
            @Override
            public void verifySuccessfully() {
                register();
            }

            @Override
            public void verificationFailed() {

            }
        });
        // Starts the check; register() is reached only through verifySuccessfully().
        mVerificationCodeManager.initLoad();
    }

}
