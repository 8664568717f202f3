/*
 * Shows a payment dialog that lists the channels from PayParams data_options, asks the server
 * which op to use for the chosen channel, and then starts payment by that op: a web activity, an
 * H5 plugin call, a mini-program call, an SDK pay call, or an on-screen QR code polled every 5
 * seconds for two minutes. The chosen channel lives in the global BaseInfo.PayType. onClick sets
 * it, and getOp, toPay, smPay and getPayDoCode read it, so a click must come first. Results arrive
 * through onActivityResult, an EventBus PayResultEvent, or the poll, and each of these leads to
 * getOrderResult. getOrderResult queries the order and reports code 10 on success, or hands the
 * order to the QueryWorker and reports 11 on failure. dismiss and onDestroyView both cancel the
 * poll timer and clear TWPAYDIALOGSHOWING.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commom.paywftlibrary.WftPayManager;
import com.commom.paywftlibrary.bean.RequestParm;
import com.sylevo.PayParams;
import com.sylevo.TlSdk;
import com.sylevo.alipay.MobileSecurePayer;
import com.sylevo.bean.event.PayResultEvent;
import com.sylevo.connect.ConnectSdk;
import de.greenrobot.event.EventBus;
import com.sylevo.logreport.Action.ReportAction;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.ControlCenter;
import com.sylevo.sdk.activity.WebReActivity;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.PayDoPlatform;
import com.sylevo.sdk.model.PayOrderResult;
import com.sylevo.sdk.model.PayParamsResult;
import com.sylevo.sdk.model.PmdResult;
import com.sylevo.sdk.model.WebPayPayquery;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.http.Callback;
import com.sylevo.sdk.net.image.ImageLoader;
import com.sylevo.sdk.net.service.BaseService;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.sql.dao.Order;
import com.sylevo.sdk.sql.utils.OrderDbUtils;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.Constants;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.IsFastClickUtils;
import com.sylevo.sdk.utils.JsonUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.StringHelper;
import com.sylevo.sdk.widget.LoadingDialog;
import com.sylevo.sdk.worker.QueryWorker;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog fragment that handles its own clicks: the close icon, the server-name label and the
 * channel buttons that initButton builds at runtime.
 */
