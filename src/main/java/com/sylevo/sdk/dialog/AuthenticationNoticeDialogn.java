package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylevo.TlSdk;
import com.sylevo.sdk.FcmManager;
import com.sylevo.sdk.login.LoginControl;
import com.sylevo.sdk.model.AuthenMsg;
import com.sylevo.sdk.model.BaseData;
import com.sylevo.sdk.model.HeartBeat;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;

/**
 * 实名/防沉迷公告. FcmManager builds it with the argument "heartBeat" (HeartBeat) and registers it
 * under "authenticationNoticeDialogn". It shows sm_message and one button per sm_buttons entry: the
 * entry is the id name of the button in the layout ("btn_autonym" opens real-name verification,
 * "btn_submit_logout" logs out, "btn_submit_close_dialog" only closes).
 */
public class AuthenticationNoticeDialogn extends BaseDialogFragment implements View.OnClickListener {

    /** The answer of the login that the last notice refused (ret 100002), else null. */
    private static LoginReturn refusedLogin;

    /** A heartbeat/notice answer as JSON; the result is FcmManager's (false: stop the heartbeat). */
    public static boolean openFCM(Activity activity, String json) {
        refusedLogin = null;
        return FcmManager.getInstance().openFcmNotice(json);
    }

    /** An answer with ret and its notice fields (e.g. a login or setFcm answer with ret 100002). */
    public static <T extends BaseData, D extends AuthenMsg> void openFCM(Activity activity, T baseData, D info) {
        refusedLogin = baseData instanceof LoginReturn && baseData.getRet() == LoginControl.RET_NEED_AUTHEN ? (LoginReturn) baseData : null;
        FcmManager.getInstance().openFcmNotice(baseData, info);
    }

    public AuthenticationNoticeDialogn() {
    }

    @Override
    public void initView(View view) {
        HeartBeat heartBeat = getArguments() == null ? null : (HeartBeat) getArguments().getSerializable("heartBeat");
        if (heartBeat == null || heartBeat.getInfo() == null) {
            dismissAllowingStateLoss();
            return;
        }
        TextView tv_message = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_notice_message"));
        tv_message.setText(heartBeat.getInfo().getSm_message());
        boolean hasButton = false;
        for (String button : heartBeat.getInfo().getSm_buttons()) {
            View v = view.findViewById(RUtils.addRInfo("id", button));
            if (v != null) {
                v.setTag(button);
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(this);
                hasButton = true;
            }
        }
        // The notice waits for one of its buttons; with none it can be closed with back.
        setCancelable(!hasButton);
    }

    @Override
    public void onClick(View v) {
        String button = (String) v.getTag();
        if ("btn_autonym".equals(button)) {
            if (refusedLogin != null) {
                // The refused login's account is the one to verify: it becomes the user (no login result).
                BaseInfo.loginReturn = refusedLogin;
                TlSdk.getInstance().setUser(refusedLogin);
            }
            // Opened from a notice the real-name dialog is forced: closing it twice logs out.
            AuthenticationDialog authenticationDialog = new AuthenticationDialog();
            Bundle args = new Bundle();
            args.putBoolean("logoutAfterClose", true);
            args.putBoolean("canClose", false);
            authenticationDialog.setArguments(args);
            FcmManager.getInstance().addFragment("authenticationDialog", authenticationDialog);
            authenticationDialog.show(getFragmentManager(), "authenticationDialog");
        } else if ("btn_submit_logout".equals(button)) {
            logout();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FcmManager.getInstance().removeFragment("authenticationNoticeDialogn", this);
    }

    /** As AuthenticationDialog.logout(): no auto login next time, close the account center, code 8. */
    private void logout() {
        SPUtils.put(BaseInfo.gContext, "isautologin", false);
        Fragment accountDialog = getFragmentManager().findFragmentByTag("userCenterDialog");
        if (accountDialog != null) {
            ((AccountDialog) accountDialog).dismissAllowingStateLoss();
        }
        TlSdk.getInstance().onResult(8, "logout success");
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_authentication_notice";
    }
}
