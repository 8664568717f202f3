/*
 * Shown after a quick registration, it displays the new account and password, offers phone binding
 * or entering the game, and closes itself after a countdown. startDialog stores the activity in a
 * static field, passes the credentials as arguments and adds the dialog without a container.
 * initView reads those arguments and starts a one-second Timer that updates the enter button's
 * label on the UI thread. On its first layout it tries once to save a screenshot to the gallery.
 * Every close path cancels the timer, and onDismiss cancels it as well.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.ScreenshotUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterQuickDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView account_hint;
    private TextView psd_hint;
    /**
     * Static, so it is shared by all instances and overwritten by each startDialog call.
     */
    private static Activity mActivity;
    private ImageView iv_close_dia;
    private TextView bindphone_afterregsuc;
    private Button btn_entergame_afterregsuc;
    /**
     * A cancelled Timer cannot be scheduled again, so each instance runs at most one countdown.
     */
    private Timer timer = new Timer();
    private static final String ACCOUNTTAG = "account";
    private static final String PSDTAG = "psd";
    private String account;
    private String psd;
    /**
     * The countdown start value; the label shows 3, 2, 1 and then 0.
     */
    private int cnt = 3;
    private TextView tv_top_title;

    public static void startDialog(Activity activity, String account, String psd) {
        mActivity = activity;
        Bundle args = new Bundle();
        args.putString(ACCOUNTTAG, account);
        args.putString(PSDTAG, psd);
        RegisterQuickDialog dialog = new RegisterQuickDialog();
        dialog.setArguments(args);
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        // Added without a container id because the dialog fragment shows its own window.
        // commitAllowingStateLoss lets this happen even after the activity has saved its state.
        fragmentTransaction.add(dialog, "registerQuickDialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_register_quick";
    }

    @Override
    public void initView(View view) {
        Bundle arguments = getArguments();
        // getArguments is non-null only when the dialog was created through startDialog.
        account = arguments.getString(ACCOUNTTAG);
        psd = arguments.getString(PSDTAG);
        //绑定手机
        bindphone_afterregsuc = view.findViewById(RUtils.addRInfo("id", "sylevo_bindphone_afterregsuc"));
        bindphone_afterregsuc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bindphone_afterregsuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is stopped first so it cannot dismiss or relabel the dialog while
                // the binding dialog takes over.
                if (timer != null) {
                    timer.cancel();
                }
                BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
                bindingPhoneDialog.show(getFragmentManager(), "bindingPhoneDialog");
                //关闭该dialog
                dismissAllowingStateLoss();
            }
        });
        //进入游戏
        btn_entergame_afterregsuc = view.findViewById(RUtils.addRInfo("id", "sylevo_btn_entergame_afterregsuc"));
        btn_entergame_afterregsuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer != null) {
                    timer.cancel();
                }
                //关闭该dialog
                dismissAllowingStateLoss();
            }
        });

        // 倒计时结束后自动关闭
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer thread, so the label change is posted to the
                // button's UI thread. cnt is decremented there, but the check below reads it on
                // the timer thread. It sees -1 only on a tick after the "(0)" label has been
                // applied, which is roughly four seconds after the start.
                btn_entergame_afterregsuc.post(new Runnable() {
                    @Override
                    public void run() {
                        btn_entergame_afterregsuc.setText("进入游戏" + "(" + cnt + ")");
                        cnt--;
                    }
                });
                if (cnt < 0) {
                    // Resetting cnt keeps later ticks from dismissing again. Dismissal reaches
                    // onDismiss, which cancels the timer.
                    cnt = 3;
                    dismissAllowingStateLoss();
                }
            }
        }, 0, 1000);

        tv_top_title = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_top_title"));

        // A manifest meta-data flag hides the title row for this flow.
        if (CommonUtils.getBooleanFromMetaData(getActivity(), "SYLEVO_USE_FAST_LOGIN_NOT_SHOW_REGISTER_SUCCESS")) {
            tv_top_title.setVisibility(View.GONE);
        }

        //个人账号
        account_hint = view.findViewById(RUtils.addRInfo("id", "sylevo_account_hint"));
        account_hint.setText(account);
        //个人密码
        psd_hint = view.findViewById(RUtils.addRInfo("id", "sylevo_psd_hint"));
        psd_hint.setText(psd);
        //关闭
        iv_close_dia = view.findViewById(RUtils.addRInfo("id", "sylevo_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
        // Runs on the first layout, once the credentials are on screen, and then removes itself.
        // Any exception, including a failed cast of the global context to Activity, is caught, so
        // the dialog still shows.
        iv_close_dia.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (ScreenshotUtils.copytocustompicturelib((Activity) BaseInfo.gContext)) {
                        ToastUtils.toastShow(mContext, "截图已存至相册");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iv_close_dia.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        tv_top_title = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_top_title"));

    }

    @Override
    public void onClick(View v) {
        // Only the close icon uses this listener; the countdown is stopped before dismissing.
        if (timer != null) {
            timer.cancel();
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Back key, outside touch and the countdown end here too: the countdown stops with the dialog.
        timer.cancel();
        super.onDismiss(dialog);
    }
}
