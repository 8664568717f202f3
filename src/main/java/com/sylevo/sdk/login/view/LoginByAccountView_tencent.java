/*
 * Shows a username and password login form, filling the fields from the saved account history and
 * letting the user pick or delete entries from a drop-down list. The constructor that takes the
 * dialog runs initView: it moves any entries stored under the "lh_info" preference into the
 * account cache, looks up the views, attaches listeners, and then reloads the cache into mList.
 * The login button posts the credentials. On success it stores the result in BaseInfo, saves the
 * checkbox states and passes control to LoginControl. The drop-down PopupWindow and
 * LoginHistoryAdapter both read the shared mList field, so every reload of that field shows up in
 * the popup on its next refresh.
 */
package com.sylevo.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.login.LoginControl;
import com.sylevo.sdk.model.LoginInfo;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.LoginUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginByAccountView_tencent extends FrameLayout implements View.OnClickListener {

    private EditText mET_Account;
    private EditText mET_PassWord;
    private CheckBox cb_remember_psd;
    private CheckBox cb_auto_login;
    private Button mLogin;
    private TextView login_forget_password;
    private TextView login_regaccount;
    private ListView mListView;
    private ImageView mIV_DeleteAccount;
    private ImageView mIV_AccountMore;
    private List<LoginInfo> mList;
    private LinearLayout mLayout;
    private PopupWindow pop;
    private ImageView mIV_DeletePassWord;
    private LoginHistoryAdapter mAdapter;
    private Activity mActivity;
    private LoginDialog_tencent mLoginDialog;
    private List<LoginInfo> mLoginInfoList;
    private View mView;

    /**
     * Inflates the layout with a null root, so the view is not attached to this layout. initView
     * is not run here, and mLoginDialog stays null.
     */
    public LoginByAccountView_tencent(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.mActivity = activity;
        mView = inflate(activity, RUtils.addRInfo("layout", "sylevo_login_account_tencent"), null);
    }

    public LoginByAccountView_tencent(Activity activity, LoginDialog_tencent loginDialog) {
        super(activity);
        this.mLoginDialog = loginDialog;
        mActivity = activity;
        // Because this view is passed as the root, inflate attaches the layout to it and returns
        // the view itself, so mView.findViewById searches this same tree.
        mView = inflate(activity, RUtils.addRInfo("layout", "sylevo_login_account_tencent"), this);
        initView();
    }

    private void initView() {
        // Migration runs before the history is read in initsetAccount, so entries moved out of
        // "lh_info" are already in the cache when mList is loaded.
        getOldVersionAccount();
        // Views must be looked up before initListern attaches listeners to them.
        initFindId();
        initListern();
        LoginInfo info = initsetAccount();
        // The fields are filled only when the reloaded history has at least one entry. With an
        // empty or null list, both fields are left blank.
        if (mList != null && mList.size() != 0) {
            mET_Account.setText(info.getU());
            mET_PassWord.setText(info.getP());
        }
    }


    private void initFindId() {
        mET_Account = mView.findViewById(RUtils.addRInfo("id", "sylevo_account_login_account"));//账号
        mET_PassWord = mView.findViewById(RUtils.addRInfo("id", "sylevo_account_login_password"));//密码
        cb_remember_psd = mView.findViewById(RUtils.addRInfo("id", "sylevo_cb_remember_pad"));//记住密码
        cb_auto_login = mView.findViewById(RUtils.addRInfo("id", "sylevo_cb_auto_login"));//自动登录
        // Restores the auto-login checkbox from the "isautologin" preference, which defaults to
        // false. A successful login in onClick saves the preference again.
        cb_auto_login.setChecked((boolean) SPUtils.get(mActivity, "isautologin", false));
        mLayout = mView.findViewById(RUtils.addRInfo("id", "sylevo_linearlayout_account"));
        mLogin = mView.findViewById(RUtils.addRInfo("id", "sylevo_btn_login_account"));//登录按钮
        mIV_DeleteAccount = mView.findViewById(RUtils.addRInfo("id", "sylevo_login_del_account"));//删除账号
        mIV_DeletePassWord = mView.findViewById(RUtils.addRInfo("id", "sylevo_login_del_password"));//删除密码
        mIV_AccountMore = mView.findViewById(RUtils.addRInfo("id", "sylevo_account_login_more"));//本地历史记录
        login_forget_password = mView.findViewById(RUtils.addRInfo("id", "sylevo_login_forget_password"));//忘记密码
        login_regaccount = mView.findViewById(RUtils.addRInfo("id", "sylevo_login_regaccount"));//注册账号
    }

    /*
     * 输入框焦点改变监听事件，显示删除账号、密码
     */
    private void initListern() {
        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        login_regaccount.setOnClickListener(this);
        login_forget_password.setOnClickListener(this);
        mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each focus change first closes the history popup. The delete icon is shown only
                // when the field gains focus while holding text, and it is hidden whenever focus
                // leaves.
                String account = mET_Account.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (null != account && !account.equals("")) {
                        mIV_DeleteAccount.setVisibility(VISIBLE);
                    }
                } else {
                    mIV_DeleteAccount.setVisibility(GONE);
                }
            }
        });
        mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String psd = mET_PassWord.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (null != psd && !psd.equals("")) {
                        mIV_DeletePassWord.setVisibility(VISIBLE);
                    }
                } else {
                    mIV_DeletePassWord.setVisibility(GONE);
                }
            }
        });
    }

    private LoginInfo initsetAccount() {
        return getNativeHistroyAccount();
    }

    /**
     * 关闭历史账号
     */
    private void closePopWindow() {
        // The popup is dismissed and its reference cleared only while it is showing. A popup that
        // exists but is hidden keeps its reference, and clickLoginMore shows it again.
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
                pop = null;
            }
        }
    }

    /*
       历史账号
     */
    private void getOldVersionAccount() {
        /*
         * 数据迁移
         */
        mLoginInfoList = new ArrayList<LoginInfo>();
        // The old history is stored as one string under "lh_info". Each parsed entry is saved into
        // the cache with flag true. The key is then set to null, so a later call finds it empty
        // and migrates nothing again.
        String str = SPUtils.getString(mActivity, "lh_info");
        if (!TextUtils.isEmpty(str)) {
            mLoginInfoList = LoginUtils.getLoginInfo(mActivity, str);
            if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
                for (int i = 0; i < mLoginInfoList.size(); i++) {
                    Logger.i(mLoginInfoList.get(i).getU());
                    Logger.i("mLoginInfoList.get(i).getP()");
                    LoginInfoUtils.saveLoginInfoToCache(mActivity, mLoginInfoList.get(i).getU(), mLoginInfoList.get(i).getP(), true);
                }
            }
            SPUtils.putString(mActivity, "lh_info", null);
        }
    }

    private LoginInfo getNativeHistroyAccount() {
        // Reassigns the mList field that the adapter reads, then reverses it in place. The popup
        // therefore lists entries in the reverse of the order the cache returns. The return value
        // is the last-login entry chosen from this reversed list.
        mList = LoginInfoUtils.getLoginInfoFormCache();
        Collections.reverse(mList);
        return LoginInfoUtils.getLastLoginInfo(BaseInfo.gContext, mList);
    }

    @Override
    public void onClick(View v) {
        if (v == mLogin) {
            final String account = mET_Account.getText().toString();
            final String psd = mET_PassWord.getText().toString();
            int type = 1;
            // The type depends only on the password length: exactly 32 characters sends type=2,
            // and any other length sends type=1. For example, a 6-character password sends type=1.
            if (psd.length() == 32) {
                type = 2;
            }
            HttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", psd)
                    .addParams("type", "" + type)
                    .isShowprogressDia(mActivity, true, "登陆中...")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            // A response whose info is null counts as a failure and only shows a
                            // toast. Checkbox states are saved, and the account is handed on, only
                            // when info is present.
                            if (loginReturn.getInfo() != null) {
                                BaseInfo.loginReturn = loginReturn;
                                SPUtils.put(mActivity, "isautologin", cb_auto_login.isChecked());
                                SPUtils.put(mActivity, "savepsd", cb_remember_psd.isChecked());
                                LoginControl.getInstance().startFloatAndSaveAccount(mActivity, loginReturn,
                                        psd, cb_remember_psd.isChecked(), "1", true, "LOGIN_BY_ACCOUNT");
                                LogReportUtils.getDefault().onLoginReport(loginReturn);
                            } else {
                                ToastUtils.toastShow(mActivity, "登录失败");
                            }
                        }

                        @Override
                        public void onErrorData(int code, String msg, String submitData, String response) {
                            // On error this callback only reports the message, the submitted data
                            // and the response, and shows nothing here.
                            LogReportUtils.getDefault().onLoginErrorReport(msg, submitData, response);

                        }
                    });
        } else if (v == mIV_DeleteAccount) {
            // Clearing the account also clears the password, because the two fields are treated as
            // one pair.
            mET_Account.setText("");
            mET_PassWord.setText("");
            mIV_DeleteAccount.setVisibility(GONE);
        } else if (v == mIV_AccountMore) {
            clickLoginMore();
        } else if (v == mIV_DeletePassWord) {
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(GONE);
        } else if (v == login_forget_password) {
            ForgetPsdDialog forgetPsdDialog = new ForgetPsdDialog();
            forgetPsdDialog.show(mActivity.getFragmentManager(), "forgetPsdDialog");
        } else if (v == login_regaccount) {
            mLoginDialog.showRegisterQuickView();
        }
    }

    /**
     * 本地历史帐号
     */
    protected void clickLoginMore() {
        // With no history, the button does nothing and no popup is built.
        if (mList == null || mList.size() < 1) {
            return;
        }
        // The button cycles through three states. With no popup, it builds and shows one. With a
        // popup showing, it dismisses it. With a popup that exists but is hidden, it shows it
        // again.
        if (pop == null) {
            // The adapter and ListView are built once and reused by later popups. The empty header
            // and footer views give the list dividers above the first row and below the last.
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mActivity);
                mListView.setFooterDividersEnabled(true);
                mListView.setHeaderDividersEnabled(true);
                mListView.addHeaderView(new View(mActivity));
                mListView.addFooterView(new View(mActivity));
                mListView.setAdapter(mAdapter);
            }
            // The popup matches the account row's width and is 3.5 times its height. For example,
            // a 100px-high row gives a 350px-high list.
            pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (3.5 * mLayout.getHeight()));
            pop.setOutsideTouchable(true);
            ColorDrawable color = new ColorDrawable(Color.TRANSPARENT);
            // A focusable, outside-touchable popup with a background drawable closes when the user
            // taps outside it. The transparent ColorDrawable lets the list's own look show
            // through.
            pop.setFocusable(true);
            pop.setBackgroundDrawable(color);
            pop.showAsDropDown(mLayout);
            mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "sylevo_login_dropup_icon"));
        } else if (pop.isShowing()) {
            mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "sylevo_login_dropdown_icon"));
            pop.dismiss();
        } else {
            pop.showAsDropDown(mLayout);
        }
    }

    /**
     * 历史账号弹窗中需要的适配器
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The adapter queries the count after a deletion calls notifyDataSetChanged. If the
            // list has become empty, the showing popup is closed at that point, instead of staying
            // open with no rows.
            if (mList.size() == 0) {
                if (pop != null) {
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                }
            }
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The name and password are captured per bind. Each bind sets new listeners, so a
            // reused row always acts on the entry it currently shows.
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();
            Holder holder = null;
            // A new row is inflated only when none is available to recycle. Its child views are
            // stored in a Holder tag, so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(RUtils.addRInfo("layout", "sylevo_login_history_popup"), null);
                holder = new Holder();
                holder.view = convertView.findViewById(RUtils.addRInfo("id", "sylevo_history_account"));
                holder.image = convertView.findViewById(RUtils.addRInfo("id", "sylevo_account_is_select"));
                holder.iv_del_account = convertView.findViewById(RUtils.addRInfo("id", "sylevo_iv_del_account"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            if (holder != null) {
                // The row and its children all take the adapter position as their id.
                convertView.setId(position);
                holder.setId(position);
                Logger.i("name : " + name);
                holder.view.setText(mList.get(position).getU());
                holder.image.setVisibility(View.GONE);
                holder.view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Picking an entry fills both fields, then deletes the entry from storage
                        // and saves it to the cache again with flag true. It then reloads mList so
                        // the adapter reflects the new order.
                        pop.dismiss();
                        mET_Account.setText(name);
                        mET_PassWord.setText(password);
                        LoginInfoUtils.delAccountFormSDCard(name);
                        LoginInfoUtils.saveLoginInfoToCache(getContext(), name, password, true);
                        initsetAccount();
                        mAdapter.notifyDataSetChanged();
                    }
                });
                holder.iv_del_account.setVisibility(View.VISIBLE);
                holder.iv_del_account.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the entry and reloads mList. If the deleted name matches the
                        // trimmed account text, both fields are cleared. The refresh that follows
                        // may close the popup through getCount once the list is empty.
                        LoginInfoUtils.delAccountFormSDCard(name);
                        initsetAccount();
                        if (name.equals(mET_Account.getText().toString().trim())) {
                            mET_Account.setText("");
                            mET_PassWord.setText("");
                        }
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds one row's child views so a recycled row can be rebound without looking them up
         * again.
         */
        class Holder {
            TextView view;
            ImageView image;  //是否被选中
            ImageView iv_del_account;

            void setId(int id) {
                view.setId(id);
                image.setId(id);
                iv_del_account.setId(id);
            }
        }
    }
}
