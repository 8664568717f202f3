/*
 * A dialog that counts down from 3 in its button label, then logs the user out and closes. A
 * java.util.Timer ticks every second on a background thread and posts the label updates and the
 * final logout to the UI thread. Tapping the button logs out at once and cancels the timer. The
 * notify text and the LogOutListern are supplied through setters before the view is built. onStart
 * sizes the window from the longer screen side, and onDestroyView stops the timer.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.sylevo.sdk.API;
import com.sylevo.sdk.dialog.callback.LogOutListern;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.RUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改账号后 3秒退出返回登陆界面
 */

public class LogoutAfterUpdataAccountDialog extends BaseDialogFragment{


    private TextView  tv_back_login;
    private TextView  tv_back_login_notify;
    /**
     * A cancelled java.util.Timer can never be scheduled again, and onDestroyView also sets this
     * field to null, so each instance counts down at most once.
     */
    private Timer timer = new Timer();
    /**
     * Seconds left in the label. It is decremented on the UI thread and read on the timer thread.
     */
    private int cnt = 3;
    private String backLoginNotifyText;
    private LogOutListern logOutListern;

    @Override
    public void initView(View view) {

        tv_back_login = view.findViewById(RUtils.addRInfo("id","sylevo_tv_back_login"));
        tv_back_login_notify = view.findViewById(RUtils.addRInfo("id","sylevo_tv_back_login_notify"));
        // Shows the starting value before the first tick arrives.
        tv_back_login.setText("返回登录" + "(" + cnt + "s)");
        try {
            // Delay 0 and period 1000 ms, so the first tick comes at once. Each tick posts the
            // label update and the decrement, which run later on the UI thread. With cnt at 3 the
            // label steps 3, 2, 1, 0, and the check below normally first sees a negative value on
            // the tick after 0 is shown.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tv_back_login.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_back_login.setText("返回登录" + "(" + cnt + "s)");
                            cnt--;
                        }
                    });
                    if(cnt < 0){
                        cnt = 3;
                        // Cancels only this TimerTask. cnt goes back to 3 first.
                        cancel();
                        // The logout and dismissal are posted because they touch the fragment and
                        // views, which belong to the UI thread.
                        tv_back_login.post(new Runnable() {
                            @Override
                            public void run() {
                                if(logOutListern != null){
                                    logOutListern.logOut();
                                }
                                // BaseInfo.gContext must hold an Activity here, or the cast throws
                                // ClassCastException.
                                API.getInstance().logout((Activity) BaseInfo.gContext);
                                dismissAllowingStateLoss();

                            }
                        });

                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
            // Scheduling fails if the Timer was already cancelled, or set to null by
            // onDestroyView. The dialog then closes at once instead of counting down.
            e.printStackTrace();
            dismissAllowingStateLoss();
        }

        // Back and outside taps cannot close the dialog. Only the countdown or a tap on the button
        // does.
        setCancelable(false);

        // The layout's own notify text stays unless a non-empty text was set before the view was
        // built.
        if(!TextUtils.isEmpty(backLoginNotifyText)){
            tv_back_login_notify.setText(backLoginNotifyText);
        }

        tv_back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(logOutListern != null){
                    logOutListern.logOut();
                }
                API.getInstance().logout((Activity) BaseInfo.gContext);
                dismissAllowingStateLoss();
                if(timer != null){
                    // Cancelling the whole Timer stops later ticks, so the countdown path does not
                    // log out a second time.
                    timer.cancel();
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (timer != null) {
                // 先停止计时，避免计时线程访问已置空的timer
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Returns before sizing when there is no dialog or window yet.
        if(getDialog() == null || getDialog().getWindow() == null) return;

        // The longer side is used in both orientations. Landscape 1920x1080 gives 864 x 672 from
        // the width, and portrait 1080x1920 gives the same from the height.
        if(metrics.widthPixels>metrics.heightPixels){
            getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.45),(int) (metrics.widthPixels * 0.35));
        }else {
            getDialog().getWindow().setLayout((int) (metrics.heightPixels * 0.45),(int) (metrics.heightPixels * 0.35));
        }
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_logout_afterupdataaccount";
    }

    /**
     * Read only in initView, so this must be called before the view is built.
     */
    public void setBackLoginNotifyText(String backLoginNotifyText) {
        this.backLoginNotifyText = backLoginNotifyText;
    }

    /**
     * Read only when logout happens, so this can be set any time before then.
     */
    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }
}
