/*
 * Shows a payment dialog where the user picks a pay channel, asks the server which pay operation
 * to use, launches that payment and then checks its result. initView reads the PayParams and the
 * discount from the arguments, builds the channel options and fills in the order text. The pay
 * button runs getOp, which saves the order locally, requests the op code for the chosen channel
 * and passes it to toPay. toPay posts the order and, depending on the op, opens WebReActivity,
 * calls a payment plugin, or switches to a QR view that smPay fills and polls every 5 seconds for
 * up to 120 seconds. Results arrive through onActivityResult, a PayResultEvent on EventBus or the
 * poll, and all of them go to getOrderResult, which reports code 10 on success or code 11 on
 * failure through TlSdk. The chosen channel lives in the shared static BaseInfo.PayType, while
 * isSm and isPollEnd decide whether an unpaid result closes the dialog or lets polling continue.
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
import android.widget.Button;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the close icon, the pay button and every option TextView through the single
 * onClick below.
 */
public class PayDialogZFB extends BaseDialogFragment implements View.OnClickListener{
    /**
     * These argument keys are shared by payDiaShow, which writes them, and initView, which reads
     * them. Renaming one side alone makes the dialog close at once or show no discount.
     */
    private static final String PAYPARAMS = "payparams";
    private static final String PAYORDERRESULT = "payorderresult";
    private PayParams mPayParams;
    private ImageView iv_close_dia,iv_saoma;
    private TextView tv_game_hint,tv_service_name, tv_price,tv_game_name,tv_price_discount,tv_saoma;
    private Button btn_go_to_pay;
    private LinearLayout ll_roleinfo,ll_price,ll_saoma,ll_pay_select_content;
    /**
     * Set to true only when the 120 s QR poll runs out. Together with isSm it decides whether an
     * unpaid query result fails the order or lets polling go on.
     */
    private boolean isPollEnd;
    /**
     * Kept in a field so dismiss and onDestroyView can cancel the poll. It is null whenever no
     * poll is running.
     */
    CountDownTimer countDownTimer;
    /**
     * Set to true in getOp when the package for the chosen channel is reported as not installed;
     * toPay then sends the server answer to smPay instead of launching an app or page. Nothing in
     * this class sets it back to false.
     */
    private boolean isSm;

    private LoadingDialog loadingDialog;

    /**
     * These channel values are written to BaseInfo.PayType, and getOp and smPay compare against
     * them to pick the switch command and the scan hint.
     */
    private final String PayChannel_ZFB = "ZFB";
    private final String PayChannel_WX = "WX";
    private final String PayChannel_HB = "HB";

    //微信，固定值iPayNowWxApp
    private final String PayType_WX_XZZF = "iPayNowWxApp";
    //威富通微信，固定值wftWxApp
    private final String PayType_WX_WFT = "wftWxApp";
    //微信，固定值ZftWxApp
    private final String PayType_WX_ZFT = "ZftWxApp";
    //支付宝，固定值iPayNowAliApp
    private final String PayType_ZFB_XZZF = "iPayNowAliApp";
    //支付宝钱包，固定值：AliAppOfficial
    private final String PayType_ZFB_OFFICAL = "AliAppOfficial";
    //网页微信，固定值w_htm
    private final String PayType_WEB_WX = "w_htm";
    //网页支付宝，固定值w_ym
    private final String PayType_WEB_ZFB = "w_ym";
    //小程序支付w_xcx
    private final String PAYTYPE_APP_XCX = "w_xcx";
    //花呗，固定值hb_app
    private final String PayType_HB_OFFICAL = "hb_app";
    //花呗WAP，固定值hb_h5
    private final String PayType_WEB_HB = "hb_h5";

    /**
     * The banner area stays hidden until setNotifyPaomadeng gets a title from the server.
     */
    private LinearLayout ll_notify;
    private TextView tv_notify_paomadeng;
    private ImageView iv_pay_notify;
    private AnimationDrawable mFrameAnim;
    private Timer timer;

    /**
     * Holds every option view that initButton builds, so clearTextView can deselect them all
     * before a new choice is marked.
     */
    List<TextView> textViews = new ArrayList<>();

