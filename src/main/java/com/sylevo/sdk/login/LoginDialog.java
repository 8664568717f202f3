/*
 * Shows a login dialog whose container holds one child screen at a time (account login, quick
 * registration or phone login), and sets the title and the two corner buttons to match that
 * screen. initView(View) finds the views, registers with EventBus and wires the buttons, then the
 * private initView() picks the first screen from BaseInfo.can_normal_login, can_mobile_login and
 * can_normal_reg. The corner buttons choose their next screen by comparing their current text, so
 * the labels each show method writes also act as the routing state. A LoginEvent with code 1
 * dismisses the dialog, and code 2 forces the phone view. A nested fragment shows a list whose
 * item binder is empty.
 */
package com.sylevo.sdk.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylevo.bean.event.LoginEvent;
import de.greenrobot.event.EventBus;
import com.sylevo.logreport.Action.ReportAction;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.adapter.CommonAdapter;
import com.sylevo.sdk.adapter.ViewHolder;
import com.sylevo.sdk.dialog.BaseDialogFragment;
import com.sylevo.sdk.dialog.ContactCustomerServicesDialog;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.LoginInfo;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.Constants;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.RUtils;

import java.util.List;

public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Holds the single child screen; each show method and the code-2 event clear it before adding
     * a new view.
     */
    private LinearLayout mBaseChildView;
    /**
     * The text of mLeftButton and mRightButton decides what their click listeners in
     * initView(View) do, so each label set elsewhere must match a string those listeners compare
     * against.
     */
    private TextView mLeftButton;
    private TextView mRightButton;
    private TextView tv_customer_service;
    private TextView tv_top_title;

    /**
     * In the shown code only tv_customer_service is wired to this listener; any other view passed
     * here just empties the child container.
     */
    @Override
    public void onClick(View v) {
        //客服中心
        if (v == tv_customer_service) {
            LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_CUSTOMER_SERVICE);
            new ContactCustomerServicesDialog().show(mContext.getFragmentManager(), "contactCustomerServicesDialog");
        } else {
            mBaseChildView.removeAllViews();
        }
    }

    /**
     * 展示登陆页面
     */
    private void showAccountLoginView() {
        // The title and buttons are null-checked, but mBaseChildView is not, so this must only run
        // after initView(View) has looked the container up.
        if (tv_top_title != null) {
            tv_top_title.setText("账号登录");
        }
        if (mLeftButton != null) {
            // Phone login is offered only when can_mobile_login is exactly 1; any other value
            // hides the button with INVISIBLE, which keeps its layout space.
            if (BaseInfo.can_mobile_login == 1) {
                mLeftButton.setVisibility(View.VISIBLE);
                mLeftButton.setText("手机登录");
            } else {
                mLeftButton.setVisibility(View.INVISIBLE);
            }
        }
        if (mRightButton != null) {
            if (BaseInfo.can_normal_reg == 1) {
                mRightButton.setVisibility(View.VISIBLE);
                mRightButton.setText("账号注册");
            } else {
                mRightButton.setVisibility(View.INVISIBLE);
            }
        }
        // Clearing first keeps the container at one screen; without it the new view would stack
        // under the old one.
        mBaseChildView.removeAllViews();
        LoginByAccountView loginByAccount = new LoginByAccountView(mContext);
        onInflateFinishReport(loginByAccount, ReportAction.SDK_VIEW_OPEN_LOGIN);
        mBaseChildView.addView(loginByAccount, getChildViewParams());
    }

    /**
     * Only reached when can_normal_login is 1. Order of choice is account login, then registration
     * if ConfigManager allows it, else phone login; e.g. empty cache, no flags and canNormalReg()
     * false gives the phone screen.
     */
    private void showLoginView() {
        if (isAccountLogin()) {
            showAccountLoginView();
        } else if (ConfigManager.getInstance().canNormalReg()) {
            showRegisterQuickView();
        } else {
            setPhoneLoginType();
        }
    }

    private boolean isAccountLogin() {
        List<LoginInfo> loginInfoFormCache = LoginInfoUtils.getLoginInfoFormCache();
        boolean isyybguide = CommonUtils.getBooleanFromMetaData(mContext, "SYLEVO_IS_YYB_GUIDE");
        // True if the login cache has at least one entry, if the SYLEVO_IS_YYB_GUIDE metadata flag
        // is set, or if Constants.SyleVo_ISUPDATA_ACCOUNT is set. A null cache counts as empty.
        return (loginInfoFormCache != null && loginInfoFormCache.size() > 0) || isyybguide || Constants.SyleVo_ISUPDATA_ACCOUNT;
    }

    /**
     * 手机登录
     */
    private void setPhoneLoginType() {
        // Labels the left button "账号注册" and the right "已有账号", which the button listeners map to
        // registration and account login respectively.
        if (tv_top_title != null) {
            tv_top_title.setText("手机登录");
        }
        if (mLeftButton != null) {
            if (BaseInfo.can_normal_reg == 1) {
                mLeftButton.setText("账号注册");
                mLeftButton.setVisibility(View.VISIBLE);
            } else {
                mLeftButton.setVisibility(View.INVISIBLE);
            }

        }
        if (mRightButton != null) {
            if (BaseInfo.can_normal_login == 1) {
                mRightButton.setText("已有账号");
                mRightButton.setVisibility(View.VISIBLE);
            } else {
                mRightButton.setVisibility(View.INVISIBLE);
            }
        }
        mBaseChildView.removeAllViews();
        LoginByPhoneNunView loginByPhoneNum = new LoginByPhoneNunView(mContext);
        // The report is sent whenever this screen is built, including when it is the first screen
        // chosen by initView(), not only after a button click.
        LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_LOGIN_PHONE);
        mBaseChildView.addView(loginByPhoneNum, getChildViewParams());
    }


    /**
     * 展示注册界面
     */
    private void showRegisterQuickView() {
        if (tv_top_title != null) {
            tv_top_title.setText("账号注册");
        }
        // Here the right button offers account login and the left offers phone login, the mirror
        // of setPhoneLoginType().
        if (mRightButton != null) {
            if (BaseInfo.can_normal_login == 1) {
                mRightButton.setVisibility(View.VISIBLE);
                mRightButton.setText("账号登录");
            } else {
                mRightButton.setVisibility(View.INVISIBLE);
            }
        }
        if (mLeftButton != null) {
            if (BaseInfo.can_mobile_login == 1) {
                mLeftButton.setVisibility(View.VISIBLE);
                mLeftButton.setText("手机登录");
            } else {
                mLeftButton.setVisibility(View.INVISIBLE);
            }
        }
        mBaseChildView.removeAllViews();
        // Building RegisterQuickView immediately requests a pre-registered account from the
        // server, so each switch to this screen sends a new request.
        RegisterQuickView registerQuickView = new RegisterQuickView(mContext);
        onInflateFinishReport(registerQuickView, ReportAction.SDK_VIEW_OPEN_REGISTER);
        mBaseChildView.addView(registerQuickView, getChildViewParams());
    }


    /**
     * 获取子view的布局参数
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        // Child screens fill the container's width and take only the height they need.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }


    /****************************************Dialog相关的*********************************************************/
    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering here and again in onDestroy() stops LoginEvents reaching the dialog
        // whether it closes through dismiss() or is destroyed another way.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_VIEW_CLOSE_LOGIN);
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers events to onEventMainThread on the main thread. Code 1 closes
     * the dialog; code 2 toasts a SIM/SMS hint and puts the phone screen in without changing title
     * or buttons; other codes are ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();
            LoginByPhoneNunView loginByPhoneNum = new LoginByPhoneNunView(mContext);
            mBaseChildView.addView(loginByPhoneNum, getChildViewParams());
        }
    }

    @Override
    public void initView(View mView) {
        // Window settings are skipped when there is no dialog; touches outside the window do not
        // cancel it.
        if (getDialog() != null) {
            try {
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With the SYLEVO_LOGIN_BAN_CLOSE metadata flag set, returning true for KEYCODE_BACK
            // consumes the back key, so it cannot close the dialog. Other keys pass through.
            if (CommonUtils.getBooleanFromMetaData(getActivity(), "SYLEVO_LOGIN_BAN_CLOSE")) {
                getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
            }
        }

        // greenrobot EventBus throws if a subscriber registers twice, so registration is guarded
        // for repeated initView calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views are found by resource name through RUtils at runtime, so the layout must define
        // each of these ids.
        mBaseChildView = mView.findViewById(RUtils.addRInfo("id", "sylevo_linearlayout_logincontrol"));
        mLeftButton = mView.findViewById(RUtils.addRInfo("id", "sylevo_tv_phonelogin"));
        tv_customer_service = mView.findViewById(RUtils.addRInfo("id", "sylevo_tv_customer_service"));
        tv_top_title = mView.findViewById(RUtils.addRInfo("id", "sylevo_tv_top_title"));
        mRightButton = mView.findViewById(RUtils.addRInfo("id", "sylevo_tv_registeraccount"));
        // Routes by the current label: "手机登录" opens the phone screen, "账号注册" the registration
        // screen; each re-checks its BaseInfo flag and toasts instead when it is 0.
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftButton.getText().equals("手机登录")) {
                    if (BaseInfo.can_mobile_login == 0) {
                        ToastUtils.toastShow(mContext, "手机登录已关闭请联系客服!");
                    } else {
                        setPhoneLoginType();
                    }
                } else if (mLeftButton.getText().equals("账号注册")) {
                    if (BaseInfo.can_normal_reg == 0) {
                        ToastUtils.toastShow(mContext, "帐号注册已关闭请联系客服!");
                    } else {
                        showRegisterQuickView();
                    }
                }
            }
        });
        // Both "账号登录" and "已有账号" lead to account login with the same report; "账号注册" leads to
        // registration. E.g. after setPhoneLoginType() the right label is "已有账号", so a click with
        // can_normal_login 1 calls showAccountLoginView().
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightButton.getText().equals("账号登录")) {
                    LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_HAS_ACCOUNT);
                    if (BaseInfo.can_normal_login == 0) {
                        ToastUtils.toastShow(mContext, "帐号登录已关闭,请联系客服!");
                    } else {
                        showAccountLoginView();
                    }
                } else if (mRightButton.getText().equals("已有账号")) {
                    LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_HAS_ACCOUNT);
                    if (BaseInfo.can_normal_login == 0) {
                        ToastUtils.toastShow(mContext, "帐号登录已关闭,请联系客服!");
                    } else {
                        showAccountLoginView();
                    }

                } else if (mRightButton.getText().equals("账号注册")) {
                    if (BaseInfo.can_normal_reg == 0) {
                        ToastUtils.toastShow(mContext, "帐号注册已关闭,请联系客服!");
                    } else {
                        showRegisterQuickView();
                    }
                }
            }
        });
        tv_customer_service.setOnClickListener(this);
        // Chooses the first screen only after all listeners are attached.
        initView();
    }

    /**
     * With can_normal_login 0, mobile 1 gives the phone screen, mobile 0 and reg 1 the
     * registration screen; with can_normal_login 1 showLoginView() decides. Any other mix, e.g.
     * all three 0, adds no screen and leaves the layout's own title.
     */
    private void initView() {
        if (BaseInfo.can_normal_login == 0) {
            if (BaseInfo.can_mobile_login == 1) {
                setPhoneLoginType();
            } else if (BaseInfo.can_mobile_login == 0) {
                if (BaseInfo.can_normal_reg == 1) {
                    showRegisterQuickView();
                }
            }
        } else if (BaseInfo.can_normal_login == 1) {
            showLoginView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Child screens are detached when the view hierarchy goes away; any exception is
            // printed and logged, not rethrown.
            if (mBaseChildView != null) {
                mBaseChildView.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("LoginDialog onDestroyView:" + e.getMessage());
        }
    }

    @Override
    public String getLayoutId() {
        // The layout is named, not referenced by id, and resolved at runtime.
        return "sylevo_login_child";
    }

    /**
     * Keeps its inflated view in mConvertView across onCreateView calls and rebuilds the list
     * adapter each time; the item binder sets nothing, so rows keep the item layout's defaults.
     */
    public static class HistoryAnnouncementFragment extends Fragment {

        private ListView lv_history_announcement;
        private View mConvertView;
        private Context mContext;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (mConvertView == null) {
                // Inflating with a null root means the root element's layout_* attributes are not
                // applied.
                mConvertView = inflater.inflate(RUtils.addRInfo("layout", "sylevo_fragment_history_announce"), null);
            }
            //防止父view重复添加
            ViewGroup parent = (ViewGroup) mConvertView.getParent();
            // A view can have only one parent, so the cached view is detached from its old
            // container before being returned again.
            if (parent != null) {
                parent.removeView(mConvertView);
            }
            initView();
            return mConvertView;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // onAttach runs before onCreateView, so mContext is set when initView() builds the
            // adapter.
            this.mContext = activity;
        }

        private void initView() {
            lv_history_announcement = mConvertView.findViewById(RUtils.addRInfo("id", "sylevo_lv_history_announcement"));
            CommonAdapter<String> adapter = new CommonAdapter<String>(mContext, RUtils.addRInfo("layout", "sylevo_item_history_announcement")) {
                @Override
                public void convert(ViewHolder holder, String item, int position, View convertView) {

                }
            };
            lv_history_announcement.setAdapter(adapter);
        }
    }
}
