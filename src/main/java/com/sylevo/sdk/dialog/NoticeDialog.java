/*
 * Shows a notice dialog whose two radio tabs switch between two child fragments that share one
 * container. onCreate registers with the EventBus and builds or recovers those fragments before
 * the base onCreate runs. It then posts a "get_gg" request with type 1 and rebroadcasts the parsed
 * NoticeBean on the EventBus. The dialog has no handler for NoticeBean itself, so the data reaches
 * only other subscribers. A RedPointShowEvent repeats the request. onCheckedChanged hides one
 * fragment, shows the other and restyles the tabs unless one of two channel checks is true.
 */
package com.sylevo.sdk.dialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylevo.bean.event.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.sylevo.sdk.adapter.CommonAdapter;
import com.sylevo.sdk.dialog.fragment.NewMessageFragment;
import com.sylevo.sdk.dialog.fragment.NoticeListFragment;
import com.sylevo.sdk.model.NoticeBean;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;

public class NoticeDialog extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup rg_notice;
    private RadioButton rb_new_notice;
    private RadioButton rb_select_history;
    private String noticeUrl;
    private WebView wv_notice;
    private ImageView iv_close_dia;
    private NewMessageFragment newMessageFragment;
    private NoticeListFragment noticeListFragment;
    private Fragment currentFragment;
    private TextView tv_top_title;
    private CommonAdapter commonAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed for the RedPointShowEvent handler below; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        // onCheckedChanged uses both fragment fields, so they are assigned here, ahead of the tab
        // listener that initView sets up.
        initFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        // 切换消息列表的展示
        FragmentManager msgFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = msgFragmentManager.beginTransaction();
        // After recreation the child FragmentManager restores the fragments itself, so they are
        // found again by the tags used when adding them. Adding fresh ones here would stack
        // duplicates in the container.
        if (savedInstanceState != null) {
            //fragment重建
            newMessageFragment = (NewMessageFragment) msgFragmentManager.findFragmentByTag("newMessageFragment");
            noticeListFragment = (NoticeListFragment) msgFragmentManager.findFragmentByTag("noticeListFragment");
        } else {
            newMessageFragment = new NewMessageFragment();
            noticeListFragment = new NoticeListFragment();
            // Both fragments go into the same container and start out visible; only the hide/show
            // in onCheckedChanged decides which one is seen.
            transaction.add(RUtils.addRInfo("id", "sylevo_fl_notice"), newMessageFragment, "newMessageFragment");
            transaction.add(RUtils.addRInfo("id", "sylevo_fl_notice"), noticeListFragment, "noticeListFragment");
        }
        transaction.commit();
        // The request runs on every onCreate, including after recreation.
        initData();
    }


    private void initData() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_gg")
                .addParams("type", "1")
                .build()
                .execute(new CallBackAdapter<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onNext(NoticeBean noticeBean) {
                        // Results are delivered only through the bus, so a subscriber that
                        // registers after this post misses it until the next fetch.
                        EventBus.getDefault().post(noticeBean);
                    }
                });
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_notice";
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //判断选中的是哪个按钮
        // 切换消息列表的展示
        FragmentManager mFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The checked id is matched against the buttons' own ids, so any other id changes nothing.
        if (checkedId == rb_new_notice.getId()) {
            // Tab colors are set in code only when neither channel check holds; otherwise the
            // buttons keep the styling from the layout.
            if (!BaseInfo.isChannelId_1() && !BaseInfo.isChannelId_68()) {
                rb_new_notice.setBackgroundColor(0xFF3389EC);
                rb_new_notice.setTextColor(Color.WHITE);
                rb_select_history.setBackgroundColor(Color.WHITE);
                rb_select_history.setTextColor(0xFF3389EC);
            }
            transaction.hide(noticeListFragment);
            transaction.show(newMessageFragment);
            // commitAllowingStateLoss keeps a tab change made after state saving from throwing, at
            // the cost of that switch possibly not surviving a restore.
            transaction.commitAllowingStateLoss();
            currentFragment = newMessageFragment;
        } else if (checkedId == rb_select_history.getId()) {
            if (!BaseInfo.isChannelId_1() && !BaseInfo.isChannelId_68()) {
                rb_select_history.setBackgroundColor(0xFF3389EC);
                rb_select_history.setTextColor(Color.WHITE);
                rb_new_notice.setBackgroundColor(Color.WHITE);
                rb_new_notice.setTextColor(0xFF3389EC);
            }
            transaction.hide(newMessageFragment);
            transaction.show(noticeListFragment);
            transaction.commitAllowingStateLoss();
            currentFragment = noticeListFragment;
        }
    }

    @Override
    public void initView(View view) {
        //初始化
        rg_notice = view.findViewById(RUtils.addRInfo("id", "sylevo_rg_notice"));
        rb_new_notice = view.findViewById(RUtils.addRInfo("id", "sylevo_rb_new_notice"));
        rb_select_history = view.findViewById(RUtils.addRInfo("id", "sylevo_rb_select_history"));
        //初始化是设置监听
        //切换界面
        rg_notice.setOnCheckedChangeListener(this);
        //切换第一个
        rb_new_notice.setChecked(true);
        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);

        tv_top_title = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_top_title"));
        // The same channel condition as the tabs. The drawable background is cleared before the
        // plain color is applied.
        if (!BaseInfo.isChannelId_1() && !BaseInfo.isChannelId_68()) {
            tv_top_title.setBackground(null);
            tv_top_title.setBackgroundColor(0xFF3389EC);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener.
        if (iv_close_dia == v) {
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A red-point event is used only as a trigger; its payload is ignored and the notices are
     * fetched again.
     */
    public void onEventMainThread(RedPointShowEvent redPointShowEvent) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
