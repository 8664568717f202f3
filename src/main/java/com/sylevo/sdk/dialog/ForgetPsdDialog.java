/*
 * Runs the first half of password recovery: an account, a phone number and an SMS code. The code
 * button posts getpwd_mobile_code and, on success, keeps the result and starts the button's
 * countdown. The next button posts getpwd_mobile_check with that result's session id, so a code
 * must have been requested in this same dialog first. A passed check opens SetPsdDialog with the
 * account and the session id from the check response, then closes this dialog.
 */
package com.sylevo.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylevo.sdk.model.GetVerificationCodeResult;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.widget.CountDownTimerButton;

/**
 * 忘记密码：账号 + 绑定手机收到的验证码校验通过后，进入设置新密码（SetPsdDialog）
 */
public class ForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText et_account;
    private EditText et_phone;
    private EditText et_code;
    private CountDownTimerButton btn_get_code;
    private Button btn_next;
    private ImageView iv_close_dia;
    /**
     * Null until a code request succeeds; its session id links the later check request to that
     * code request.
     */
    private GetVerificationCodeResult mCodeResult;//获取验证码的结果

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_forget_psd";
    }

    @Override
    public void initView(View view) {
        et_account = view.findViewById(RUtils.addRInfo("id", "sylevo_et_forget_account"));
        et_phone = view.findViewById(RUtils.addRInfo("id", "sylevo_phonenum_input"));
        et_code = view.findViewById(RUtils.addRInfo("id", "sylevo_verificationcode_input"));
        btn_get_code = view.findViewById(RUtils.addRInfo("id", "sylevo_btn_getverificationcode"));
        btn_next = view.findViewById(RUtils.addRInfo("id", "sylevo_btn_forget_next"));
        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        btn_get_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Close is handled before any validation, so an empty form can still be dismissed.
        if (v == iv_close_dia) {
            dismiss();
            return;
        }
        // Both buttons need the account and phone checks below; only next also reads the code
        // field.
        final String account = et_account.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.toastShow(mContext, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(mContext, "请输入手机号码");
            return;
        }
        if (v == btn_get_code) {
            getCode(account, phone);
        } else if (v == btn_next) {
            String code = et_code.getText().toString().trim();
            // The check request needs mCodeResult's session id, so next is refused until a code
            // request has succeeded.
            if (mCodeResult == null) {
                ToastUtils.toastShow(mContext, "请先获取验证码");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(mContext, "请输入验证码");
            } else {
                checkCode(account, phone, code);
            }
        }
    }

    private void getCode(String account, String phone) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getpwd_mobile_code")
                .addParams("uname", account)
                .addParams("phone", phone)
                .isShowprogressDia(mContext, true, "验证码发送中")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult result) {
                        // A second request overwrites this, so the check always sends the most
                        // recent session id.
                        mCodeResult = result;
                        btn_get_code.startTimer();
                        ToastUtils.toastShow(mContext, "发送验证码成功");
                    }
                });
    }

    private void checkCode(final String account, String phone, String code) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getpwd_mobile_check")
                .addParams("uname", account)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("phpsessid", mCodeResult.getSessionid())
                .isShowprogressDia(mContext, true)
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult result) {
                        // Passes the session id from the check response, which differs from the
                        // one sent in the request.
                        new SetPsdDialog(account, result.getSessionid(), null)
                                .show(mContext.getFragmentManager(), "setPsdDialog");
                        // dismissAllowingStateLoss is used because this runs in an asynchronous
                        // callback, which may arrive after the host has saved its state.
                        dismissAllowingStateLoss();
                    }
                });
    }
}
