/*
 * Shows a prompt that leads from account upgrade to phone binding. Its upgrade button opens
 * BindingPhoneDialog and closes this dialog, while the close icon just closes it. Back presses and
 * outside touches are ignored. Unless BaseInfo reports channel 1 or 68, the title and button get a
 * solid color.
 */
package com.sylevo.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.logreport.Action.ReportAction;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.RUtils;

/**
 * 描述：账号升级的提示Dialog
 */

public class AccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tv_top_title;
    private ImageView iv_close_dia;
    private TextView tv_hint;
    private Button btn_upgrade_account;

    @Override
    public void initView(View view) {
        tv_top_title = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_top_title"));
        btn_upgrade_account = view.findViewById(RUtils.addRInfo("id", "sylevo_btn_upgrade_account"));
        btn_upgrade_account.setOnClickListener(this);
        if (!BaseInfo.isChannelId_1() && !BaseInfo.isChannelId_68()) {
            tv_top_title.setBackground(null);
            tv_top_title.setBackgroundColor(0xFF3389EC);
            btn_upgrade_account.setBackgroundColor(0xFF3389EC);
        }
        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
        tv_hint = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_hint"));
        this.setCancelable(false);
        onInflateFinishReport(view, ReportAction.SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_ACCOUNT_UPGRADE);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_upgrade_account) {
            // The next dialog is shown through this fragment's manager before this one is
            // dismissed, so the user moves straight from the prompt to phone binding.
            BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
            bindingPhoneDialog.show(getFragmentManager(), "bindingPhoneDialog");
            dismiss();
        } else if (v == iv_close_dia) {
            dismiss();
        }
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_account_upgrade_hint";
    }
}
