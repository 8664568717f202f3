/*
 * Lists the gift codes the user has already claimed, and opens a dialog with the code when a row
 * is tapped. onCreateView registers with the EventBus once and reuses one inflated view across
 * view recreations. Each time, initView builds a new adapter and requests "gamecode". The response
 * is filtered in place to entries whose had value is 1 and then handed to the adapter. Any
 * GiftDatas posted on the bus triggers another fetch. A global layout listener reports a view-open
 * action once the fragment is visible.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import de.greenrobot.event.EventBus;
import com.sylevo.logreport.Action.ReportAction;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.adapter.CommonAdapter;
import com.sylevo.sdk.adapter.ViewHolder;
import com.sylevo.sdk.model.GiftDatas;
import com.sylevo.sdk.model.GiftFragmentJBean;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;

public class NumberCaseFrgment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private ListView lv_number_case;
    protected CommonAdapter<GiftDatas> commonAdapter;
    private View mConvertView;
    private Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as the context for the adapter that initView builds.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view can be made again while the fragment stays registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The view is inflated only once and kept for later onCreateView calls. It is inflated
        // without a parent so it can be attached to whichever container asks for it.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "sylevo_fragment_number_case"), null);
        }
        // A cached view may still hang on its previous container. Returning a view that already
        // has a parent makes the framework throw when it adds it.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initView();
        // The listener is added on every onCreateView and removed only once a layout happens while
        // the fragment is visible.
        mConvertView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return mConvertView;
    }

    private void initView() {
        lv_number_case = mConvertView.findViewById(RUtils.addRInfo("id", "sylevo_lv_number_case"));
        // A new adapter replaces the old one on each view creation, so fetched data always goes to
        // the adapter that is currently attached.
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, RUtils.addRInfo("layout", "sylevo_item_number_case")) {
            @Override
            public void convert(ViewHolder viewHolder, GiftDatas item, int position, View convertView) {
                viewHolder.setText(RUtils.addRInfo("id", "sylevo_tv_gift_name"), item.getName());
                viewHolder.setText(RUtils.addRInfo("id", "sylevo_tv_end_time"), item.getE_date());
                viewHolder.setText(RUtils.addRInfo("id", "sylevo_tv_gift_content"), item.getContent());
                viewHolder.setText(RUtils.addRInfo("id", "sylevo_tv_gift_code"), item.getCode());
            }
        };
        lv_number_case.setAdapter(commonAdapter);
        //复制
        lv_number_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiftDatas item = (GiftDatas) parent.getAdapter().getItem(position);
                // The tapped row's gift code is passed straight to the code dialog.
                GetGiftCodeDialog getGiftCodeDialog = new GetGiftCodeDialog(item.getCode());
                getGiftCodeDialog.show(getFragmentManager(), "getGiftCodeDialog");
            }
        });
        initData();
    }

    /**
     * The GiftDatas payload is only a signal; the whole list is fetched again.
     */
    public void onEventMainThread(GiftDatas giftDatas) {
        initData();
    }

    private void initData() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("gamecode")
                .build()
                .execute(new CallBackAdapter<GiftFragmentJBean>(GiftFragmentJBean.class) {
                    @Override
                    protected void onNext(GiftFragmentJBean giftFragmentJBean) {
                        // A null list leaves the current rows as they are.
                        if (giftFragmentJBean.getData() != null) {
                            // 只保留已领取的礼包
                            for (int i = giftFragmentJBean.getData().size() - 1; i >= 0; i--) {
                                if (giftFragmentJBean.getData().get(i).getHad() != 1) {
                                    giftFragmentJBean.getData().remove(i);
                                }
                            }
                            commonAdapter.setDatas(giftFragmentJBean.getData());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onCreateView but is undone only here, which is why onCreateView
        // checks isRegistered first.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGlobalLayout() {
        // A layout pass can happen while the fragment is hidden. The report is sent only when it
        // is visible, and then the listener removes itself, so each registration reports at most
        // once.
        if (isVisible()) {
            LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_VIEW_OPEN_GIFT_BAG_SAVE);
            if (null != mConvertView) {
                mConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
