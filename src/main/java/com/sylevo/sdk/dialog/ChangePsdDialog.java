/*
 * Checks the three password fields locally, then sends change_pwd with the old and new password
 * for the current user. Only once the server answers is the account's saved login entry, if it has
 * one, rewritten with the new password. This way a later login from the saved list uses the new
 * password.
 */
package com.sylevo.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sylevo.TlSdk;
import com.sylevo.sdk.model.BaseData;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;
import com.sylevo.sdk.widget.CustomEditText;

/**
 * 修改密码: old password + new password twice → change_pwd. On success the saved login entry of
 * the account takes the new password.
 */
public class ChangePsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText input_oldpsd;
    private CustomEditText input_newpsd;
    private CustomEditText input_newpsd_again;
    private Button btn_change_psd;
    private ImageView iv_close_dia;

    @Override
    public void initView(View view) {
        input_oldpsd = view.findViewById(RUtils.addRInfo("id", "sylevo_input_oldpsd"));
        input_newpsd = view.findViewById(RUtils.addRInfo("id", "sylevo_input_newpsd"));
        input_newpsd_again = view.findViewById(RUtils.addRInfo("id", "sylevo_input_newpsd_again"));
        btn_change_psd = view.findViewById(RUtils.addRInfo("id", "sylevo_btn_change_psd"));
        btn_change_psd.setOnClickListener(this);
        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_close_dia) {
            dismissAllowingStateLoss();
        } else if (v == btn_change_psd) {
            // As in SetPsdDialog: an empty field shows its hint.
            for (CustomEditText input : new CustomEditText[]{input_oldpsd, input_newpsd, input_newpsd_again}) {
                // The check uses the untrimmed text, so a field of only spaces passes here and is
                // sent trimmed.
                if (TextUtils.isEmpty(input.getText())) {
                    // The field's hint serves as the message, so the toast names the empty field.
                    Toast.makeText(mContext, input.getHint(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            String newPsd = input_newpsd.getText().toString().trim();
            // Both values are compared after trimming, so "abc " and "abc" count as the same
            // password.
            if (!newPsd.equals(input_newpsd_again.getText().toString().trim())) {
                Toast.makeText(mContext, "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The guard comes after validation, so a click that fails a check still shows its
            // toast every time.
            if (CommonUtils.isFastDoubleClick(300)) {
                return;
            }
            changePsd(input_oldpsd.getText().toString().trim(), newPsd);
        }
    }

    private void changePsd(String oldPsd, final String newPsd) {
        // The name is captured before the request, so the cache update in onNext uses the account
        // whose password was changed.
        final String uname = TlSdk.getInstance().getUser().getUsername();
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(mContext, true, "正在修改密码")
                .addDo("change_pwd")
                .addParams("uname", uname)
                .addParams("uid", TlSdk.getInstance().getUser().getUserID())
                .addParams("old_pwd", oldPsd)
                .addParams("new_pwd", newPsd)
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        // Only an account already in the cache is rewritten. The stored lh_issave
                        // flag is read and passed back as it is.
                        if (LoginInfoUtils.hasAccountFormCache(uname)) {
                            LoginInfoUtils.saveLoginInfoToCache(mContext, uname, newPsd,
                                    SPUtils.getBoolean(mContext, "lh_issave"));
                        }
                        Toast.makeText(mContext, "密码修改成功", Toast.LENGTH_SHORT).show();
                        dismissAllowingStateLoss();
                    }
                });
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_change_psd";
    }
}
