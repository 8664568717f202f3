/*
 * Detail dialog for one gift bag. The one-argument constructor stores the GiftDatas in the
 * arguments Bundle as a Serializable under "giftDatas". initView reads it back and fills in the
 * icon, name, remaining count, deadline, content and usage text. The close image dismisses the
 * dialog, and channels other than 1 and 68 get a solid title colour.
 */
package com.sylevo.sdk.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.sdk.defineview.RoundCornerImageView;
import com.sylevo.sdk.model.GiftDatas;
import com.sylevo.sdk.net.image.ImageLoader;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.RUtils;

public class GiftContentDialog extends BaseDialogFragment implements View.OnClickListener {


    /**
     * Filled in from the arguments when initView runs, not from the constructor.
     */
    private GiftDatas giftDatas;
    private RoundCornerImageView gift_gameicon_detail;
    private TextView tv_gift_name_detail;
    private TextView tv_gift_surplus_detail;
    private TextView tv_gift_deadline_detail;
    private TextView btn_lookforgamecode;
    private TextView tv_gift_content_detail;
    private TextView tv_gift_getgift_detail;
    private ImageView iv_close_dia;
    private TextView tv_top_title;


    /**
     * Used by the framework when it recreates the dialog; the item comes back from the arguments.
     */
    public GiftContentDialog() {
    }

    /**
     * The item is kept in the arguments; the view fields are read from it only when initView runs.
     */
    public GiftContentDialog(GiftDatas giftDatas) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("giftDatas", giftDatas);
        setArguments(bundle);
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_gift_content";
    }

    @Override
    public void initView(View view) {
        // The item is read from the arguments, which survive recreation through the empty
        // constructor, rather than from a constructor field.
        giftDatas = (GiftDatas) getArguments().getSerializable("giftDatas");
        gift_gameicon_detail = view.findViewById(RUtils.addRInfo("id","sylevo_gift_gameicon_detail"));
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(giftDatas.getImg(), gift_gameicon_detail,true);

        tv_gift_name_detail = view.findViewById(RUtils.addRInfo("id","sylevo_tv_gift_name_detail"));
        tv_gift_name_detail.setText(giftDatas.getName());

        tv_gift_surplus_detail = view.findViewById(RUtils.addRInfo("id","sylevo_tv_gift_surplus_detail"));
        // The count is passed as a String by joining it to "". If the count is an int, setText
        // would otherwise treat it as a string resource id.
        tv_gift_surplus_detail.setText("" + giftDatas.getNum());


        tv_gift_deadline_detail = view.findViewById(RUtils.addRInfo("id","sylevo_tv_gift_deadline_detail"));
        tv_gift_deadline_detail.setText(giftDatas.getE_date());

        btn_lookforgamecode = view.findViewById(RUtils.addRInfo("id","sylevo_btn_lookforgamecode"));

        tv_gift_content_detail = view.findViewById(RUtils.addRInfo("id","sylevo_tv_gift_content_detail"));
        tv_gift_content_detail.setText(giftDatas.getContent());

        tv_gift_getgift_detail = view.findViewById(RUtils.addRInfo("id","sylevo_tv_gift_getgift_detail"));
        tv_gift_getgift_detail.setText(giftDatas.getUsage());

        iv_close_dia = view.findViewById(RUtils.addRInfo("id","sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
        tv_top_title = view.findViewById(RUtils.addRInfo("id","sylevo_tv_top_title"));
        //渠道1和渠道68以外使用纯色标题背景
        if(!BaseInfo.isChannelId_1()&&!BaseInfo.isChannelId_68()){
            tv_top_title.setBackground(null);
            tv_top_title.setBackgroundColor(0xff3389ec);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the close image dismisses the dialog.
        if(iv_close_dia == v){
            dismiss();
        }
    }
}