public class PayDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Frame animation placed in iv_pay_notify; it is started only when the pmd request succeeds.
     */
    private AnimationDrawable mFrameAnim;

    private LinearLayout ll_notify;
    private ImageView iv_pay_notify;
    private TextView tv_notify_paomadeng;
    private LinearLayout ll_saoma;
    private LinearLayout ll_pay_select;
    private LinearLayout ll_pay_select_content;
    private TextView tv_saoma;
    private ImageView iv_saoma;
    private ImageView iv_close_dia;
    private LinearLayout ll_roleinfo;
    private LinearLayout ll_price;
    private TextView tv_service_name, tv_game_name, tv_price, tv_game_hint;
    private TextView tv_price_discount;

    private PayParams mPayParams;
    /**
     * Channel codes that onClick writes to the global BaseInfo.PayType; getOp and smPay compare
     * PayType against these same constant objects.
     */
    private final String PayChannel_ZFB = "ZFB";
    private final String PayChannel_WX = "WX";
    private final String PayChannel_HB = "HB";

    /**
     * Op values that the switch request can return; toPay picks its branch by comparing op to them
     * with equals.
     */
    private final String PayType_WX_XZZF = "iPayNowWxApp";
    private final String PayType_WX_WFT = "wftWxApp";
    private final String PayType_WX_ZFT = "ZftWxApp";

    private final String PayType_ZFB_XZZF = "iPayNowAliApp";
    private final String PayType_ZFB_OFFICAL = "AliAppOfficial";
    /**
     * Web op values. When the switch request fails, getPayDoCode falls back to w_htm for WX and to
     * w_ym for every other channel, HB included.
     */
    private final String PayType_WEB_WX = "w_htm";
    private final String PayType_WEB_ZFB = "w_ym";
    private final String PAYTYPE_APP_XCX = "w_xcx";

    private final String PayType_HB_OFFICAL = "hb_app";
    private final String PayType_WEB_HB = "hb_h5";
    private final static String TAG = "PayDialog";
    private final static String PAYPARAMS = "payparams";
    private final static String PAYORDERRESULT = "payorderresult";
    /**
     * Set true once a pay_do_code is used. It sends toPay's reply to smPay and makes
     * getOrderResult treat a 0 or an error as failure only after the poll ends. Nothing in this
     * class sets it back to false.
     */
    private boolean isSm;
    private LoadingDialog loadingDialog;
    /**
     * Poll timer for the QR path; both dismiss and onDestroyView cancel it and set it to null.
     */
    CountDownTimer countDownTimer;
    /**
     * Becomes true in onFinish, so only the last query of a QR poll can fail the payment.
     */
    private boolean isPollEnd;

    /**
     * Lock held around the MobileSecurePayer pay call in toPay.
     */
    private Object object = new Object();

    /**
     * Returns the layout as a resource name string, the same way the views below are looked up
     * through RUtils.addRInfo.
     */
    @Override
    public String getLayoutId() {
        return "sylevo_dialog_pay";
    }

    /**
     * Builds the screen from the arguments that payDiaShow sets. If there is no PayParams, the
     * dialog closes at once and no result is reported.
     */
    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getSerializable(PAYPARAMS) != null) {
            mPayParams = (PayParams) bundle.getSerializable(PAYPARAMS);
            // Clears the global pay-callback flag for this new payment.
            Constants.ISPAYCALLBACK = false;
        } else {
            dismissAllowingStateLoss();
            return;
        }

        // Back on key-up reports code 33 and closes the dialog. The menu key is consumed. Back
        // key-down and all other keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Logger.i("onkeydown");
                    TlSdk.getInstance().onResult(33, "pay cancel");
                    dismiss();
                    return true;
                } else
                    return keyCode == KeyEvent.KEYCODE_MENU;
            }

        });

        // Without an app id, the platform is initialised again and the dialog closes before any
        // view is set up; no result is reported.
        if (StringHelper.isBlank(BaseInfo.gAppId)) {
            ControlCenter.getInstance().initPlatform(mContext);
            dismiss();
            return;
        }
        // Registration lets onEventMainThread receive PayResultEvent; onDestroyView unregisters.
        EventBus.getDefault().register(this);

        getDialog().setCanceledOnTouchOutside(false);

        ll_notify = view.findViewById(RUtils.addRInfo("id", "sylevo_ll_notify"));
        // Hidden until the pmd request returns a title. INVISIBLE rather than GONE keeps its space
        // in the layout.
        if (ll_notify != null)
            ll_notify.setVisibility(View.INVISIBLE);
        tv_notify_paomadeng = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_notify"));
        ll_saoma = view.findViewById(RUtils.addRInfo("id", "sylevo_ll_saoma"));
        ll_pay_select = view.findViewById(RUtils.addRInfo("id", "sylevo_ll_pay_select"));
        ll_pay_select_content = view.findViewById(RUtils.addRInfo("id", "sylevo_ll_pay_select_content"));
        tv_saoma = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_saoma"));
        iv_pay_notify = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_pay_notify"));
        iv_saoma = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_saoma"));

        // The drawable must be an AnimationDrawable, otherwise this cast throws.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(RUtils.addRInfo("drawable", "sylevo_pay_notify_anim"));

        iv_pay_notify.setImageDrawable(mFrameAnim);
        // The pmd notice is fetched only for a user that has both a username and a session id.
        if (TlSdk.getInstance().getUser() != null && !TextUtils.isEmpty(TlSdk.getInstance().getUser().getUsername()) && !TextUtils.isEmpty(TlSdk.getInstance().getUser().getSessionid()))
            setNotifyPaomadeng();

        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);

        ll_roleinfo = view.findViewById(RUtils.addRInfo("id", "sylevo_ll_roleinfo"));
        ll_price = view.findViewById(RUtils.addRInfo("id", "sylevo_ll_price"));

        tv_service_name = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_service_name"));
        tv_service_name.setOnClickListener(this);
        tv_game_name = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_game_name"));
        tv_price = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_price"));
        tv_game_hint = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_game_hint"));
        tv_price_discount = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_price_discount"));

        // Buttons are built before the texts are filled in. If data_options is null, a toast shows
        // and the dialog has no channel buttons.
        initButton();

        // The raw price is joined into the text, so its string form appears unchanged between the
        // prefix and the unit.
        tv_price.setText("金额：" + mPayParams.getPrice() + "元");
        tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
        tv_game_hint.setText(mPayParams.getProductDesc());
        tv_game_name.setText(mPayParams.getRoleName());

        // The order report is sent only for channel id 1 or 68, and only when the metadata
        // hasJrttAppId.
        if (BaseInfo.isChannelId_1() || BaseInfo.isChannelId_68()) {
            if (ConfigManager.getInstance().getMetaDataBean().hasJrttAppId()) {
                LogReportUtils.getDefault().getOrderReport(mPayParams);
            }
        }

        // A discount bean with has_discount 1 shows its label and replaces the price text with
        // after_discount_money, without the amount prefix. A null bean or any other has_discount
        // value hides the label.
        if (tv_price_discount != null) {
            PayOrderResult.DiscountBean discountBean = (PayOrderResult.DiscountBean) getArguments().get(PAYORDERRESULT);
            if (discountBean != null && discountBean.getHas_discount() == 1) {
                tv_price_discount.setVisibility(View.VISIBLE);
                tv_price_discount.setText(discountBean.getDiscount_label());
                tv_price.setText(discountBean.getAfter_discount_money());
            } else {
                tv_price_discount.setVisibility(View.GONE);
            }
        }

        // Reports that the recharge view opened, tagged with the order id.
        LogReportUtils.getDefault().onReportRightNow(ReportAction.SDK_VIEW_OPEN_RECHARGE,
                addAdditional_parameters(mPayParams.getOrderID()));
    }

    /**
     * Adds one rounded, centred, white-text button per data_options entry to
     * ll_pay_select_content. Each button uses this fragment as its click listener.
     */
    private void initButton() {
        List<String> listDate = mPayParams.getData_options();
        if (listDate == null) {
            ToastUtils.toastShow(getActivity(), "支付异常,请联系客服");
            return;
        }
        for (int i = 0; i < listDate.size(); i++) {

            String dataString = listDate.get(i);
            TextView textView = new TextView(mContext);
            textView.setOnClickListener(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(mContext.getResources().getColor(RUtils.addRInfo("color", "sylevo_white")));
            // ymStr is labelled 支付宝, htmStr 微信, and any other value 花呗. onClick maps the label
            // text back to a channel code, so these exact texts are what select the channel.
            if (dataString.equals("ymStr")) {
                textView.setText("支付宝");
            } else if (dataString.equals("htmStr")) {
                textView.setText("微信");
            } else {
                textView.setText("花呗");
            }
            LinearLayout.LayoutParams ll_lp;
            // With 3 options, buttons are 60dp wide with 5dp side margins. With 2 options they are
            // 80dp with 15dp margins. Any other count gives 100dp with no margins. The height is
            // always 36dp.
            if (listDate.size() == 3) {
                ll_lp = new LinearLayout.LayoutParams(RUtils.dip2px(mContext, 60), RUtils.dip2px(mContext, 36));
                ll_lp.setMargins(
                        RUtils.dip2px(mContext, 5),
                        RUtils.dip2px(mContext, 5),
                        RUtils.dip2px(mContext, 5),
                        RUtils.dip2px(mContext, 0));
            } else if (listDate.size() == 2) {
                ll_lp = new LinearLayout.LayoutParams(RUtils.dip2px(mContext, 80), RUtils.dip2px(mContext, 36));
                ll_lp.setMargins(
                        RUtils.dip2px(mContext, 15),
                        RUtils.dip2px(mContext, 5),
                        RUtils.dip2px(mContext, 15),
                        RUtils.dip2px(mContext, 0));
            } else {
                ll_lp = new LinearLayout.LayoutParams(RUtils.dip2px(mContext, 100), RUtils.dip2px(mContext, 36));
            }
            textView.setLayoutParams(ll_lp);
            textView.setBackgroundResource(RUtils.addRInfo("drawable", "sylevo_shape_blue_all_round"));
            ll_pay_select_content.addView(textView);
        }
    }

    /**
     * Creates a new dialog on each call and stores the params, discount bean and platform string
     * as arguments. A fresh instance is not yet added, visible or removing, so the add branch
     * under the tag payDialog is taken. commitAllowingStateLoss lets this run even after the
     * activity has saved its state.
     */
    public static final PayDialog payDiaShow(Activity activity, String platform, PayParams payParams, PayOrderResult.DiscountBean discountBean) {
        PayDialog payDialog = new PayDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAYPARAMS, payParams);
        bundle.putSerializable(PAYORDERRESULT, discountBean);
        bundle.putString("PLATFORM", platform);
        payDialog.setArguments(bundle);
        if (!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {
            activity.getFragmentManager().beginTransaction().add(payDialog, "payDialog").commitAllowingStateLoss();
        } else {
            activity.getFragmentManager().beginTransaction().show(payDialog).commitAllowingStateLoss();
        }
        return payDialog;
    }

    /**
     * Fetches the pmd notice. On success the animation starts and the title is shown, or the text
     * is hidden when the title is empty. On error the notice row stays invisible.
     */
    private void setNotifyPaomadeng() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("pmd")
                .build()
                .execute(new CallBackAdapter<PmdResult>(PmdResult.class) {
                    @Override
                    protected void onErrorAfterToast(int ret, String msg, String data) {
                        if (ll_notify != null)
                            ll_notify.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    protected void onNext(PmdResult pmdResult) {
                        // The animation starts even when no title comes back.
                        mFrameAnim.start();

                        if (pmdResult.getInfo() != null && !TextUtils.isEmpty(pmdResult.getInfo().getTitle())) {
                            if (ll_notify != null)
                                ll_notify.setVisibility(View.VISIBLE);
                            tv_notify_paomadeng.setText(pmdResult.getInfo().getTitle());
                        } else tv_notify_paomadeng.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Marks the pay dialog as showing, then does one of three things: closes with code 33, ignores
     * the server label, or records the channel from the clicked button's text before reporting and
     * calling getOp.
     */
    @Override
    public void onClick(View v) {
        Constants.TWPAYDIALOGSHOWING = true;
        if (v == iv_close_dia) {
            dismiss();
            TlSdk.getInstance().onResult(33, "支付取消");
            return;
        } else if (v == tv_service_name) {
            // The server name is a label, not a pay channel.
            return;
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String pay = tv.getText().toString();
            // A text that matches none of the three labels leaves BaseInfo.PayType at whatever
            // value it held before.
            if (!TextUtils.isEmpty(pay)) {
                if (pay.equals("支付宝"))
                    BaseInfo.PayType = PayChannel_ZFB;
                else if (pay.equals("微信"))
                    BaseInfo.PayType = PayChannel_WX;
                else if (pay.equals("花呗"))
                    BaseInfo.PayType = PayChannel_HB;
            }
        }

        // The report is sent before getOp, so a click that getOp drops as too fast is still
        // reported.
        LogReportUtils.getDefault().onReportRightNow(ReportAction.SDK_ACTION_SELECT_PAY,
                addAdditional_parameters(mPayParams.getOrderID()));
        getOp();
    }

    /**
     * Wraps the order id in a JSON object for reports; if put throws, the method returns null.
     */
    public JSONObject addAdditional_parameters(String orderId) {
        JSONObject additional_parameters = null;
        // The order id goes in as a string as it is, e.g. 0123 gives {"order_id":"0123"}.
        try {
            additional_parameters = new JSONObject().put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return additional_parameters;
    }

    /**
     * 获取Op
     */
    private void getOp() {
        // When isFastClick(300) reports a fast click, nothing is saved or sent.
        if (IsFastClickUtils.isFastClick(300)) {
            Logger.e("多次点击，返回...................");
            return;
        }
        // The order is stored locally with its channel before the server is asked, so it is in the
        // order database even if the later requests fail.
        saveOrder();
        // Asks the server for the chosen channel's ops: pay_do for an in-app launch, and
        // pay_do_code for the QR path. The user name is sent as urN.
        String urN = TlSdk.getInstance().getUserName();
        /*! 1.获取支付方式 */
        HttpUtils.getInstance().postPayChange_URL()
                .addDo(getPayChannel())
                .addParams("urN", urN)
                .isShowprogressDia(mContext, true, "正在拉起支付")
                .build()
                .execute(new CallBackAdapter<PayDoPlatform>(PayDoPlatform.class) {
                    @Override
                    protected void onNext(PayDoPlatform payDoPlatform) {
                        // ZFB and HB need both the app with the checked package name and a
                        // non-empty pay_do. If either is missing, a non-empty pay_do_code turns on
                        // the QR path; otherwise the user only sees a toast. Example: app missing
                        // and pay_do_code "x" gives isSm true and toPay("x"), whose reply goes to
                        // smPay.
                        if (BaseInfo.PayType == PayChannel_ZFB || BaseInfo.PayType == PayChannel_HB) {
                            if (!CommonUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")
                                    || TextUtils.isEmpty(payDoPlatform.getInfo().getPay_do())) {
                                if (!TextUtils.isEmpty(payDoPlatform.getInfo().getPay_do_code())) {
                                    isSm = true; // 扫码支付
                                    toPay(payDoPlatform.getInfo().getPay_do_code());
                                } else
                                    ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
                            } else {
                                toPay(payDoPlatform.getInfo().getPay_do());
                            }
                        } else if (BaseInfo.PayType == PayChannel_WX) {
                            // WX checks the same two conditions in the opposite order. With
                            // neither pay_do nor pay_do_code, only the toast is shown.
                            if (TextUtils.isEmpty(payDoPlatform.getInfo().getPay_do()) || !CommonUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                                if (!TextUtils.isEmpty(payDoPlatform.getInfo().getPay_do_code())) {
                                    isSm = true; // 扫码支付
                                    toPay(payDoPlatform.getInfo().getPay_do_code());
                                } else
                                    ToastUtils.toastShow(getActivity(), "您的手机没有安装微信");
                            } else
                                toPay(payDoPlatform.getInfo().getPay_do());
                        }
                    }

                    // If the switch request fails, the web op from getPayDoCode is used. isSm
                    // keeps its current value.
                    @Override
                    protected void onErrorAfterToast(int ret, String msg, String data) {
                        toPay(getPayDoCode());
                    }
                });
    }

    /**
     * WX maps to w_htm; ZFB and HB both map to w_ym. PayType must not be null here, because equals
     * is called on it.
     */
    private String getPayDoCode() {
        if (BaseInfo.PayType.equals(PayChannel_WX)) {
            return PayType_WEB_WX;
        } else {
            return PayType_WEB_ZFB;
        }
    }

    /**
     * Name of the switch request sent as the do value. Any PayType other than WX or ZFB, null
     * included, asks for hb_switch.
     */
    private String getPayChannel() {
        if (PayChannel_WX.equals(BaseInfo.PayType)) {
            return "wx_switch";
        } else if (PayChannel_ZFB.equals(BaseInfo.PayType)) {
            return "ali_switch";
        } else {
            return "hb_switch";
        }
    }

    /**
     * 调起支付
     */
    private void toPay(final String op) {
        // Sends op, price, user id, order id, server id and username to the pay URL, then routes
        // the reply by op. TlSdk getUser() must be non-null at this point.
        Logger.e("SDK PAY : " + op);
        /*! 1.填充数据*/
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", op)
                .addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", TlSdk.getInstance().getUser().getUserID())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("server_id", mPayParams.getServerId())
                .addParams("urN", TlSdk.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true)
                .build()
                .execute(new CallBackAdapter<PayParamsResult>(PayParamsResult.class) {
                    @Override
                    protected void onNext(PayParamsResult payParamsResult) {
                        if (TextUtils.isEmpty(op)) {
                            ToastUtils.toastShow(mContext, "获取支付类型失败，请重试");
                            // Stops here: an empty op would be dereferenced below.
                            return;
                        }
                        // isSm is checked before op, so a code from pay_do_code always gets the QR
                        // screen, whatever its value.
                        if (isSm) {
                            smPay(payParamsResult);
                        } else if (op.equals(PayType_WEB_WX)
                                || op.equals(PayType_WEB_ZFB)
                                || op.equals(PayType_WEB_HB)) {
                            // Web ops open WebReActivity with request code 123. When it returns,
                            // onActivityResult queries the order.
                            Intent intent = new Intent(mContext, getWebReActivity());
                            intent.putExtra("pay_url", payParamsResult.getInfo().getMll());
                            intent.putExtra("now", payParamsResult.getInfo().getNow() + "");
                            intent.putExtra("sU", payParamsResult.getInfo().getsU());
                            startActivityForResult(intent, 123);
                        } else if(op.equals(PayType_WX_WFT)){
                            // The price is cast to int for the plugin's money field, so a
                            // fractional price loses its fraction.
                            RequestMsg msg = new RequestMsg();
                            msg.setMoney((int) mPayParams.getPrice());
                            msg.setTokenId(payParamsResult.getInfo().getToken_id());
                            msg.setOutTradeNo(payParamsResult.getInfo().getOi());
                            msg.setTradeType(MainApplication.PAY_WX_WAP);
                            PayPlugin.unifiedH5Pay(mContext,msg);
                        } else if (op.equals(PayType_WX_XZZF) || op.equals(PayType_WX_ZFT)) {
                            // no client-side launch for these channels
                        } else if (op.equals(PayType_ZFB_OFFICAL) || op.equals(PayType_HB_OFFICAL)) {
                            // The mll string is passed to MobileSecurePayer while the object lock
                            // is held, so two pay calls from this dialog never run at the same
                            // time.
                            String mll = payParamsResult.getInfo().getMll();
                            Logger.e("order : " + mll);
                            synchronized (object) {
                                new MobileSecurePayer().pay(mll, mContext);
                            }
                        } else if (op.equals(PAYTYPE_APP_XCX)) {
                            // The class is looked up by name first. A ClassNotFoundException is
                            // only printed, and with no attached activity only a log line is
                            // written.
                            try {
                                Class<?> wftPayManagerClass = Class.forName("com.commom.paywftlibrary.WftPayManager");
                                if (wftPayManagerClass != null && getActivity() != null) {
                                    RequestParm requestParm = new RequestParm();
                                    requestParm.setAppId(payParamsResult.getInfo().getAppletAppId());
                                    requestParm.setProgramId(payParamsResult.getInfo().getAppletId());
                                    requestParm.setTokenId(payParamsResult.getInfo().getAppletTokenId());
                                    new WftPayManager(getActivity()).payXcx(requestParm);
                                } else {
                                    Logger.i("未注入xcx");
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any op not matched above also opens WebReActivity, just as the web
                            // ops do.
                            Intent intent = new Intent(mContext, getWebReActivity());
                            intent.putExtra("pay_url", payParamsResult.getInfo().getMll());
                            intent.putExtra("now", payParamsResult.getInfo().getNow() + "");
                            intent.putExtra("sU", payParamsResult.getInfo().getsU());
                            startActivityForResult(intent, 123);
                        }
                    }

                    @Override
                    protected void onErrorAfterToast(int ret, String msg, String data) {
                        // A failed pay request goes to payFailDeal, which toasts the message,
                        // reports code 11 and closes the dialog.
                        Logger.i(TAG, "onErrorAfterToast: ret= " + ret + " ;msg= " + msg);
                        payFailDeal(msg);// 内部处理错误
                    }
                });
    }

    private Class<?> getWebReActivity() {
        return WebReActivity.class;
    }

    /**
     * 扫码支付：显示二维码并开始轮询支付结果
     *
     * @param payParamsResult
     */
    private void smPay(PayParamsResult payParamsResult) {
        // The QR screen needs the mll payload from the pay reply.
        if (TextUtils.isEmpty(payParamsResult.getInfo().getMll())) {
            ToastUtils.toastShow(mContext, "网络异常请重试");
            // Without a QR payload no code is shown and polling does not start, as in PayDialogZFB.
            return;
        }
        // The mll payload is URL-encoded and appended to URL_SM_PAY, then a trace id and a request
        // id are added. The image loaded from this URL is the QR code.
        String qr_url = BaseService.addRequestId(BaseService.addTraceId(BaseService.URL_SM_PAY + URLEncoder.encode(payParamsResult.getInfo().getMll())));
        Logger.i(TAG, "smPay: " + qr_url);
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(qr_url, iv_saoma, true);
        // HB shows the same scan hint as ZFB.
        if (BaseInfo.PayType == PayChannel_ZFB || BaseInfo.PayType == PayChannel_HB)
            tv_saoma.setText("使用支付宝扫一扫，快速支付");
        else
            tv_saoma.setText("使用微信扫一扫，快速支付");
        // Hides the role, price, hint and channel rows so that only the QR section remains.
        ll_roleinfo.setVisibility(View.GONE);
        ll_price.setVisibility(View.GONE);
        tv_game_hint.setVisibility(View.GONE);
        ll_pay_select.setVisibility(View.GONE);
        ll_pay_select_content.setVisibility(View.GONE);
        ll_saoma.setVisibility(View.VISIBLE);
        startPoll();
    }

    /**
     * Queries every 5 s for 2 min. CountDownTimer ticks once at start and then every 5000 ms,
     * giving about 24 tick queries plus one final query in onFinish. Before the end, only a
     * success answer has any effect.
     */
    private void startPoll() {
        Logger.i(TAG, "startPoll: ");
        isPollEnd = false;
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.i(TAG, "onTick: ");
                getOrderResult(false);
            }

            @Override
            public void onFinish() {
                // Set before the last query so that a 0 or an error from that query fails the
                // payment.
                isPollEnd = true;
                getOrderResult(false);
            }
        }.start();
    }

    /**
     * payFailDeal
     */
    private void payFailDeal(String msg) {
        // Closes any loading dialog, toasts msg, reports code 11 with msg and closes this dialog.
        // dismiss also stops the poll.
        LoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(mContext, msg);
        TlSdk.getInstance().onResult(11, msg);
        dismiss();
    }

    /**
     * 保存支付参数到本地订单库
     */
    private void saveOrder() {
        // Stores the PayParams JSON with an added paymentChannel field, for example
        // "paymentChannel":"WX". If parsing fails, the plain JSON is saved without it, and a null
        // PayType adds no field.
        String payParams = JsonUtils.toJson(mPayParams);
        try {
            JSONObject jsonObject = new JSONObject(payParams);
            jsonObject.put("paymentChannel", BaseInfo.PayType);
            payParams = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Order order = new Order();
        order.setOrderId(mPayParams.getOrderID());
        order.setPayParams(payParams);
        OrderDbUtils.getDefault().saveOrderInfo(getActivity(), order);
    }

    /**
     * EventBus delivers this on the main thread. The dialog closes first, then codes 10, 11 and 33
     * start a query with a loading dialog. Other codes do nothing further.
     */
    public void onEventMainThread(PayResultEvent payResultEvent) {
        Logger.i("onEventMainThread - PayResultEvent=" + payResultEvent.getPayCode());
        dismiss();
        switch (payResultEvent.getPayCode()) {
            case 10:
            case 11:
            case 33:
                getOrderResult(true);
                break;
        }
    }

    /**
     * Sends Payquery for the order. success 1 reports code 10, deletes the stored order and
     * closes. success 0 or a request error fails the payment only once the poll has ended or when
     * this is not a QR payment, so answers during the poll are ignored.
     */
    private void getOrderResult(boolean showLoading) {
        Logger.i(TAG, "getOrderResult: ");
        if (showLoading)
            LoadingDialog.showDialogForLoading(mContext, "支付结果查询中", true);
        // Builds the same payload as saveOrder, kept so the QueryWorker can check the order again
        // later.
        String payParams = JsonUtils.toJson(mPayParams);
        try {
            JSONObject jsonObject = new JSONObject(payParams);
            jsonObject.put("paymentChannel", BaseInfo.PayType);
            payParams = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String orderId = mPayParams.getOrderID();
        final String finalPayParams = payParams;
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", "Payquery")
                .addParams("oi", mPayParams.getOrderID())
                .addParams("gmi", BaseInfo.gAppId)
                .build()
                .execute(new Callback<WebPayPayquery>(WebPayPayquery.class) {
                    @Override
                    protected void onNext(WebPayPayquery webPayPayquery) {
                        Logger.i(TAG, "onNext: ");
                        LoadingDialog.cancelDialogForLoading();
                        if (webPayPayquery.getInfo() != null) {
                            // getSuccess must not be null here. Values other than 1 or 0 leave the
                            // dialog open.
                            if (webPayPayquery.getInfo().getSuccess().equals("1")) {
                                ToastUtils.toastShow(mContext, "支付成功");
                                LogReportUtils.getDefault().onPayReport(mPayParams, BaseInfo.gChannelId, true);
                                ConnectSdk.getInstance().getQueryWorker().delDbPayOrderInfo(mPayParams);

                                TlSdk.getInstance().onResult(10, "支付成功");
                                dismiss();

                            } else if (webPayPayquery.getInfo().getSuccess().equals("0")) {
                                if (isPollEnd || !isSm) {
                                    // Hands the order to QueryWorker keyed by orderId.hashCode()
                                    // with REPORT_INTERVAL, so the result can still be checked
                                    // after the dialog closes; orderId must not be null.
                                    ConnectSdk.getInstance().getQueryWorker().checkOrderResult(orderId.hashCode(), finalPayParams, QueryWorker.REPORT_INTERVAL);
                                    payFailDeal("支付失败");
                                }
                            }
                        }
                    }

                    @Override
                    protected void onError(int ret, String msg, String data) {
                        Logger.i(TAG, "onError: ");
                        // Same rule as a success 0 answer: a failed query during an ongoing QR
                        // poll is ignored.
                        if (isPollEnd || !isSm) {
                            ConnectSdk.getInstance().getQueryWorker().checkOrderResult(orderId.hashCode(), finalPayParams, QueryWorker.REPORT_INTERVAL);
                            payFailDeal("支付失败");
                        }
                    }
                });
    }

    @Override
    public void dismiss() {
        // Besides closing, this clears TWPAYDIALOGSHOWING and stops the poll, so every close path
        // that goes through dismiss ends polling.
        super.dismiss();
        Constants.TWPAYDIALOGSHOWING = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
        // The view can go without dismiss (the Activity is destroyed): the QR poll stops with it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from WebReActivity, whatever its request or result code, starts a query with
        // a loading dialog.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("onActivityResult");
        getOrderResult(true);
    }
}
