/*
 * Shows the gift bags returned by the "gamecode" request in a ListView, one row per GiftDatas.
 * Each row's claim button is enabled or labelled according to the item's had and total values.
 * Tapping a row opens GiftContentDialog. Claiming posts "get_gamecode" with the bag id and the
 * current role id. On success it reloads the list, re-queries the float button's red tip, posts
 * the item on EventBus and shows GetGiftCodeDialog with the code. The inflated view is kept and
 * reused each time the framework asks for a view.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylevo.TlSdk;
import de.greenrobot.event.EventBus;
import com.sylevo.logreport.Action.ReportAction;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.adapter.CommonAdapter;
import com.sylevo.sdk.adapter.ViewHolder;
import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.GiftCodeJBean;
import com.sylevo.sdk.model.GiftDatas;
import com.sylevo.sdk.model.GiftFragmentJBean;
import com.sylevo.sdk.model.LoginIntConfig;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;

public class GiftBagFragment extends Fragment  {

    private ListView lv_gift_bag;
    private static final String TAG = "GiftBagFragment";
    private CommonAdapter<GiftDatas> commonAdapter;
    /**
     * Inflated once and then reused by every later onCreateView call.
     */
    private View mConvertView;
    /**
     * Set in onAttach, which runs before onCreateView, so the adapter built in initView receives a
     * context.
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mConvertView == null) {
            // Inflated without a root, so the view is not attached to any parent here.
            mConvertView = inflater.inflate(RUtils.addRInfo("layout","sylevo_fragment_gift_bag"), null);
        }

        // A reused view may still sit in the container it was given last time. A view can have
        // only one parent, so it is detached before being returned to avoid an
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        // Runs on every onCreateView, so the adapter is rebuilt and the list is requested again
        // even when the view itself is reused.
        initView();

        return mConvertView;
    }




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    private void initView() {
        lv_gift_bag = mConvertView.findViewById(RUtils.addRInfo("id","sylevo_lv_gift_bag"));
        if(lv_gift_bag != null){
            lv_gift_bag.setVerticalFadingEdgeEnabled(false);
            lv_gift_bag.setHorizontalFadingEdgeEnabled(false);
        }

        commonAdapter = new CommonAdapter<GiftDatas>(mContext,RUtils.addRInfo("layout","sylevo_item_gift_bag")) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas t, int position, View v) {
                holder.setText(RUtils.addRInfo("id","sylevo_tv_gift_name"),t.getName());
                holder.setText(RUtils.addRInfo("id","sylevo_main_text_content"),t.getContent());
                holder.setText(RUtils.addRInfo("id","sylevo_tv_gift_surplus"),"剩余量:"+t.getNum());
                holder.setText(RUtils.addRInfo("id","sylevo_tv_gift_deadline"),"截止日期:"+t.getE_date());
                //已领取过的礼包,已领完的礼包   设置不可点击
                if(t.getHad() == 1){
                    holder.setText(RUtils.addRInfo("id","sylevo_btn_getgift"),"已领取");
                    holder.setEnable(RUtils.addRInfo("id","sylevo_btn_getgift"),false);
                }else if(t.getTotal() == 0){
                    holder.setText(RUtils.addRInfo("id","sylevo_btn_getgift"),"已领完");
                    holder.setEnable(RUtils.addRInfo("id","sylevo_btn_getgift"),false);
                }else{
                    holder.setText(RUtils.addRInfo("id","sylevo_btn_getgift"),"领取");
                    holder.setEnable(RUtils.addRInfo("id","sylevo_btn_getgift"),true);
                }

                holder.setOnClickListener(RUtils.addRInfo("id","sylevo_btn_getgift"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //上报
                        LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_GIFT_BAG_GET);
                        // Claims the bag bound to this row. The item is captured as final t when
                        // the row is converted.
                        getGiftCode(t);


                    }
                });
            }
        };
        lv_gift_bag.setAdapter(commonAdapter);
        lv_gift_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //上报
                LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_GIFT_BAG_DETAIL);
                // The item comes from the adapter by position, so it is the same object the row
                // was built from.
                GiftDatas item = (GiftDatas) parent.getAdapter().getItem(position);
                GiftContentDialog dialog = new GiftContentDialog(item);
                // getFragmentManager here is the manager holding this fragment, so the detail
                // dialog is shown under the same parent as the gift list.
                dialog.show(getFragmentManager(),"giftContentDialog");
            }
        });
        // The flag only shows up in initData's log line. It does not change the request.
        initData(true);

    }

    private void getGiftCode(final GiftDatas giftDatas) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_gamecode")
                .addParams("giftbag_id",giftDatas.getHd() + "")
                .addParams("role_id", TlSdk.getInstance().getActivityRoleData().getRoleId())
                .build().execute(new CallBackAdapter<GiftCodeJBean>(GiftCodeJBean.class) {


            @Override
            protected void onNext(GiftCodeJBean giftCodeJBean) {

                // Reloads the list so the claimed row now shows its new had and total state.
                initData(false);
                // A claim changes which bags are unclaimed, so the float button's red point is
                // refreshed.
                setFloatViewRedPoint();
                Logger.i("giftDatas",giftCodeJBean.getInfo().getCode());
                // Posts the item that was clicked, as it was before the reload, to EventBus
                // subscribers.
                EventBus.getDefault().post(giftDatas);
                // Closed before the answer came: the code is only listed in the number box.
                if (isAdded()) {
                    GetGiftCodeDialog getGiftCodeDialog = new GetGiftCodeDialog(giftCodeJBean.getInfo().getCode());
                    getGiftCodeDialog.show(getFragmentManager(),"getGiftCodeDialog");
                }

            }
        });
    }
    //根据未领取礼包提示 设置浮标红点
    private  void setFloatViewRedPoint() {

        HttpUtils.getInstance().postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname",  TlSdk.getInstance().getUser().getUsername())
                .build().execute(new CallBackAdapter<LoginIntConfig>(LoginIntConfig.class) {
            @Override
            protected void onNext(LoginIntConfig loginIntConfig) {
                // A red_tip of exactly 1 turns the float button's red point on. Any other value
                // turns it off.
                if(loginIntConfig.getData().getRed_tip() == 1){
                    FloatView.getInstance().setRedPoint(true);
                }else{
                    FloatView.getInstance().setRedPoint(false);
                }
            }
        });




    }

    private void initData(final boolean isToast) {
        Logger.i("GiftBagFragment","initData: "+isToast);
        // Only onNext is handled, so a failed request leaves the current rows in place.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("gamecode")
                .build().execute(new CallBackAdapter<GiftFragmentJBean>(GiftFragmentJBean.class) {
            @Override
            protected void onNext(GiftFragmentJBean giftFragmentJBean) {
                // Gives the adapter the whole list from the response in place of the earlier rows.
                commonAdapter.setDatas(giftFragmentJBean.getData());

            }
        });
    }

}
