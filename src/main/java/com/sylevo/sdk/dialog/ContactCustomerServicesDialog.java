/*
 * Shows customer-service contacts and leads on to an online-service page and a message list.
 * initView first clears MsgDialog's static message list, then requests the contacts. The answer
 * fills the text rows, stores the online page URL and hands its messages to MsgDialog, so a
 * MsgDialog opened before the answer shows an empty list. The opening is reported once on first
 * layout, and a click on the online row is reported before its page opens.
 */
package com.sylevo.sdk.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.logreport.Action.ReportAction;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.activity.CommonWebActivity;
import com.sylevo.sdk.model.CustomerAndMsgBean;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.service.BaseService;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;

/**
 * Customer service: shows the contacts of the getURL_MSG_URL answer and opens its messages in
 * MsgDialog. The online-service row opens its page when the answer has one.
 */
public class ContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView iv_close_dia;
    private TextView tv_tel, tv_qq, tv_qq_group, tv_online;
    private TextView btn_msg;
    /**
     * This stays null until the answer arrives, and while it is empty, clicks on the online row do
     * nothing.
     */
    private String onlineUrl;

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_contact_customer_services";
    }

    @Override
    public void initView(View view) {
        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
        tv_tel = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_customer_tel"));
        tv_qq = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_customer_qq"));
        tv_qq_group = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_customer_qq_group"));
        tv_online = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_customer_online"));
        tv_online.setOnClickListener(this);
        btn_msg = view.findViewById(RUtils.addRInfo("id", "sylevo_btn_customer_msg"));
        btn_msg.setOnClickListener(this);
        TextView tv_top_title = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_top_title"));
        //渠道1和渠道68以外使用纯色标题背景
        if (!BaseInfo.isChannelId_1() && !BaseInfo.isChannelId_68()) {
            tv_top_title.setBackground(null);
            tv_top_title.setBackgroundColor(0xff3389ec);
        }
        // Until the answer arrives there are no messages to show.
        MsgDialog.setEmptyMsg();
        onInflateFinishReport(view, ReportAction.SDK_VIEW_OPEN_CUSTOMER_SERVICE);
        initData();
    }

    private void initData() {
        // The request goes to the full URL from BaseService, without the addDo action used by
        // other requests.
        HttpUtils.getInstance().post()
                .url(BaseService.getURL_MSG_URL())
                .build()
                .execute(new CallBackAdapter<CustomerAndMsgBean>(CustomerAndMsgBean.class) {
                    @Override
                    protected void onNext(CustomerAndMsgBean bean) {
                        CustomerAndMsgBean.DataBean data = bean.getData();
                        // The answer can arrive after the dialog has closed, and isAdded stops it
                        // from writing to a detached fragment. A missing data block leaves the
                        // rows as the layout has them.
                        if (data == null || !isAdded()) {
                            return;
                        }
                        // show turns an empty or null value into "暂无", e.g. a tel of "" displays
                        // 客服热线：暂无.
                        tv_tel.setText("客服热线：" + show(data.getTel()));
                        tv_qq.setText("客服QQ：" + show(data.getQq()));
                        tv_qq_group.setText("玩家QQ群：" + show(data.getQq_group()));
                        onlineUrl = data.getOnline_url();
                        tv_online.setText(TextUtils.isEmpty(onlineUrl) ? "在线客服：暂无" : "在线客服：点击进入");
                        MsgDialog.setMsglist(data.getMessage_list());
                    }
                });
    }

    private static String show(String value) {
        return TextUtils.isEmpty(value) ? "暂无" : value;
    }

    @Override
    public void onClick(View v) {
        if (v == iv_close_dia) {
            dismiss();
        } else if (v == tv_online) {
            if (TextUtils.isEmpty(onlineUrl)) return;
            LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_CUSTOMER_SERVICE_ONLINE);
            // The page opens in CommonWebActivity as its "url" extra, started from the activity
            // stored in onAttach.
            mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", onlineUrl));
        } else if (v == btn_msg) {
            // A new MsgDialog is created on every click, and its list comes from the static state
            // that the answer filled in.
            new MsgDialog().show(getFragmentManager(), "msgDialog");
        }
    }
}
