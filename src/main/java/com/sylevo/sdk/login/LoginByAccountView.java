/*
 * Account-and-password login form. On construction it prefills the fields from the locally cached
 * accounts and restores both checkboxes from SPUtils. The login button and the static autoLogin
 * path end in the same static login request. Success saves the two flags and hands the result to
 * LoginControl; a refusal can run a fallback that opens LoginDialog. A drop-down lists the cached
 * accounts through mList, the same list used for the prefill.
 */
package com.sylevo.sdk.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.dialog.ForgetPsdDialog;
import com.sylevo.sdk.dialog.callback.SwiAccountCallBack;
import com.sylevo.sdk.model.LoginInfo;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.popwindows.SwiAccountLoadingPop;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;

import java.util.Collections;
import java.util.List;

/**
 * 账号密码登录界面（LoginDialog 的子视图）
 */
public class LoginByAccountView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private View mView;
    private EditText mET_Account;
    private EditText mET_PassWord;
    private CheckBox cb_remember_psd;
    private CheckBox cb_auto_login;
    private LinearLayout mLayout;
    private Button mLogin;
    private ImageView mIV_DeleteAccount;
    private ImageView mIV_DeletePassWord;
    private ImageView mIV_AccountMore;
    private TextView login_forget_password;
    /**
     * Cached accounts with the latest first. Reassigned after every delete, and the adapter reads
     * this field on each call.
     */
    private List<LoginInfo> mList;
    /**
     * A new window on every open, set to null on close.
     */
    private PopupWindow pop;
    private ListView mListView;
    private LoginHistoryAdapter mAdapter;

    public LoginByAccountView(Activity activity) {
        super(activity);
        mActivity = activity;
        mView = inflate(activity, RUtils.addRInfo("layout", "sylevo_login_account"), this);
        initView();
    }

    private void initView() {
        mET_Account = mView.findViewById(RUtils.addRInfo("id", "sylevo_account_login_account"));
        mET_PassWord = mView.findViewById(RUtils.addRInfo("id", "sylevo_account_login_password"));
        cb_remember_psd = mView.findViewById(RUtils.addRInfo("id", "sylevo_cb_remember_pad"));
        cb_auto_login = mView.findViewById(RUtils.addRInfo("id", "sylevo_cb_auto_login"));
        // Defaults when nothing has been saved: auto-login off, remember password on.
        cb_auto_login.setChecked((boolean) SPUtils.get(mActivity, "isautologin", false));
        cb_remember_psd.setChecked((boolean) SPUtils.get(mActivity, "savepsd", true));
        mLayout = mView.findViewById(RUtils.addRInfo("id", "sylevo_linearlayout_account"));
        mLogin = mView.findViewById(RUtils.addRInfo("id", "sylevo_btn_login_account"));
        mIV_DeleteAccount = mView.findViewById(RUtils.addRInfo("id", "sylevo_login_del_account"));
        mIV_DeletePassWord = mView.findViewById(RUtils.addRInfo("id", "sylevo_login_del_password"));
        mIV_AccountMore = mView.findViewById(RUtils.addRInfo("id", "sylevo_account_login_more"));
        login_forget_password = mView.findViewById(RUtils.addRInfo("id", "sylevo_login_forget_password"));

        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        login_forget_password.setOnClickListener(this);
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change on either field closes the drop-down.
                closePopWindow();
                mIV_DeleteAccount.setVisibility(hasFocus && mET_Account.length() > 0 ? VISIBLE : GONE);
            }
        });
        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                closePopWindow();
                mIV_DeletePassWord.setVisibility(hasFocus && mET_PassWord.length() > 0 ? VISIBLE : GONE);
            }
        });

        LoginInfo info = loadHistoryAccount();
        // Prefills only when at least one account is cached; info is whatever getLastLoginInfo
        // picked from the reversed list.
        if (mList != null && mList.size() != 0) {
            mET_Account.setText(info.getU());
            mET_PassWord.setText(info.getP());
        }
    }

    /**
     * 本地保存的账号，最近登录的排在前面
     */
    private LoginInfo loadHistoryAccount() {
        mList = LoginInfoUtils.getLoginInfoFormCache();
        // Reverses in place the list the cache returned.
        Collections.reverse(mList);
        return LoginInfoUtils.getLastLoginInfo(mActivity, mList);
    }

    private void closePopWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        pop = null;
        mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "sylevo_login_dropdown_icon"));
    }

    @Override
    public void onClick(View v) {
        if (v == mLogin) {
            login();
        } else if (v == mIV_DeleteAccount) {
            // Clearing the account also clears the password, so a password is never left beside a
            // different account.
            mET_Account.setText("");
            mET_PassWord.setText("");
            mIV_DeleteAccount.setVisibility(GONE);
        } else if (v == mIV_DeletePassWord) {
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(GONE);
        } else if (v == mIV_AccountMore) {
            clickLoginMore();
        } else if (v == login_forget_password) {
            new ForgetPsdDialog().show(mActivity.getFragmentManager(), "forgetPsdDialog");
        }
    }

    private void login() {
        final String account = mET_Account.getText().toString().trim();
        final String psd = mET_PassWord.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.toastShow(mActivity, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            ToastUtils.toastShow(mActivity, "请输入密码");
            return;
        }
        // Manual login passes no fallback, so a refusal runs nothing extra here.
        login(mActivity, account, psd, cb_auto_login.isChecked(), cb_remember_psd.isChecked(), null);
    }

    /**
     * 勾选了自动登录时（API.login）：问候框之后用保存的账号登录；切换账号或登录被拒时打开登录框
     */
    public static void autoLogin(final Activity activity) {
        // Shared by both cases that need the full login dialog: a request to switch accounts, and
        // a refused auto-login.
        final Runnable openDialog = new Runnable() {
            @Override
            public void run() {
                new LoginDialog().show(activity.getFragmentManager(), "loginDialog");
            }
        };
        SwiAccountLoadingPop pop = new SwiAccountLoadingPop(activity);
        pop.setswiAccountCallBack(new SwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                // Logs in with the saved credentials. Auto-login is forced to true;
                // remember-password keeps its stored value, defaulting to true.
                login(activity, LoginInfoUtils.getAccountFromSp(activity), LoginInfoUtils.getPasswordFromSp(activity),
                        true, (boolean) SPUtils.get(activity, "savepsd", true), openDialog);
            }

            @Override
            public void swiAccount() {
                openDialog.run();
            }
        });
        pop.showPop();
    }

    private static void login(final Activity mActivity, String account, final String psd, final boolean autoLogin,
                              final boolean savePsd, final Runnable onRefused) {
        // 32位长度的密码按已加密处理
        String type = psd.length() == 32 ? "2" : "1";
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("login")
                .addParams("uname", account)
                .addParams("pwd", psd)
                .addParams("type", type)
                .isShowprogressDia(mActivity, true, "登陆中...")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // A response without info counts as a failure even though onNext ran.
                        if (loginReturn.getInfo() != null) {
                            BaseInfo.loginReturn = loginReturn;
                            // Flags are saved only after a successful login, so toggling a
                            // checkbox without logging in stores nothing.
                            SPUtils.put(mActivity, "isautologin", autoLogin);
                            SPUtils.put(mActivity, "savepsd", savePsd);
                            // LoginControl receives the password exactly as it was sent, with the
                            // savePsd choice.
                            LoginControl.getInstance().startFloatAndSaveAccount(mActivity, loginReturn,
                                    psd, savePsd, "1", true, "LOGIN_BY_ACCOUNT");
                            LogReportUtils.getDefault().onLoginReport(loginReturn);
                        } else {
                            ToastUtils.toastShow(mActivity, "登录失败");
                        }
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String data) {
                        // Only autoLogin supplies onRefused, and it opens the login dialog.
                        if (onRefused != null) {
                            onRefused.run();
                        }
                    }

                    @Override
                    protected void onErrorJavaBean(LoginReturn loginReturn) {
                        // Error responses that parse as LoginReturn are passed to LoginControl.
                        LoginControl.getInstance().loginError(mActivity, loginReturn);
                    }

                    @Override
                    public void onErrorData(int code, String msg, String submitData, String response) {
                        LogReportUtils.getDefault().onLoginErrorReport(msg, submitData, response);
                    }
                });
    }

    /**
     * 本地历史帐号下拉框
     */
    private void clickLoginMore() {
        // No drop-down when no account is cached.
        if (mList == null || mList.size() < 1) {
            return;
        }
        // A second tap on the arrow closes the open drop-down.
        if (pop != null && pop.isShowing()) {
            closePopWindow();
            return;
        }
        // The list and adapter are built once and reused; only the PopupWindow is created on each
        // open.
        if (mAdapter == null) {
            mAdapter = new LoginHistoryAdapter();
            mListView = new ListView(mActivity);
            mListView.setAdapter(mAdapter);
        }
        // As wide as the account row it drops under.
        pop = new PopupWindow(mListView, mLayout.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        // Focusable, with a background drawable, so touches outside the window can dismiss it.
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.showAsDropDown(mLayout);
        mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "sylevo_login_dropup_icon"));
    }

    class LoginHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(RUtils.addRInfo("layout", "sylevo_login_history_popup"), parent, false);
            }
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();
            TextView tvAccount = convertView.findViewById(RUtils.addRInfo("id", "sylevo_history_account"));
            ImageView ivSelect = convertView.findViewById(RUtils.addRInfo("id", "sylevo_account_is_select"));
            ImageView ivDel = convertView.findViewById(RUtils.addRInfo("id", "sylevo_iv_del_account"));
            tvAccount.setText(name);
            // The check mark marks the row whose account matches the field text.
            ivSelect.setVisibility(name.equals(mET_Account.getText().toString().trim()) ? View.VISIBLE : View.GONE);
            tvAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopWindow();
                    // Choosing a row fills both fields from that cached entry.
                    mET_Account.setText(name);
                    mET_PassWord.setText(password);
                }
            });
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes from storage, then reloads mList so getCount and getView see the
                    // shorter list.
                    LoginInfoUtils.delAccountFormSDCard(name);
                    loadHistoryAccount();
                    // If the deleted account is the one in the field, both fields are cleared.
                    if (name.equals(mET_Account.getText().toString().trim())) {
                        mET_Account.setText("");
                        mET_PassWord.setText("");
                    }
                    // When the last account is gone, the drop-down closes rather than showing an
                    // empty list.
                    if (mList.isEmpty()) {
                        closePopWindow();
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
