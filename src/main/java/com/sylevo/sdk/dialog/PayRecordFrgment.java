/*
 * Shows the user's recharge records, either the default list or one month's list. initView binds
 * the views, builds the row adapter and requests "get_yb_list" with the session id, username and
 * an empty date. The response fills the header date and total and replaces the list rows. An
 * EventDoubleInt received on the EventBus repeats the same request with year and month joined by
 * "-", with the month not zero-padded. Registration starts in onAttach and ends in onDestroy.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.TlSdk;
import com.sylevo.bean.event.EventDoubleInt;
import de.greenrobot.event.EventBus;
import com.sylevo.sdk.adapter.CommonAdapter;
import com.sylevo.sdk.adapter.ViewHolder;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.PayRecordResult;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;

public class PayRecordFrgment extends BaseDialogFragment {

    private ListView lv_pay_record;
    private Activity mActivity;
    protected CommonAdapter commonAdapter;
    private TextView pay_record_money;
    private ImageView img_select;
    private TextView pay_record_date;
    private ImageView iv_close_dia;
    private TextView tv_top_title;
    private RelativeLayout rl_payrecord;

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        //注册实例
        EventBus.getDefault().register(this);
        super.onAttach(activity);
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_pay_record";
    }

    private void initData(String revtime) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_yb_list")
                .addParams("phpsessid", TlSdk.getInstance().getUser().getSessionid())
                .addParams("uname", TlSdk.getInstance().getUser().getUsername())
                .addParams("date", TextUtils.isEmpty(revtime) ? "" : revtime)
                .isShowprogressDia(mContext, true, "正在查询...")
                .build()
                .execute(new CallBackAdapter<PayRecordResult>(PayRecordResult.class) {
                    @Override
                    protected void onNext(PayRecordResult payRecordResult) {
                        Logger.i("date : " + payRecordResult.getDate());
                        Logger.i("money : " + payRecordResult.getAllM());
                        // The header is updated only when the response carries a date; otherwise
                        // it keeps its previous text. The list rows are replaced either way.
                        if (!TextUtils.isEmpty(payRecordResult.getDate())) {
                            pay_record_date.setText(payRecordResult.getDate());
                            pay_record_money.setText("累计充值￥" + payRecordResult.getAllM());
                        }
                        commonAdapter.setDatas(payRecordResult.getData());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void initView(View view) {
        pay_record_date = view.findViewById(RUtils.addRInfo("id", "sylevo_pay_record_date"));
        rl_payrecord = view.findViewById(RUtils.addRInfo("id", "sylevo_rl_payrecord"));

        tv_top_title = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_top_title"));
        // The same channel condition as in the notice dialog. The null check allows a layout
        // without a title view.
        if (!BaseInfo.isChannelId_1() && !BaseInfo.isChannelId_68()) {
            if (tv_top_title != null) {
                // The background resource is cleared before the plain color is set.
                tv_top_title.setBackgroundResource(0);
                tv_top_title.setBackgroundColor(0xFF3389EC);
            }
        }

        pay_record_money = view.findViewById(RUtils.addRInfo("id", "sylevo_pay_record_money"));
        // The color is looked up by resource name, in the same way as the view ids.
        pay_record_money.setTextColor(getResources().getColor(RUtils.addRInfo("color", "sylevo_main_text_hint")));
        lv_pay_record = view.findViewById(RUtils.addRInfo("id", "sylevo_lv_pay_record"));

        img_select = view.findViewById(RUtils.addRInfo("id", "sylevo_img_select"));
        img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出选择日期Dialog
                SelectPayRecordDialog selectPayRecordDialog = new SelectPayRecordDialog();
                selectPayRecordDialog.show(getFragmentManager(), "selectPayRecordDialog");

            }
        });
        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The adapter must exist before initData("") below, because onNext writes into it.
        commonAdapter = new CommonAdapter<PayRecordResult.DataBean>(mContext, RUtils.addRInfo("layout", "sylevo_item_pay_record")) {
            @Override
            public void convert(ViewHolder viewHolder, PayRecordResult.DataBean item, int position, View convertView) {
                viewHolder.setText(RUtils.addRInfo("id", "sylevo_pay_record_title"), item.getPrdN());
                viewHolder.setText(RUtils.addRInfo("id", "sylevo_pay_record_time"), item.getDate());
                viewHolder.setTextColorRes(RUtils.addRInfo("id", "sylevo_pay_record_time"),RUtils.addRInfo("color", "sylevo_main_text_hint"));
                // The amount is shown with ".00" appended to its raw value, so 30 becomes
                // "￥30.00".
                viewHolder.setText(RUtils.addRInfo("id", "sylevo_tv_pay_record_money"), "￥" + item.getOiM() + ".00");
            }
        };
        lv_pay_record.setAdapter(commonAdapter);
        // The first load runs with no date chosen.
        initData("");
    }

    //收到选择的时间
    public void onEvent(EventDoubleInt edi) {
        //查询指定月份的充值记录
        initData(edi.getYear() + "-" + edi.getMonth());
    }
}
