/*
 * Hosts the main login dialog: a fixed row of buttons plus a LinearLayout container whose one
 * child view is swapped between account login and quick registration. initView registers with the
 * default EventBus, binds the views by resource name, shows the SDK version and picks the first
 * child view from the login cache. Button clicks then swap the child view or hand over to the
 * phone-login dialog. A LoginEvent with code 1 closes the dialog, and both dismiss and onDestroy
 * unregister from the bus.
 */
package com.sylevo.sdk.login.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.bean.event.LoginEvent;
import de.greenrobot.event.EventBus;
import com.sylevo.sdk.dialog.BaseDialogFragment;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.LoginInfo;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.RUtils;

import java.util.List;

/**
 * 外层主dialog
 */
public class LoginDialog_tencent extends BaseDialogFragment implements View.OnClickListener {
    private ImageView mOneKeyEnter;
    private ImageView mSendVerificationCode;
    private ImageView mBtnQQLogin, mBtnWXLogin;
    private ImageView mQuickRegister;
    /**
     * Container that is cleared before each child view is added, so it holds one login or register
     * view at a time.
     */
    private LinearLayout mBaseChildView;
    private LoginMobileBaseDialog mLoginMobileBaseDialog;
    private TextView tv_versioncode;

    @Override
    public String getLayoutId() {
        return "sylevo_login_child_tencent";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Touching outside the dialog does not close it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void onClick(View v) {
        if (v == mOneKeyEnter) {
            showAccountLoginView();
        } else if (v == mSendVerificationCode) {
            // Shows the phone-login dialog under tag "2" and then dismisses this one, so the two
            // dialogs replace each other rather than stacking.
            mLoginMobileBaseDialog = new LoginMobileBaseDialog();
            mLoginMobileBaseDialog.show(getFragmentManager(), "2");
            dismissAllowingStateLoss();
        } else if (v == mQuickRegister) {
            showRegisterQuickView();
        } else if (v == mBtnQQLogin) {
            // The QQ and wx buttons only write a log message here.
            Logger.i("qq login");
        } else if (v == mBtnWXLogin) {
            Logger.i("wx login");
        }
    }

    /**
     * 账号登陆
     */
    public void showAccountLoginView() {
        mBaseChildView.removeAllViews();
        LoginByAccountView_tencent loginView = new LoginByAccountView_tencent(mContext, this);
        mBaseChildView.addView(loginView, getChildViewParams());
    }

    private void showLoginView() {
        Logger.i("login showview oncreat");
        // A cache that is null or has no entries falls through to quick registration; any saved
        // login selects the account view.
        List<LoginInfo> loginInfos = LoginInfoUtils.getLoginInfoFormCache();
        if (loginInfos != null && loginInfos.size() > 0) {//优先级一 账号登陆
            showAccountLoginView();
        } else {
            showRegisterQuickView();
        }
    }

    /**
     * 快速注册界面
     */
    public void showRegisterQuickView() {
        mBaseChildView.removeAllViews();
        RegisterQuickView_tencent registerQuickView_tencent = new RegisterQuickView_tencent(mContext, this);
        mBaseChildView.addView(registerQuickView_tencent, getChildViewParams());
    }

    private LinearLayout.LayoutParams getChildViewParams() {//父视图是linearlayout
        // Children fill the container's width and take only the height they need.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted LoginEvent while the dialog is
     * registered; code 1 closes the dialog and other codes are ignored.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent.getCode() == 1) {
            dismiss();
        }
    }

    @Override
    public void initView(View v) {
        EventBus.getDefault().register(this);
        tv_versioncode = v.findViewById(RUtils.addRInfo("id", "sylevo_tv_versioncode"));
        tv_versioncode.setText("v" + CommonUtils.getSdkVersion());
        mBaseChildView = v.findViewById(RUtils.addRInfo("id", "sylevo_linearlayout_logincontrol"));
        mOneKeyEnter = v.findViewById(RUtils.addRInfo("id", "sylevo_img_onekeyenter"));
        mSendVerificationCode = v.findViewById(RUtils.addRInfo("id", "sylevo_img_verificationcode"));
        mBtnQQLogin = v.findViewById(RUtils.addRInfo("id", "sylevo_img_qqlogin"));
        mBtnWXLogin = v.findViewById(RUtils.addRInfo("id", "sylevo_img_wxlogin"));
        mOneKeyEnter.setOnClickListener(this);
        mSendVerificationCode.setOnClickListener(this);
        mBtnQQLogin.setOnClickListener(this);
        mBtnWXLogin.setOnClickListener(this);
        // Runs last because it fills mBaseChildView, which must already have been looked up.
        showLoginView();
    }

    public int dip2px(float f) {
        // Converts dp to pixels with the screen density, adding 0.5 before the int cast so
        // positive values round: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) ((f * mContext.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
