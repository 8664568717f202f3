/*
 * Collects a phone number and SMS code and submits them for the logged-in user in two requests.
 * getCode sends bind_phone_code and, after the server answers, starts the button's countdown. bind
 * then sends bind_phone with the update type. setUpdateType must run before the dialog is shown,
 * because initView reads it once for the title and button texts. The listener hears onFail only
 * from the close icon and onSuccess after a bind; closing by back or an outside touch calls
 * neither.
 */
package com.sylevo.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.TlSdk;
import com.sylevo.sdk.model.BaseData;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.widget.CountDownTimerButton;

/**
 * 绑定/换绑手机: phone + SMS code (bind_phone_code), then bind_phone. Update type 1 (the account
 * already has a phone) rebinds. Success marks the logged-in account as bound (bindPhone 1).
 */
public class BindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tv_top_title;
    private ImageView iv_close_dia;
    private EditText et_phone;
    private EditText et_code;
    private CountDownTimerButton btn_get_code;
    private Button btn_binding_phone;

    /**
     * The default 0 means a first bind. The value is sent as the request's type, e.g. "0" or "1".
     */
    private int updateType;
    private BindPhoneListener bindPhoneListener;

    public interface BindPhoneListener {
        void onSuccess();

        void onFail();
    }

    @Override
    public void initView(View view) {
        tv_top_title = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_top_title"));
        // The value is read once at view creation, so a later setUpdateType leaves these texts
        // unchanged.
        tv_top_title.setText(updateType == 1 ? "换绑手机" : "绑定手机");
        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
        et_phone = view.findViewById(RUtils.addRInfo("id", "sylevo_phonenum_input"));
        et_code = view.findViewById(RUtils.addRInfo("id", "sylevo_verificationcode_input"));
        btn_get_code = view.findViewById(RUtils.addRInfo("id", "sylevo_btn_getverificationcode"));
        btn_get_code.setOnClickListener(this);
        btn_binding_phone = view.findViewById(RUtils.addRInfo("id", "sylevo_btn_binding_phone"));
        btn_binding_phone.setText(updateType == 1 ? "确认换绑" : "确认绑定");
        btn_binding_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close icon reports onFail before dismissing, so the listener learns the bind was
        // abandoned.
        if (v == iv_close_dia) {
            if (bindPhoneListener != null) {
                bindPhoneListener.onFail();
            }
            dismissAllowingStateLoss();
            return;
        }
        String phone = et_phone.getText().toString().trim();
        // Both buttons need the phone, so it is checked before telling the two buttons apart.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(mContext, "请输入手机号码");
            return;
        }
        if (v == btn_get_code) {
            // A second click within 300 ms is dropped, so only one code request goes out for it.
            if (CommonUtils.isFastDoubleClick(300)) {
                return;
            }
            getCode(phone);
        } else if (v == btn_binding_phone) {
            String code = et_code.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(mContext, "请输入验证码");
                return;
            }
            if (CommonUtils.isFastDoubleClick(300)) {
                return;
            }
            bind(phone, code);
        }
    }

    private void getCode(String phone) {
        // A logged-in user is expected here, because getUser() is dereferenced without a check;
        // the same holds in bind.
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(mContext, true, "验证码发送中")
                .addDo("bind_phone_code")
                .addParams("uname", TlSdk.getInstance().getUser().getUsername())
                .addParams("uid", TlSdk.getInstance().getUser().getUserID())
                .addParams("phone", phone)
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        ToastUtils.toastShow(mContext, "验证码已成功发送");
                        // The countdown starts only in onNext, after the server has answered, so
                        // the button stays usable until then.
                        btn_get_code.startTimer();
                    }
                });
    }

    private void bind(String phone, String code) {
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(mContext, true, "正在绑定")
                .addDo("bind_phone")
                .addParams("uname", TlSdk.getInstance().getUser().getUsername())
                .addParams("uid", TlSdk.getInstance().getUser().getUserID())
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("type", String.valueOf(updateType))
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        // Updating the cached login answer lets other screens treat the account as
                        // bound without a new login. This is skipped when no login answer is
                        // cached.
                        if (BaseInfo.loginReturn != null && BaseInfo.loginReturn.getInfo() != null) {
                            BaseInfo.loginReturn.getInfo().setBindPhone(1);
                        }
                        ToastUtils.toastShow(mContext, "绑定成功");
                        if (bindPhoneListener != null) {
                            bindPhoneListener.onSuccess();
                        }
                        // The state-loss variant lets the dismiss go through even if the answer
                        // arrives after the activity has saved its state.
                        dismissAllowingStateLoss();
                    }
                });
    }

    /** 1: the account has a phone already (rebind); anything else: first bind. */
    public void setUpdateType(int updateType) {
        // Call this before show, because initView reads the value only once.
        this.updateType = updateType;
    }

    public void setBindPhoneListener(BindPhoneListener bindPhoneListener) {
        this.bindPhoneListener = bindPhoneListener;
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_binding_phone";
    }
}
