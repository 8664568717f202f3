/*
 * A message detail dialog that finds its web view and its close image, which dismisses it. In
 * initView it also looks up the "url" entry when arguments are present.
 */
package com.sylevo.sdk.dialog;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sylevo.sdk.utils.RUtils;

/**
 * 具体消息详情弹窗
 */

public class MsgSpecificDialog extends BaseDialogFragment implements View.OnClickListener {


    private ImageView iv_close_dia;
    private WebView msg_specific_webview;


    @Override
    public String getLayoutId() {
        return "sylevo_dialog_msg_specific";
    }

    @Override
    public void initView(View view) {

        msg_specific_webview = view.findViewById(RUtils.addRInfo("id", "sylevo_msg_specific_webview"));
        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);

        Bundle arguments = getArguments();
        // Arguments are optional. When absent, the "url" lookup is skipped.
        if(arguments != null){
            arguments.getString("url");
        }

    }

    private void initData(String url) {
    }

    private void initView() {
    }


    @Override
    public void onClick(View v) {
        // Only the close image dismisses the dialog.
        if (iv_close_dia == v) {
            dismiss();
        }
    }

}