    @Override
    public void initView(View root) {
        // Without PayParams no text can be built, so the dialog closes. dismissAllowingStateLoss
        // also works after the host state has been saved.
        Bundle arguments = getArguments();
        if(arguments == null || arguments.getSerializable(PAYPARAMS) == null){
            dismissAllowingStateLoss();
            return;
        }

        mPayParams = (PayParams) arguments.getSerializable(PAYPARAMS);

        Constants.ISPAYCALLBACK = false;

        // Back is handled on key up only, so one press reports cancel code 33 a single time. The
        // menu key is consumed so it does nothing while the dialog shows.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    Logger.i("onkeydown");
                    TlSdk.getInstance().onResult(33, "pay cancel");
                    dismiss();
                    return true;
                } else if(keyCode == KeyEvent.KEYCODE_MENU){
                    return true;
                } else {
                    return false;
                }
            }
        });

        // With no app id, the platform is initialised again and the dialog closes. This return
        // comes before EventBus registration, so this instance receives no pay events.
        if (StringHelper.isBlank(BaseInfo.gAppId)) {
            ControlCenter.getInstance().initPlatform(mContext);
            dismiss();
            return;
        }
        EventBus.getDefault().register(this);

        getDialog().setCanceledOnTouchOutside(false);//点击Dialog外部不消失

        ll_notify = root.findViewById(RUtils.addRInfo("id", "sylevo_ll_notify"));
        ll_notify.setVisibility(View.INVISIBLE);
        tv_notify_paomadeng = root.findViewById(RUtils.addRInfo("id", "sylevo_tv_notify"));
        ll_saoma = root.findViewById(RUtils.addRInfo("id", "sylevo_ll_saoma"));
        ll_pay_select_content = root.findViewById(RUtils.addRInfo("id", "sylevo_ll_pay_select_content"));
        tv_saoma = root.findViewById(RUtils.addRInfo("id", "sylevo_tv_saoma"));
        iv_pay_notify = root.findViewById(RUtils.addRInfo("id", "sylevo_iv_pay_notify"));
        iv_saoma = root.findViewById(RUtils.addRInfo("id", "sylevo_iv_saoma"));
        // The frame animation is set on the image here but only started in the success path of
        // setNotifyPaomadeng.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(RUtils.addRInfo("drawable", "sylevo_pay_notify_anim"));
        iv_pay_notify.setImageDrawable(mFrameAnim);
        // The banner request goes out only for a user who has both a username and a session id.
        if(TlSdk.getInstance().getUser() != null && !TextUtils.isEmpty(TlSdk.getInstance().getUser().getUsername())
                && !TextUtils.isEmpty(TlSdk.getInstance().getUser().getSessionid())){
            setNotifyPaomadeng();
        }

        iv_close_dia = root.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
        ll_roleinfo = root.findViewById(RUtils.addRInfo("id", "sylevo_ll_roleinfo"));
        ll_price = root.findViewById(RUtils.addRInfo("id", "sylevo_ll_price"));

        tv_service_name = root.findViewById(RUtils.addRInfo("id", "sylevo_tv_service_name"));
        tv_service_name.setOnClickListener(this);
        tv_game_name = root.findViewById(RUtils.addRInfo("id", "sylevo_tv_game_name"));
        tv_price = root.findViewById(RUtils.addRInfo("id", "sylevo_tv_price"));
        tv_game_hint  =  root.findViewById(RUtils.addRInfo("id", "sylevo_tv_game_hint"));
        tv_price_discount = root.findViewById(RUtils.addRInfo("id", "sylevo_tv_price_discount"));

        btn_go_to_pay = root.findViewById(RUtils.addRInfo("id", "sylevo_btn_go_to_pay"));
        btn_go_to_pay.setOnClickListener(this);

        // initButton must run before any click, because it sets the default channel when the
        // option list holds ymStr.
        initButton();
        tv_price.setText(("金额："+mPayParams.getPrice() +"元"));
        tv_service_name.setText("【"+mPayParams.getServerName()+"】- ");
        tv_game_hint.setText(mPayParams.getProductDesc());
        tv_game_name.setText(mPayParams.getRoleName());


        // An order report is sent only for channel id 1 or 68, and only when a Jrtt app id is
        // present in the meta data.
        if(BaseInfo.isChannelId_1() || BaseInfo.isChannelId_68()){
            if(ConfigManager.getInstance().getMetaDataBean().hasJrttAppId()){
                LogReportUtils.getDefault().getOrderReport(mPayParams);
            }
        }

        // The null check lets layouts without the discount view skip this block. When has_discount
        // is 1, the price text is replaced by after_discount_money alone, dropping the prefix and
        // unit set above. Any other value, or no discount bean, hides the label.
        if(tv_price_discount != null){
            PayOrderResult.DiscountBean discount = (PayOrderResult.DiscountBean) getArguments().get(PAYORDERRESULT);
            if(discount != null && discount.getHas_discount() == 1){
                tv_price_discount.setVisibility(View.VISIBLE);
                tv_price_discount.setText(discount.getDiscount_label());
                tv_price.setText(discount.getAfter_discount_money());
            }else{
                tv_price_discount.setVisibility(View.GONE);
            }
        }
        // Reports that the view is inflated, with the order id as extra JSON from
        // addAdditional_parameters.
        onInflateFinishReport(root,addAdditional_parameters(mPayParams.getOrderID()),"12");
    }

    /**
     * Builds one selectable TextView per entry in getData_options(), which must not be null; an
     * empty list adds nothing. ymStr gets the first label and is preselected with PayType ZFB,
     * htmStr gets the second, and any other string gets the third. Width depends on the count:
     * three options are 60dp wide with 5dp side margins, two are 80dp with 15dp, and any other
     * count is 100dp with no margins. So three options use 3×(60+10)=210dp of row width and two
     * use 2×(80+30)=220dp.
     */
    private void initButton() {
        List<String> data_options = mPayParams.getData_options();
        for (int i = 0; i < data_options.size(); i++) {
            String dataString = data_options.get(i);
            final TextView textView = new TextView(mContext);
            textView.setOnClickListener(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(mContext.getResources().getColor(RUtils.addRInfo("color", "sylevo_main_text_color")));
            // If no option is ymStr, nothing starts selected and BaseInfo.PayType keeps whatever
            // value it already had.
            if(dataString.equals("ymStr")){
                textView.setText("支付宝");
                textView.setSelected(true);
                BaseInfo.PayType = PayChannel_ZFB;
            }else if (dataString.equals("htmStr")){
                textView.setText("微信");
            }else{
                textView.setText("花呗");
            }

            LinearLayout.LayoutParams layoutParams;
            if(data_options.size() == 3){
                layoutParams = new LinearLayout.LayoutParams(RUtils.dip2px(mContext, 60), RUtils.dip2px(mContext, 25));
                layoutParams.setMargins(RUtils.dip2px(mContext,5),RUtils.dip2px(mContext,5),RUtils.dip2px(mContext,5),RUtils.dip2px(mContext,0));

            }else if(data_options.size() == 2){
                layoutParams = new LinearLayout.LayoutParams(RUtils.dip2px(mContext, 80), RUtils.dip2px(mContext, 25));
                layoutParams.setMargins(RUtils.dip2px(mContext,15),RUtils.dip2px(mContext,5),RUtils.dip2px(mContext,15),RUtils.dip2px(mContext,0));

            }else{
                layoutParams = new LinearLayout.LayoutParams(RUtils.dip2px(mContext, 100), RUtils.dip2px(mContext, 25));
            }
            textView.setLayoutParams(layoutParams);
            // The selector background shows the selected state that setSelected sets.
            textView.setBackgroundResource(RUtils.addRInfo("drawable", "sylevo_btn_paydialog_button_background_selector"));
            textViews.add(textView);
            ll_pay_select_content.addView(textView);
        }
    }

    /**
     * Packs the params, the discount and the platform string into arguments. The discount may be
     * null, which initView treats as no discount. The fragment is committed under the tag
     * paydialogzfb with state loss allowed, so this also works after the Activity state is saved,
     * and the same instance is returned.
     */
    public static final PayDialogZFB payDiaShow(Activity activity, String platform, PayParams payParams, PayOrderResult.DiscountBean discount){
        PayDialogZFB fragment = new PayDialogZFB();

        Bundle bundle = new Bundle();
        bundle.putSerializable(PAYPARAMS,payParams);
        bundle.putSerializable(PAYORDERRESULT,discount);
        bundle.putString("PLATFORM",platform);
        fragment.setArguments(bundle);
        if (!fragment.isAdded() && !fragment.isVisible() && !fragment.isRemoving()) {//未添加、未显示且未移除时添加，否则直接显示
            activity.getFragmentManager().beginTransaction().add(fragment, "paydialogzfb").commitAllowingStateLoss();
        } else {
            activity.getFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }


    //设置支付中间横幅
    private void setNotifyPaomadeng() {
        // Posts the pmd command. On success the frame animation starts, and the banner becomes
        // visible only when a title comes back. An empty or missing title hides just the text,
        // leaving ll_notify at its initial INVISIBLE; on error the whole banner stays hidden.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("pmd")
                .build().execute(new CallBackAdapter<PmdResult>(PmdResult.class) {
            @Override
            protected void onNext(PmdResult data) {
                mFrameAnim.start();
                if(data.getInfo() == null || TextUtils.isEmpty(data.getInfo().getTitle())){
                    tv_notify_paomadeng.setVisibility(View.INVISIBLE);
                }else{
                    ll_notify.setVisibility(View.VISIBLE);
                    tv_notify_paomadeng.setText(data.getInfo().getTitle());
                }
            }
            @Override
            protected void onErrorAfterToast(int code, String msg, String failUrl) {
                ll_notify.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Deselects every option, so only the option just clicked is left selected after onClick marks
     * it.
     */
    private void clearTextView(){
        for(int i =0;i<textViews.size();i++){
            textViews.get(i).setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        // This flag is raised on any click; dismiss and onDestroyView lower it again.
        Constants.TWPAYDIALOGSHOWING = true;
        if (v == iv_close_dia) {
            dismiss();
            // Cancel is reported with code 33, the same code the back key uses.
            TlSdk.getInstance().onResult(33, "支付取消");
        } else if (v == btn_go_to_pay) {
            getOp();
        }else if(v instanceof TextView){
            clearTextView();
            TextView textView = (TextView) v;
            String pay = textView.getText().toString();
            if(!TextUtils.isEmpty(pay)){
                if(pay.equals("支付宝")){
                    BaseInfo.PayType = PayChannel_ZFB;
                }else if(pay.equals("微信")){
                    BaseInfo.PayType = PayChannel_WX;
                }else if(pay.equals("花呗")){
                    BaseInfo.PayType = PayChannel_HB;
                }
                textView.setSelected(true);
                // Each selection is reported together with the order id.
                LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_SELECT_PAY,addAdditional_parameters(mPayParams.getOrderID()));
            }
        }
    }

    public JSONObject addAdditional_parameters(String orderId){
        // The order id goes in as a string as it is, e.g. 0123 gives {"order_id":"0123"}.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject().put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is null only when put throws, so callers can receive null extras.
        return jsonObject;
    }

    //判断操作
    private void getOp() {
        // A second tap within the 300 window of IsFastClickUtils returns before anything is saved
        // or posted.
        if(IsFastClickUtils.isFastClick(300)){
            Logger.e("多次点击，返回...................");
            return;
        }
        // The order is saved before any request, so the stored row holds the channel chosen at
        // this moment, for example paymentChannel WX.
        saveOrder();
        // When there is no user, an empty urN is sent instead of failing here.
        String username = "";
        if(TlSdk.getInstance().getUser() != null && !TextUtils.isEmpty(TlSdk.getInstance().getUser().getUsername())){
            username = TlSdk.getInstance().getUser().getUsername();
        }
        final String finalUsername = username;

        String doCommond;
        // Any PayType other than WX or ZFB, including null, sends hb_switch.
        if(PayChannel_WX.equals(BaseInfo.PayType)){
            doCommond = "wx_switch";
        }else if(PayChannel_ZFB.equals(BaseInfo.PayType)){
            doCommond = "ali_switch";
        }else{
            doCommond = "hb_switch";
        }

        HttpUtils.getInstance().postPayChange_URL()
                .addDo(doCommond)
                .addParams("urN", finalUsername)
                .isShowprogressDia(mContext, true, "正在拉起支付")
                .build()
                .execute(new CallBackAdapter<PayDoPlatform>(PayDoPlatform.class) {
                    @Override
                    protected void onNext(PayDoPlatform data) {
                        // The server answer holds two op codes: pay_do, used when the channel's
                        // package is installed, and pay_do_code, used with isSm set for the QR
                        // view. HB checks the same package as ZFB. For any other PayType value
                        // nothing is launched.
                        if(BaseInfo.PayType == PayChannel_ZFB || BaseInfo.PayType == PayChannel_HB){
                            if(!CommonUtils.isAppInstalled(getActivity(),"com.eg.android.AlipayGphone")){
                                isSm = true;
                                toPay(data.getInfo().getPay_do_code());
                            }else{
                                toPay(data.getInfo().getPay_do());
                            }
                        }else if(BaseInfo.PayType == PayChannel_WX){
                            if(!CommonUtils.isAppInstalled(getActivity(),"com.tencent.mm")){
                                isSm = true;
                                toPay(data.getInfo().getPay_do_code());
                            }else{
                                toPay(data.getInfo().getPay_do());
                            }
                        }

                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String failUrl) {
                        // When the switch request fails, WX falls back to w_htm and every other
                        // channel, HB included, falls back to w_ym, so both end up at a web page
                        // in toPay.
                        toPay(BaseInfo.PayType.equals(PayChannel_WX)? PayType_WEB_WX:PayType_WEB_ZFB);
                    }
                });
    }

    /**
     * 支付
     */
    private void  toPay(final String op){
        // getUser() must not be null here, because its id and name are read without a check. oiM
        // is the price turned into a string by concatenation.
        Logger.e("SDK PAY : "+op);
        HttpUtils.getInstance().postPay_URL()
                .addParams("op",op)
                .addParams("oiM",""+mPayParams.getPrice())
                .addParams("uri", TlSdk.getInstance().getUser().getUserID())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("server_id", mPayParams.getServerId())
                .addParams("urN",TlSdk.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true)
                .build().execute(new CallBackAdapter<PayParamsResult>(PayParamsResult.class) {
            @Override
            protected void onNext(PayParamsResult data) {
                if(TextUtils.isEmpty(op)) {
                    ToastUtils.toastShow(mContext, "获取支付类型失败，请重试");
                    // Stops here: an empty op would be dereferenced below.
                    return;
                }

                // QR mode takes priority over the op value: once isSm is set, every op answer goes
                // to smPay.
                if(isSm){
                    smPay(data);
                    return;
                }

                // Web ops open WebReActivity with request code 123. Its return lands in
                // onActivityResult, which queries the result with the loader shown.
                if (op.equals(PayType_WEB_WX) || op.equals(PayType_WEB_ZFB) || op.equals(PayType_WEB_HB)) {
                    Intent intent = new Intent(mContext, WebReActivity.class);
                    //mll里是链接
                    intent.putExtra("pay_url",data.getInfo().getMll());
                    intent.putExtra("now",data.getInfo().getNow()+"");
                    intent.putExtra("sU",data.getInfo().getsU());
                    startActivityForResult(intent,123);
                }else if(op.equals(PayType_WX_WFT)){
                    RequestMsg msg = new RequestMsg();
                    // The money field takes an int, so the price is cast. The token and the out
                    // trade number both come from the server answer.
                    msg.setMoney((int)mPayParams.getPrice());
                    msg.setTokenId(data.getInfo().getToken_id());
                    msg.setOutTradeNo(data.getInfo().getOi());
                    //访问威富通Wap网关
                    msg.setTradeType(MainApplication.PAY_WX_WAP);

                    PayPlugin.unifiedH5Pay(mContext, msg);
                } else if(op.equals(PayType_WX_XZZF) || op.equals(PayType_WX_ZFT)){
                    //这两种类型在此不做处理
                } else if (op.equals(PayType_ZFB_OFFICAL) || op.equals(PayType_HB_OFFICAL)){
                    // For the two official app ops, mll carries the order string passed to
                    // MobileSecurePayer. The call is serialized on this dialog's lock object.
                    String order = data.getInfo().getMll();
                    Logger.e("order : "+order);
                    synchronized (object) {
                        MobileSecurePayer msp = new MobileSecurePayer();
                        msp.pay(order, mContext);
                    }
                }
                else if(op.equals(PAYTYPE_APP_XCX)){
                    try {
                        // The class lookup decides whether the mini program path runs. If the
                        // library is absent, forName throws and only a stack trace is printed, so
                        // nothing is launched; a null activity also skips the launch.
                        Class<?> wftPayManagerClass = Class.forName("com.commom.paywftlibrary.WftPayManager");
                        if(wftPayManagerClass != null && getActivity() != null){
                            RequestParm parm = new RequestParm();
                            //拉起微信支付的appId
                            parm.setAppId(data.getInfo().getAppletAppId());
                            //拉起微信支付的原始Id,小程序id
                            parm.setProgramId(data.getInfo().getAppletId());
                            //TokenId
                            parm.setTokenId(data.getInfo().getAppletTokenId());
                            //调用支付
                            WftPayManager wftPayManager = new WftPayManager(getActivity());
                            wftPayManager.payXcx(parm);
                        }else{
                            Logger.i("未注入xcx");
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Any op not named above is handled as a web page, with the same extras and
                    // request code as the web branch.
                    Intent intent= new Intent(mContext,WebReActivity.class);
                    intent.putExtra("pay_url",data.getInfo().getMll());
                    intent.putExtra("now",data.getInfo().getNow()+"");
                    intent.putExtra("sU",data.getInfo().getsU());
                    startActivityForResult(intent,123);
                }
            }
            @Override
            protected void onErrorAfterToast(int code, String msg, String failUrl) {
                // A failed request closes the dialog with code 11 and the server message.
                payFailDeal(msg);
            }
        });
    }

    /**
     * Lock used only around MobileSecurePayer.pay in toPay, one per dialog instance.
     */
    private Object object = new Object();

    //扫码支付
    private void smPay(PayParamsResult data) {
        // An empty mll stops here with a toast and no polling, so the selection view stays as it
        // was.
        if(TextUtils.isEmpty(data.getInfo().getMll())){
            ToastUtils.toastShow(mContext,"网络异常，请重试");
            return;
        }
        //扫码支付方法
        final String url = BaseService.addRequestId(BaseService.addTraceId(BaseService.URL_SM_PAY +
                URLEncoder.encode(data.getInfo().getMll())));
        // The QR image comes from URL_SM_PAY plus the URL-encoded mll, with trace and request ids
        // added by BaseService. Encoding turns characters such as & and = into %26 and %3D, so the
        // whole payload stays one parameter.
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, iv_saoma, true);
        // The scan hint follows the channel; HB uses the same hint as ZFB.
        if(BaseInfo.PayType == PayChannel_ZFB || BaseInfo.PayType == PayChannel_HB){
            tv_saoma.setText("使用支付宝扫一扫，快速支付");
        }else{
            tv_saoma.setText("使用微信扫一扫，快速支付");
        }
        // The order and channel views are hidden and the pay button is removed, so no second
        // payment can start from the QR view.
        ll_roleinfo.setVisibility(View.GONE);
        ll_price.setVisibility(View.GONE);
        tv_game_hint.setVisibility(View.GONE);
        ll_pay_select_content.setVisibility(View.GONE);
        ll_saoma.setVisibility(View.VISIBLE);
        btn_go_to_pay.setVisibility(View.GONE);
        // isPollEnd is cleared before polling starts, so early unpaid answers do not close the
        // dialog.
        isPollEnd = false;
        startPoll();
    }

    private void startPoll() {
        // Polls silently for 120 s at 5 s intervals, about two dozen queries. onFinish then makes
        // one last query, and only that one is allowed to report failure.
        countDownTimer = new CountDownTimer(120 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While isPollEnd is false, an unpaid or failed answer is ignored and the next
                // tick tries again; a paid answer closes the dialog.
                getOrderResult(false);
            }

            @Override
            public void onFinish() {
                // Set before the last query, so an unpaid answer now fails the order.
                isPollEnd = true;
                getOrderResult(false);
            }
        };
        countDownTimer.start();
    }

    private void payFailDeal(String msg){
        // Shared failure exit: it closes any loading dialog, shows msg, reports code 11 and
        // dismisses, which also cancels a running poll.
        LoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(mContext, msg);
        TlSdk.getInstance().onResult(11, msg);
        dismiss();
    }

    private void saveOrder(){
        // The params are stored as JSON with paymentChannel added and keyed by order id; for
        // example, PayType WX adds "paymentChannel":"WX". If parsing fails, the raw params are
        // stored without the channel.
        String payparams = JsonUtils.toJson(mPayParams);
        try {
            JSONObject jsonObject = new JSONObject(payparams);
            jsonObject.put("paymentChannel", BaseInfo.PayType);
            payparams = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Order order = new Order();
        order.setOrderId(mPayParams.getOrderID());
        order.setPayParams(payparams);

        OrderDbUtils.getDefault().saveOrderInfo(getActivity(), order);
    }

    /**
     * EventBus delivers by this method name while the dialog is registered (from initView until
     * onDestroyView). Codes 10, 11 and 33 trigger a result query with the loading dialog, after the
     * dialog is closed, as in PayDialog.
     */
    public void onEventMainThread(PayResultEvent event) {
        Logger.i("onEventMainThread - PayResultEvent=" + event.getPayCode());
        // The dialog closes on every event code; codes other than the three below end here with no
        // query.
        dismiss();
        int payCode = event.getPayCode();
        if (payCode == 10 || payCode == 11 || payCode == 33) {
            getOrderResult(true);
        }
    }

    //获取支付结果
    private void getOrderResult(final boolean isshow) {
        // With isshow true, a blocking loader is shown, as used after a page return or a pay
        // event. Poll calls pass false and stay silent.
        if (isshow) {
            LoadingDialog.showDialogForLoading(mContext, "支付结果查询中", true);
        }

        // The same channel-tagged params as saveOrder, passed to the query worker for later
        // checks.
        String payparams = JsonUtils.toJson(mPayParams);
        try {
            JSONObject jsonObject = new JSONObject(payparams);
            jsonObject.put("paymentChannel", BaseInfo.PayType);
            payparams = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String orderId = mPayParams.getOrderID();
        final String finalPayparams = payparams;
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", "Payquery")
                .addParams("oi", mPayParams.getOrderID())
                .addParams("gmi", BaseInfo.gAppId)
                .build().execute(new Callback<WebPayPayquery>(WebPayPayquery.class) {
            @Override
            protected void onNext(WebPayPayquery data) {
                LoadingDialog.cancelDialogForLoading();
                // A null info, or a success value other than 1 or 0, leaves the dialog unchanged.
                if(data.getInfo() != null){
                    if(data.getInfo().getSuccess().equals("1")){
                        // Paid: reported as success, as PayDialog does.
                        ToastUtils.toastShow(mContext, "支付成功");
                        LogReportUtils.getDefault().onPayReport(mPayParams, BaseInfo.gChannelId, true);
                        // The stored order record is removed before code 10 is reported and the
                        // dialog closes.
                        ConnectSdk.getInstance().getQueryWorker().delDbPayOrderInfo(mPayParams);
                        TlSdk.getInstance().onResult(10, "支付成功");
                        PayDialogZFB.this.dismiss();
                    } else if(data.getInfo().getSuccess().equals("0")){
                        // An unpaid answer closes the dialog only outside QR mode or after the
                        // poll has ended. The later check is keyed by the order id hash; for
                        // example, order id 0123 gives 1478658, rechecked at
                        // QueryWorker.REPORT_INTERVAL.
                        if(isPollEnd || !isSm){
                            ConnectSdk.getInstance().getQueryWorker().checkOrderResult(orderId.hashCode(),
                                    finalPayparams, QueryWorker.REPORT_INTERVAL);
                            payFailDeal("支付失败");
                        }

                    }
                }
            }

            @Override
            protected void onError(int code, String msg, String failUrl) {
                // A failed request follows the same rule: during polling it is dropped and the
                // next tick retries.
                if(isPollEnd || !isSm){
                    ConnectSdk.getInstance().getQueryWorker().checkOrderResult(orderId.hashCode(),
                            finalPayparams, QueryWorker.REPORT_INTERVAL);
                    payFailDeal("支付失败");
                }

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every close path passes through here, so the shown flag drops and the poll timer stops
        // even when a result closes the dialog.
        Constants.TWPAYDIALOGSHOWING = false;
        if(countDownTimer != null){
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
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    @Override
    public String getLayoutId() {
        return "sylevo_dialog_pay_zfb";
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("onActivityResult");
        // Runs for any request and result code, including 123 from WebReActivity. The payment
        // outcome is read from the server, not from resultCode.
        getOrderResult(true);
    }
}
