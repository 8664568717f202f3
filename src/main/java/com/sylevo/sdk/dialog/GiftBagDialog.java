/*
 * A two-tab dialog that switches between GiftBagFragment and NumberCaseFrgment, which share one
 * container. onCreate adds both child fragments, or finds them again by tag after the dialog is
 * recreated. initView wires the radio group and then checks the gift button. onCheckedChanged is
 * the only place that hides one child and shows the other, and for channels other than 1 and 68 it
 * also swaps the two buttons' solid colours.
 */
package com.sylevo.sdk.dialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylevo.logreport.Action.ReportAction;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.RUtils;

/**
 * The two child fragment fields are set in onCreate, before initView runs. onCheckedChanged then
 * uses them on every tab change.
 */
public class GiftBagDialog extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
    private RadioGroup rg_select_gift;
    private RadioButton rb_select_gift;
    private RadioButton rb_select_case_number;
    private ImageView iv_close_dia;
    private FrameLayout fl_gift_content;
    private GiftBagFragment giftBagFragment;
    private NumberCaseFrgment numberCaseFrgment;
    private TextView tv_top_title;

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_gift_bag";
    }

    @Override
    public void initView(View view) {

        rg_select_gift = view.findViewById(RUtils.addRInfo("id", "sylevo_rg_select_gift"));
        // The listener is registered before the gift button is checked below, so that initial
        // check can already reach onCheckedChanged.
        rg_select_gift.setOnCheckedChangeListener(this);

        rb_select_gift = view.findViewById(RUtils.addRInfo("id", "sylevo_rb_select_gift"));
        // This button must be looked up before the setChecked call below, because onCheckedChanged
        // recolours it in the non-default channel branch.
        rb_select_case_number = view.findViewById(RUtils.addRInfo("id", "sylevo_rb_select_case_number"));
        // If the button was not already checked, this fires onCheckedChanged with its id. That
        // shows the gift list, hides the number box and applies the initial colours.
        rb_select_gift.setChecked(true);

        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);

        fl_gift_content = view.findViewById(RUtils.addRInfo("id", "sylevo_fl_gift_content"));
        tv_top_title = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_top_title"));
        //渠道1和渠道68以外使用纯色标题背景
        if(!BaseInfo.isChannelId_1()&&!BaseInfo.isChannelId_68()){
            tv_top_title.setBackground(null);
            tv_top_title.setBackgroundColor(0xff3389ec);
        }
        // Reports SDK_VIEW_OPEN_GIFT_BAG once the layout is inflated, through the base class
        // helper.
        onInflateFinishReport(view,ReportAction.SDK_VIEW_OPEN_GIFT_BAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so that both fragment fields exist before initView's setChecked can
        // reach onCheckedChanged.
        initFragment(savedInstanceState);
    }



    private void initFragment(Bundle savedInstanceState) {

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // After recreation the child manager restores its fragments itself, so only the references
        // are recovered here. Adding them again would put duplicates in the container. A tag that
        // is not found leaves its field null.
        if (savedInstanceState != null) {
            Fragment findFragmentByTag = getChildFragmentManager().findFragmentByTag("giftBagFragment");
            if (findFragmentByTag != null) {
                giftBagFragment = (GiftBagFragment) findFragmentByTag;
            }
            Fragment numberFragmentTag = getChildFragmentManager().findFragmentByTag("numberCaseFrgment");
            if(numberFragmentTag != null){
                numberCaseFrgment = (NumberCaseFrgment) numberFragmentTag;
            }
        } else {
            giftBagFragment = new GiftBagFragment();
            numberCaseFrgment = new NumberCaseFrgment();
            // Both children go into the same container under the tags looked up above, and both
            // stay visible until onCheckedChanged hides one.
            transaction.add(RUtils.addRInfo("id", "sylevo_fl_gift_content"), giftBagFragment, "giftBagFragment");
            transaction.add(RUtils.addRInfo("id", "sylevo_fl_gift_content"), numberCaseFrgment, "numberCaseFrgment");
        }

        transaction.commit();
    }



    /**
     * 单选框改变方法
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Matches the checked id against each button's view id. Any other id builds a transaction
        // that is never committed, so the visible tab stays the same.
        if (checkedId == rb_select_gift.getId()) {
            //渠道1和渠道68以外使用纯色选项背景
            if(!BaseInfo.isChannelId_1()&&!BaseInfo.isChannelId_68()){
                rb_select_gift.setBackgroundColor(0xff3389ec);
                rb_select_gift.setTextColor(0xffffffff);
                rb_select_case_number.setBackgroundColor(0xffffffff);
                rb_select_case_number.setTextColor(0xff3389ec);
            }
            transaction.hide(numberCaseFrgment);
            transaction.show(giftBagFragment);
            // commitAllowingStateLoss avoids an exception when the tab changes after the state has
            // been saved. The hide and show may then be missing after a restore.
            transaction.commitAllowingStateLoss();
        } else if (checkedId == rb_select_case_number.getId()) {
            //上报
            LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_GIFT_BAG_SAVE);
            //渠道1和渠道68以外使用纯色选项背景
            if(!BaseInfo.isChannelId_1()&&!BaseInfo.isChannelId_68()){
                rb_select_case_number.setBackgroundColor(0xff3389ec);
                rb_select_case_number.setTextColor(0xffffffff);
                rb_select_gift.setBackgroundColor(0xffffffff);
                rb_select_gift.setTextColor(0xff3389ec);
            }
            transaction.show(numberCaseFrgment);
            transaction.hide(giftBagFragment);
            transaction.commitAllowingStateLoss();

        }
    }


    private void simulatedReport() {
    }

    @Override
    public void onClick(View v) {
        // Only the close image reacts here. Any other view passed in is ignored.
        if(v == iv_close_dia){
            dismiss();
        }
    }
}
