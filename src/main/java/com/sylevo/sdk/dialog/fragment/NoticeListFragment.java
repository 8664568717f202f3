/*
 * Lists notices and marks them read when tapped. The fragment registers on the EventBus when its
 * view is created, and each NoticeBean posted there replaces the adapter's data. Rows colour their
 * time and title by read state. Tapping a row opens its URL in CommonWebActivity and posts
 * notice_read with the notice id to the server. On success it posts a RedPointShowEvent with "0",
 * flips that item to read and redraws the list. The layout is cached across view recreation, and
 * the EventBus registration ends in onDestroy.
 */
package com.sylevo.sdk.dialog.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylevo.bean.event.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.sylevo.sdk.activity.CommonWebActivity;
import com.sylevo.sdk.adapter.CommonAdapter;
import com.sylevo.sdk.adapter.ViewHolder;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.BaseData;
import com.sylevo.sdk.model.NoticeBean;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;

public class NoticeListFragment extends Fragment {
    private View mConvertView;
    private Context mContext;
    private WebView wv_notice;
    private String noticeUrl;
    private ListView listView;
    private CommonAdapter<NoticeBean.DataBean> commonAdapter;
    private String urlHead;

    /**
     * These are compared with getRead(); any other value sets no text colour for the row.
     */
    private final int READ = 1;
    private final int NOREAD = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Both overloads store the context because each platform level calls only one of them; the
     * click handler uses it to start CommonWebActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view can be made again while the fragment stays registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 布局只在第一次创建时加载
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "sylevo_fragment_notice_list"), null);
        }

        // 防止重复的加载
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        // A cached view still in an earlier container must be detached before it is returned
        // again.
        if (parent != null) {
            parent.removeView(mConvertView);
        }

        initView();

        return mConvertView;
    }

    private void initView() {
        listView = mConvertView.findViewById(RUtils.addRInfo("id", "listView"));
        // The list is only styled white with fading edges turned off when the id is found.
        if (listView != null) {
            listView.setBackgroundColor(Color.WHITE);
            listView.setCacheColorHint(Color.WHITE);
            listView.setVerticalFadingEdgeEnabled(false);
            listView.setHorizontalFadingEdgeEnabled(false);
        }

        //创建Adapter
        commonAdapter = new CommonAdapter<NoticeBean.DataBean>(mContext, RUtils.addRInfo("layout", "sylevo_item_notice")) {
            @Override
            public void convert(ViewHolder holder, final NoticeBean.DataBean dataBean, final int position, View convertView) {
                holder.setText(RUtils.addRInfo("id", "sylevo_tv_time"), dataBean.getTdate());
                holder.setText(RUtils.addRInfo("id", "sylevo_tv_title"), dataBean.getTitle());
                // Unread rows draw time and title in one colour and read rows in another, so a row
                // switches colour as soon as setRead changes its bean.
                if (dataBean.getRead() == NOREAD) {
                    Logger.i("第" + position + "条消息未读");
                    holder.setTextColor(RUtils.addRInfo("id", "sylevo_tv_time"), 0xFFFF9A17);
                    holder.setTextColor(RUtils.addRInfo("id", "sylevo_tv_title"), 0xFFFF9A17);
                } else if (dataBean.getRead() == READ) {
                    Logger.i("第" + position + "条消息已读");
                    holder.setTextColor(RUtils.addRInfo("id", "sylevo_tv_time"), 0xFF616161);
                    holder.setTextColor(RUtils.addRInfo("id", "sylevo_tv_title"), 0xFF616161);
                }
            }
        };
        listView.setAdapter(commonAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked bean is captured as final so the server callback can mark that same
                // object read.
                final NoticeBean.DataBean dataBean = (NoticeBean.DataBean) parent.getAdapter().getItem(position);
                // The page opens at once, before the read report is sent and whatever its result.
                mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", dataBean.getURL()));

                // Posts notice_read with the notice id; only the success path is handled, so on
                // failure the item stays unread in the list.
                HttpUtils.getInstance().postBASE_URL()
                        .addDo("notice_read")
                        .addParams("notice_id", dataBean.getNotice_id())
                        .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData baseData) {
                        Logger.i("已读消息上报成功 : " + dataBean.getNotice_id());
                        // Subscribers receive a RedPointShowEvent with "0" after each successful
                        // report.
                        EventBus.getDefault().post(new RedPointShowEvent("0"));
                        dataBean.setRead(READ);
                        // Redraws the rows so the reported item takes the read colour.
                        if (commonAdapter != null) {
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Each post replaces the whole list; a null bean is ignored and the current rows stay.
     */
    public void onEventMainThread(NoticeBean noticeBean) {
        if (noticeBean != null)
            commonAdapter.setDatas(noticeBean.getData());
    }

    // Pairs with the registration in onCreateView, as in NewMessageFragment.
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreateView, so no more NoticeBean posts reach this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
