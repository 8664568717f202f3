/*
 * Lets a signed-in user turn the current account into one with a chosen account name, password and
 * phone verification code. initView binds the views and listeners. The code button calls
 * doGetCode, which requests a code and then starts the button's countdown. The upgrade button
 * checks the three fields, then setAccountUpgrade posts them with the current user's ID. On
 * success the dialog saves or drops the stored login, updates the shared BaseInfo login record and
 * a Constants flag, posts an AccountUpgradeEvent on the default EventBus and closes itself.
 */
package com.sylevo.sdk.dialog;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.TlSdk;
import com.sylevo.bean.event.AccountUpgradeEvent;
import de.greenrobot.event.EventBus;
import com.sylevo.logreport.Action.ReportAction;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.login.fastlogin.FastLoginAccountUtils;
import com.sylevo.sdk.model.BaseData;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.Constants;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.widget.CountDownTimerButton;

/**
 * 描述：账号升级Dialog
 */

public class AccountUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tv_top_title;
    private ImageView iv_close_dia;
    private EditText account_input_account;
    private EditText et_ungraccount_password;
    private EditText verificationcode_input;
    /**
     * Countdown button; its timer is started only from doGetCode's success handler, so a failed
     * code request leaves it ready to tap again.
     */
    private CountDownTimerButton btn_getverificationcode;
    private Button btn_upgrade_account;
    private CheckBox cb_upgrade_hide_show;

    @Override
    public void initView(View view) {
        tv_top_title = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_top_title"));
        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
        account_input_account = view.findViewById(RUtils.addRInfo("id", "sylevo_account_input_account"));
        et_ungraccount_password = view.findViewById(RUtils.addRInfo("id", "sylevo_et_ungraccount_password"));
        verificationcode_input = view.findViewById(RUtils.addRInfo("id", "sylevo_verificationcode_input"));
        btn_getverificationcode = view.findViewById(RUtils.addRInfo("id", "sylevo_btn_getverificationcode"));
        btn_getverificationcode.setOnClickListener(this);
        btn_upgrade_account = view.findViewById(RUtils.addRInfo("id", "sylevo_btn_upgrade_account"));
        btn_upgrade_account.setOnClickListener(this);
        cb_upgrade_hide_show = view.findViewById(RUtils.addRInfo("id", "sylevo_cb_upgrade_hide_show"));
        cb_upgrade_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // show password
                    et_ungraccount_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // hide password
                    et_ungraccount_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the password each time the checkbox toggles.
                et_ungraccount_password.setSelection(et_ungraccount_password.length());
            }
        });
        // Unless BaseInfo reports channel 1 or 68, the title's background drawable is removed and
        // the title and upgrade button get the opaque color 0xFF3389EC instead.
        if (!BaseInfo.isChannelId_1() && !BaseInfo.isChannelId_68()) {
            tv_top_title.setBackground(null);
            tv_top_title.setBackgroundColor(0xFF3389EC);
            btn_upgrade_account.setBackgroundColor(0xFF3389EC);
        }
        // Back presses and outside touches don't close this dialog; only the close icon or a
        // successful upgrade dismisses it.
        this.setCancelable(false);
        onInflateFinishReport(view, ReportAction.SDK_VIEW_OPEN_ACCOUNT_UPGRADE);
    }

    /**
     * Sends the entered values with type "2" and the current user's ID; uname and pwd are captured
     * again by the success handler to save the login and rename the record.
     */
    private void setAccountUpgrade(String uname, String pwd, String phoneCode) {
        // Repeated taps that CommonUtils.isFastDoubleClick(300) flags are dropped before the click
        // is reported or any request is sent.
        if (CommonUtils.isFastDoubleClick(300)) {
            return;
        }
        LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_ACCOUNT_UPGRADE_UPGRADE_ACCOUNT);
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(mContext, true, "正在升级账号")
                .addDo("accountUp")
                .addParams("type", "2")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .addParams("phone_code", phoneCode)
                .addParams("uid", TlSdk.getInstance().getUser().getUserID())
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        // 保存账号信息
                        if (getActivity() != null) {
                            // The SYLEVO_USE_FAST_LOGIN manifest metadata decides the storage
                            // path: when true, the new name and password are cached for fast
                            // login; otherwise the saved entry is deleted.
                            boolean isUseFastLogin = CommonUtils.getBooleanFromMetaData(getActivity(), "SYLEVO_USE_FAST_LOGIN");
                            if (isUseFastLogin) {
                                FastLoginAccountUtils fastLoginAccountUtils = new FastLoginAccountUtils();
                                fastLoginAccountUtils.saveLoginStrToCache(uname, pwd);
                            } else {
                                // The deletion looks up the name still held in
                                // BaseInfo.loginReturn, so it must run before the record is
                                // renamed a few lines below; afterwards it would target the new
                                // name.
                                LoginInfoUtils.delAccountFormSDCard(BaseInfo.loginReturn.getInfo().getUname());
                            }
                        } else {
                            LoginInfoUtils.delAccountFormSDCard(BaseInfo.loginReturn.getInfo().getUname());
                        }
                        // Marks the upgrade as done in both the BaseInfo value and the Constants
                        // flag, then renames the shared login record so later reads see the new
                        // account name.
                        BaseInfo.isHaveAccountUpgrade = 1;
                        Constants.SyleVo_ISUPDATA_ACCOUNT = true;
                        BaseInfo.loginReturn.getInfo().setUname(uname);
                        AccountUpgradeEvent accountUpgradeEvent = new AccountUpgradeEvent(uname);
                        // Subscribers on the default EventBus receive the new account name.
                        EventBus.getDefault().post(accountUpgradeEvent);
                        dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == btn_upgrade_account) {
            // The checks run on the untrimmed text, so a field holding only spaces passes here but
            // is sent as an empty string after trim().
            if (TextUtils.isEmpty(account_input_account.getText())) {
                ToastUtils.toastShow(mContext, "请输入账号");
                return;
            }
            if (TextUtils.isEmpty(et_ungraccount_password.getText())) {
                ToastUtils.toastShow(mContext, "请输入密码");
                return;
            }
            if (TextUtils.isEmpty(verificationcode_input.getText())) {
                ToastUtils.toastShow(mContext, "请输入手机验证码");
                return;
            }
            // 设置账号升级
            setAccountUpgrade(account_input_account.getText().toString().trim(),
                    et_ungraccount_password.getText().toString().trim(),
                    verificationcode_input.getText().toString().trim());
        } else if (v == btn_getverificationcode) {
            // Uses the same repeat-tap filter as the upgrade button, checked before the click is
            // reported.
            if (CommonUtils.isFastDoubleClick(300)) {
                return;
            }
            LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_ACCOUNT_UPGRADE_GET_AUTH_CODE);
            doGetCode();
        } else if (iv_close_dia == v) {
            dismiss();
        }
    }

    /**
     * Sends only the "accountUpCode" action, with no phone number or account fields, and shows a
     * progress dialog while it waits.
     */
    private void doGetCode() {
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(mContext, true, "正在获取验证码")
                .addDo("accountUpCode")
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        ToastUtils.toastShow(mContext, "验证码已成功发送");
                        btn_getverificationcode.startTimer();
                    }
                });
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_account_upgrade";
    }
}
