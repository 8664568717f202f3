/*
 * Shows one gift code and copies it on request. The code is stored in the fragment arguments, not
 * in a field, so getCode reads it both for the label in initView and for the clip in onClick.
 * Because of this it survives the framework rebuilding the dialog through the empty constructor.
 */
package com.sylevo.sdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.RUtils;

/**
 * Shows a claimed gift code and copies it to the clipboard.
 */
public class GetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Argument key: the one-argument constructor writes it and getCode reads it.
     */
    private static final String CODE = "code";

    private TextView tv_gift_code;
    private TextView btn_copy_code;
    private ImageView iv_close_dia;

    /**
     * Used by the framework when it recreates the dialog; the code comes back from the arguments.
     */
    public GetGiftCodeDialog() {
    }

    public GetGiftCodeDialog(String code) {
        Bundle bundle = new Bundle();
        bundle.putString(CODE, code);
        setArguments(bundle);
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_get_gift_code";
    }

    @Override
    public void initView(View view) {
        tv_gift_code = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_gift_code_show"));
        // Shows an empty label when no code was passed.
        tv_gift_code.setText(getCode());
        btn_copy_code = view.findViewById(RUtils.addRInfo("id", "sylevo_btn_copy_gift_code"));
        btn_copy_code.setOnClickListener(this);
        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
        TextView tv_top_title = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_top_title"));
        //渠道1和渠道68以外使用纯色标题背景
        if (!BaseInfo.isChannelId_1() && !BaseInfo.isChannelId_68()) {
            tv_top_title.setBackground(null);
            tv_top_title.setBackgroundColor(0xff3389ec);
        }
    }

    private String getCode() {
        // Returns "" both when there are no arguments and when the key is absent, so neither the
        // label nor the clip ever gets null.
        return getArguments() == null ? "" : getArguments().getString(CODE, "");
    }

    @Override
    public void onClick(View v) {
        if (v == iv_close_dia) {
            dismiss();
        } else if (v == btn_copy_code) {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the argument value, so the clip and the label always hold the same string.
            cm.setPrimaryClip(ClipData.newPlainText("gift code", getCode()));
            ToastUtils.toastShow(mContext, "礼包码已复制");
        }
    }
}
