/*
 * Full-screen transparent popup that greets the account being signed in and gives a two-second
 * window to switch accounts. showPop anchors it near the top of the activity and starts a
 * java.util.Timer whose ticks are posted to a main-looper Handler, because the timer thread cannot
 * touch views. The Handler counts the shared duration down. Once duration goes negative, it stops
 * the timer, dismisses and reports timeOutLogin. A button click instead stops the timer, dropping
 * pending ticks, and then reports swiAccount.
 */
package com.sylevo.sdk.popwindows;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylevo.sdk.dialog.callback.SwiAccountCallBack;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.DisplayUtil;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.RUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SwiAccountLoadingPop extends PopupWindow implements View.OnClickListener {
    private Activity context;
    private Button btn_swi_account;
    private View mFloatLayout;
    /**
     * Optional; both callbacks are null-checked, so with none set the popup just dismisses.
     */
    private SwiAccountCallBack swiAccountCallBack;
    private TimerTask mTask;
    private Timer mTimer;
    private String name = "";
    private TextView tv_loading_text;
    /**
     * Countdown in milliseconds, reset to 2000 by startTimer and reduced by 1000 per tick.
     */
    private long duration = 2000;
    private boolean isShowing = true;

    /**
     * Greets the account returned by LoginInfoUtils.getAccountFromSp for this activity.
     */
    public SwiAccountLoadingPop(Activity context) {
        this(context, LoginInfoUtils.getAccountFromSp(context));
    }

    /** name: the account about to be signed in (fast login keeps its own store). */
    public SwiAccountLoadingPop(Activity context, String name) {
        super(context);
        this.context = context;
        this.name = name;
        initView();
    }

    /**
     * Cancels and clears both task and timer, and drops ticks already queued, so a later
     * startTimer builds fresh ones. It can be called more than once.
     */
    private void stopTimer() {
        try {
            mHandler.removeMessages(1);
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("stopTimer:" + e.getMessage());
        }
    }

    private void initView() {
        mFloatLayout = LayoutInflater.from(context).inflate(RUtils
                .addRInfo("layout", "sylevo_pop_swiaccountloading"), null, false);
        btn_swi_account = mFloatLayout.findViewById(RUtils.addRInfo("id", "sylevo_btn_swi_account"));
        btn_swi_account.setVisibility(View.VISIBLE);
        btn_swi_account.setOnClickListener(this);

        tv_loading_text = mFloatLayout.findViewById(RUtils.addRInfo("id", "sylevo_tv_loading_text"));
        tv_loading_text.setText("亲爱的" + name + "，登陆中");
        //不获取焦点
        this.setFocusable(false);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的布局
        this.setContentView(mFloatLayout);
        //设置外部不可点击
        this.setOutsideTouchable(false);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        //设置背景图片
        this.setBackgroundDrawable(dw);
    }

    public void showPop() {
        //判断当前pop是否显示，如果正在显示直接返回
        if (isShowing()) {
            return;
        }
        //设置pop显示的位置
        showAtLocation(context.getWindow().getDecorView(), Gravity.TOP
                | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(context, 10.0F));
        startTimer();
    }

    /**
     * Bound to the main looper, so dismiss and the callbacks run on the UI thread rather than the
     * Timer thread that posts the ticks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            duration = duration - 1000;
            Logger.i("startTimer", "startTimer" + duration);
            // Trace: ticks at 0 s, 1 s and 2 s take duration to 1000, 0 and -1000, so the timeout
            // fires on the third tick, about two seconds after showing.
            if (duration < 0) {
                // Stopping first keeps later ticks, which would still see a negative duration,
                // from reporting the timeout again.
                stopTimer();
                if (context != null && isShowing) {
                    dismiss();
                }
                if (swiAccountCallBack != null) {
                    swiAccountCallBack.timeOutLogin();
                }
            }
        }
    };


    /**
     * Restarts the countdown: the first tick fires immediately, then one every second.
     */
    public void startTimer() {
        duration = 2000;
        mTimer = new Timer();
        mTask = new TimerTask() {

            @Override
            public void run() {
                // Only posts message 1; the countdown itself is done by mHandler.
                mHandler.sendEmptyMessage(1);
            }
        };
        mTimer.schedule(mTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        // Stopping first drops pending ticks before swiAccount is reported.
        stopTimer();
        if (swiAccountCallBack != null){
            swiAccountCallBack.swiAccount();
        }
        dismiss();
    }

    public void setswiAccountCallBack(SwiAccountCallBack swiAccountCallBack) {
        this.swiAccountCallBack = swiAccountCallBack;
    }
}
