/*
 * Account-centre dialog. When its layout is inflated it wires up buttons that open follow-up
 * dialogs for password change, phone binding, pay records, real-name verification, account upgrade
 * and the agreement, and one button sends a logout request. It reads the logged-in user's state
 * from the static BaseInfo.loginReturn, which must be set before the dialog is shown. It registers
 * with EventBus in initView and unregisters in onDestroyView, so event handlers only touch views
 * while they exist. A server query on open decides whether the upgrade button is visible.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.PayParams;
import com.sylevo.TlSdk;
import com.sylevo.bean.event.AccountChangeEvent;
import com.sylevo.bean.event.AccountUpgradeEvent;
import com.sylevo.bean.event.AuthenticationEvent;
import de.greenrobot.event.EventBus;
import com.sylevo.logreport.Action.ReportAction;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.FcmManager;
import com.sylevo.sdk.dialog.callback.LogOutListern;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.AccountUpResult;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.IsFastClickUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;

import java.util.List;

public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {


    private static final String TAG="AccountDialog";

    private TextView change_psd;
    /**
     * Read once, when the dialog object is constructed; later changes to the configured URL are
     * not seen by this instance.
     */
    private String tv_accept_agreement_url = ConfigManager.getInstance().getAgreementUrl();


    private ImageView iv_close_dia;
    private TextView tv_registration, tv_unsubscribe, tv_top_title, tv_account_upgrade;
    private TextView tv_binding_phone;
    private TextView tv_agreement;
    private LogOutListern logOutListern;

    public AccountDialog() {

    }

    @Override
    public void initView(View view) {

        // Paired with the unregister in onDestroyView, so the onEvent handlers below stop once the
        // view is gone.
        EventBus.getDefault().register(this);

        tv_top_title = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_top_title"));
        tv_top_title.setOnClickListener(this);

        change_psd = view.findViewById(RUtils.addRInfo("id", "sylevo_change_psd"));
        change_psd.setOnClickListener(this);
        // The password-change entry is hidden when the manifest meta-data turns on fast login.
        if (CommonUtils.getBooleanFromMetaData(getActivity(), "SYLEVO_USE_FAST_LOGIN")) {
            change_psd.setVisibility(View.GONE);
        }

        tv_binding_phone = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_binding_phone"));
        // A bindPhone value of 1 means a phone is already bound, so the label offers re-binding
        // instead of binding. The same value is passed to BindingPhoneDialog as its update type.
        if (BaseInfo.loginReturn.getInfo().getBindPhone() == 1) {
            tv_binding_phone.setText("换绑手机");
        } else {
            tv_binding_phone.setText("绑定手机");
        }
        tv_binding_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBindingPhone();
            }
        });

        view.findViewById(RUtils.addRInfo("id", "sylevo_tv_pay_record")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_RECHARGE_RECORD);
                new PayRecordFrgment().show(getFragmentManager(), "payRecordFrgment");
            }
        });

        tv_registration = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_registration"));
        tv_registration.setOnClickListener(this);

        tv_unsubscribe = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_unsubscribe"));
        tv_unsubscribe.setOnClickListener(this);

        tv_agreement = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_agreement"));
        // The agreement entry may be absent from the layout, hence the null check. When it is
        // present it is wired up but hidden.
        if (tv_agreement!=null){
            tv_agreement.setOnClickListener(this);
            tv_agreement.setVisibility(View.GONE);
        }


        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);

        tv_account_upgrade = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_account_upgrade"));
        tv_account_upgrade.setOnClickListener(this);

        onInflateFinishReport(view, "200");

        // Asynchronous; the upgrade button keeps its layout-defined visibility until the response
        // arrives.
        getAccountUpgrade();

    }

    private void clickBindingPhone() {
        LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_BIND_PHONE);
        BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
        try {
            // Kept in a try block so a failure while reading the bind state or setting the
            // listener still lets the dialog be shown below.
            bindingPhoneDialog.setUpdateType(BaseInfo.loginReturn.getInfo().getBindPhone());
            bindingPhoneDialog.setBindPhoneListener(new BindingPhoneDialog.BindPhoneListener() {
                @Override
                public void onSuccess() {
                    // After a successful bind the label switches to the re-bind wording. BaseInfo
                    // itself is not updated here.
                    tv_binding_phone.setText("换绑手机");
                }

                @Override
                public void onFail() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindingPhoneDialog.show(getFragmentManager(), "bindingPhoneDialog");
    }

    private void getAccountUpgrade() {
        // Asks the server about an upgrade for this uid with type "1". A state of 1 shows the
        // upgrade button, any other state hides it, and a null info leaves it unchanged.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("accountUp")
                .addParams("uid", TlSdk.getInstance().getUser().getUserID())
                .addParams("type", "1")
                .build()
                .execute(new CallBackAdapter<AccountUpResult>(AccountUpResult.class) {
                    @Override
                    protected void onNext(AccountUpResult accountUpResult) {
                        if (accountUpResult.getInfo() != null) {
                            if (accountUpResult.getInfo().getState() == 1) {
                                tv_account_upgrade.setVisibility(View.VISIBLE);
                            } else {
                                tv_account_upgrade.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Click targets are matched by identity against the stored views; a view not listed here
        // falls through with no action.
        if (change_psd == v) {
            LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_MODITY_PASSWORD);

            new ChangePsdDialog().show(getFragmentManager(), "changePsdDialog");
        } else if (iv_close_dia == v) {
            dismiss();
        } else if (v == tv_registration) {
            // An fcm value of 1 means real-name verification is already done, so only a toast is
            // shown instead of the verification dialog.
            if (BaseInfo.loginReturn.getInfo().getFcm() == 1) {
                ToastUtils.toastShow(mContext,"该账户已完成实名验证");
            } else {
                LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_REALNAME);
                AuthenticationDialog authenticationDialog = new AuthenticationDialog();
                // Registered with FcmManager under the same tag it is shown with.
                FcmManager.getInstance().addFragment("authenticationDialog", authenticationDialog);
                authenticationDialog.show(getFragmentManager(), "authenticationDialog");
            }
        } else if (v == tv_unsubscribe) {
            // On success the SDK gets result code 8 with "logout success", the optional listener
            // is notified, auto-login is turned off in preferences, and then the dialog closes.
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("unlogin")
                    .isShowprogressDia(mContext, true, "正在注销")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        protected void onNext(LoginReturn loginResult) {

                            TlSdk.getInstance().onResult(8,"logout success");

                            if (logOutListern != null) {
                                logOutListern.logOut();
                            }
                            SPUtils.put(mContext,"isautologin",false);

                            dismiss();
                        }

                    });
        } else if (v == tv_account_upgrade) {
            // Upgrading requires a bound phone; without one, a hint dialog is shown instead.
            if (BaseInfo.loginReturn.getInfo().getBindPhone() == 1) {
                LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_ACCOUNT_UPGRADE);
                new AccountUpgradeDialog().show(getFragmentManager(), "accountUpgradeDialog");
            } else {

                new AccountUpgradeHintDialog().show(getFragmentManager(), "accountUpgradeHintDialog");
            }
        } else if (v == tv_top_title) {
            // Taps on the title feed the ten-click counter that the emulated pay report checks.
            emulateReport();
        }else if (v == tv_agreement){

            TemporaryAgreementDialog temporaryAgreementDialog = new TemporaryAgreementDialog();

            Bundle bundle = new Bundle();
            // Same agreement dialog as the startup flow, but both buttons do nothing here. It is
            // shown only while the fragment is attached to an activity.
            bundle.putString("agreementurl", tv_accept_agreement_url);
            temporaryAgreementDialog.setArguments(bundle);
            temporaryAgreementDialog.setOnButtonClickListener(new TemporaryAgreementDialog.OnButtonClickListener() {
                @Override
                public void onLeftButtonClick() {


                }

                @Override
                public void onRightButtonClick() {



                }
            });
            Activity activity=getActivity();
            if (activity!=null){
                temporaryAgreementDialog.show(activity.getFragmentManager(), "TemporaryAgreementDialog");
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the thread that posts the event. This handler changes views and shows a dialog,
     * so the event must be posted from the main thread. It hides the upgrade button when
     * BaseInfo.isHaveAccountUpgrade is 1, closes this dialog with state loss allowed, then tells
     * the user to log in again with the new credentials.
     */
    public void onEvent(AccountUpgradeEvent event) {
        if (BaseInfo.isHaveAccountUpgrade == 1) {
            tv_account_upgrade.setVisibility(View.GONE);
        } else {
            tv_account_upgrade.setVisibility(View.VISIBLE);
        }
        dismissAllowingStateLoss();
        LogoutAfterUpdataAccountDialog dialog = new LogoutAfterUpdataAccountDialog();
        dialog.setBackLoginNotifyText("账号升级成功!\n为了账号的安全,请使用新账密重新登录!");
        dialog.show(getFragmentManager(), "logoutAfterUpdataAccountDialog");
    }

    /**
     * Delivered on the main thread; any account change closes this dialog.
     */
    public void onEventMainThread(AccountChangeEvent event) {
        dismiss();
    }

    /**
     * Also delivered on the posting thread. It does nothing while loginReturn is null; otherwise
     * the real-name entry is hidden when fcm is 1 and shown otherwise.
     */
    public void onEvent(AuthenticationEvent event) {
        if (BaseInfo.loginReturn != null) {
            if (BaseInfo.loginReturn.getInfo().getFcm() == 1) {
                tv_registration.setVisibility(View.GONE);
            } else {
                tv_registration.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 模拟付费上报：连续点击十次且设备标识在内部列表中时触发
     */
    private void emulateReport() {
        Logger.i("emulateReport");
        // Only channels 1 and 68 qualify. The device id is the IMEI, falling back to the stored
        // OAID when the IMEI is empty, and it must exactly equal an entry of
        // BaseInfo.internal_imei. The loop stops at the first match.
        if (BaseInfo.isChannelId_1() || BaseInfo.isChannelId_68()) {
            if (IsFastClickUtils.isTenClick()) {
                Logger.i("emulateReport1");
                List<String> internal_imeiList = BaseInfo.internal_imei;
                String imeiOrOaid = CommonUtils.getImei(mContext);
                if (TextUtils.isEmpty(imeiOrOaid)) {
                    imeiOrOaid = BaseInfo.gOAId;
                }
                Logger.i(TAG, "emulateReport: " + imeiOrOaid);
                for (int i=0;i<internal_imeiList.size();i++){
                    Logger.i("internal_imeiList.i is "+ internal_imeiList.get(i));
                    if (internal_imeiList.get(i).equals(imeiOrOaid)) {
                        testReport();
                        break;

                    }
                }

            }
        }
    }

    /**
     * Builds a fixed test order: quantity 1, price 6, and product and order ids taken from the
     * current time in milliseconds. It reports the order as emulated under the current channel,
     * shows a toast, and resets the ten-click counter so another ten taps are needed.
     */
    private void testReport() {
        PayParams payParams = new PayParams();
        payParams.setProductName("张三");
        payParams.setProductId(String.valueOf(System.currentTimeMillis()));
        payParams.setBuyNum(1);
        payParams.setPrice(6);
        payParams.setOrderID(String.valueOf(System.currentTimeMillis()));
        LogReportUtils.getDefault().onPayReportEmulate(payParams, BaseInfo.gChannelId,true);
        Toast.makeText(getActivity(), "模拟付费上报", Toast.LENGTH_LONG).show();
        IsFastClickUtils.resetTenClick();

    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_account";
    }

    /**
     * Optional; when it is null, logout still completes without notifying anyone.
     */
    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }
}
