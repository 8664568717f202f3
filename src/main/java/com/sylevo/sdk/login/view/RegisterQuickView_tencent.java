/*
 * Builds the quick-registration panel: on creation it asks the server's fastreg action for a
 * generated account name and password and fills them into the two fields, and the refresh icon
 * repeats that request. The register button needs the agreement checkbox ticked, then sends the
 * field values to the reg action. On success it stores the auto-login and saved-password flags and
 * passes the credentials and session id to ControlCenter. Another checkbox toggles whether the
 * password shows as plain text, and tapping the agreement text opens it in CommonWebActivity.
 */
package com.sylevo.sdk.login.view;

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

import com.sylevo.sdk.ControlCenter;
import com.sylevo.sdk.activity.CommonWebActivity;
import com.sylevo.sdk.model.FastRegResult;
import com.sylevo.sdk.model.RegSucResult;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;

/**
 * 快速登陆视图。
 */
public class RegisterQuickView_tencent extends FrameLayout {
  private View mView;
  private Button mBtnAccountLoginRe;
  private EditText mEtaccount_login_account, mEtAccountLoginPassword;
  /**
   * Context for the progress dialogs, toasts and SPUtils writes made by the network calls.
   */
  private Activity mActivity;
  private CheckBox cb_accept_agreement, cb_account_login_hide_show;
  private ImageView iv_login_refurbish;
  private TextView tv_accept_agreement;
  private LoginDialog_tencent mLoginDialog;

  public RegisterQuickView_tencent(final Activity mContext, AttributeSet attrs) {
    super(mContext, attrs);
    mView = inflate(mContext, RUtils.addRInfo("layout", "sylevo_register_quick_tencent"), null);
    mActivity = mContext;
    initView();
    initData();
  }

  public RegisterQuickView_tencent(final Activity mActivity, LoginDialog_tencent loginDialog) {
    super(mActivity);
    mLoginDialog = loginDialog;
    this.mActivity = mActivity;
    // With this view as root, inflate attaches the layout to this FrameLayout and returns this
    // view, so lookups on mView search its children.
    mView = inflate(mActivity, RUtils.addRInfo("layout", "sylevo_register_quick_tencent"), this);
    // initView must run before initData, because the fastreg callback writes into the fields that
    // initView looks up.
    initView();
    initData();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  private void initData() {
    HttpUtils.getInstance().postBASE_URL()
            .addDo("fastreg")
            .addParams("appid", BaseInfo.gAppId)
            .addParams("adid", "")
            .addParams("server_id", "1")
            .addParams("reg_type", "1")
            .isShowprogressDia(mActivity, true, "账号获取中")
            .build().execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
      @Override
      protected void onNext(FastRegResult result) {
        // A missing result or info leaves the fields unchanged, for example keeping the previous
        // account after a refresh.
        if (result == null || result.getInfo() == null) {
          return;
        }
        mEtaccount_login_account.setText(result.getInfo().getUname());
        mEtAccountLoginPassword.setText(result.getInfo().getPwd());
      }
    });
  }

  private void initView() {
    mEtaccount_login_account = mView.findViewById(RUtils.addRInfo("id", "sylevo_account_login_account"));
    mEtAccountLoginPassword = mView.findViewById(RUtils.addRInfo("id", "sylevo_account_login_password"));
    mBtnAccountLoginRe = mView.findViewById(RUtils.addRInfo("id", "sylevo_account_login_reg"));
    mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The checkbox is read at click time, so it can be looked up later in initView; when it is
        // unchecked a toast is shown and nothing is sent.
        if (cb_accept_agreement.isChecked()) {
          initRegister();
        } else {
          ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
        }
      }
    });

    iv_login_refurbish = mView.findViewById(RUtils.addRInfo("id", "iv_login_refurbish"));
    iv_login_refurbish.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sends a new fastreg request; its result overwrites both fields.
        initData();
      }
    });
    tv_accept_agreement = mView.findViewById(RUtils.addRInfo("id", "sylevo_tv_accept_agreement"));
    tv_accept_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    tv_accept_agreement.getPaint().setAntiAlias(true);
    tv_accept_agreement.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        getContext().startActivity(new Intent(getContext(), CommonWebActivity.class).putExtra("url", "http://www.sdk-host.example/app/xieyi.html"));
      }
    });
    cb_accept_agreement = mView.findViewById(RUtils.addRInfo("id", "sylevo_cb_accept_agreement"));
    cb_account_login_hide_show = mView.findViewById(RUtils.addRInfo("id", "sylevo_cb_account_login_hide_show"));
    cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
          mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moving the selection to the text length puts the cursor back at the end after the
        // transformation changes.
        mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
      }
    });

  }

  protected void initRegister() {
    // Both fields must be non-empty before any request; an empty one, as when fastreg returned
    // nothing, shows a toast and stops.
    if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
      ToastUtils.toastShow(mActivity, "未获取账号");
      return;
    }
    if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
      ToastUtils.toastShow(mActivity, "未获取密码");
      return;
    }
    HttpUtils.getInstance().postBASE_URL()
            .addDo("reg")
            .addParams("uname", mEtaccount_login_account.getText().toString().trim())
            .addParams("pwd", mEtAccountLoginPassword.getText().toString().trim())
            .addParams("cplaceid", "")
            .addParams("adid", "")
            .addParams("server_id", "1")
            .addParams("reg_type", "1")
            .isShowprogressDia(mActivity, true)
            .build().execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
      @Override
      protected void onNext(RegSucResult regSucResult) {
        SPUtils.put(mActivity, "isautologin", true);
        SPUtils.put(mActivity, "savepsd", true);
        // The credentials are read from the fields again when the response arrives, together with
        // the session id from the reply and the channel id from BaseInfo.
        ControlCenter.getInstance().registerSuccess(mActivity, mEtaccount_login_account.getText().toString().trim(), mEtAccountLoginPassword.getText().toString().trim(), true, BaseInfo.gChannelId,regSucResult.getSessionid());
      }

      @Override
      protected void onErrorAfterToast(int error_code, String error_msg, String error_detail) {

      }
    });
  }
}
