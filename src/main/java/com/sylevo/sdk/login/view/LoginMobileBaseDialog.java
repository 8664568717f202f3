/*
 * Shows a separate phone-login dialog whose container holds a LoginByPhoneNunView_tencent, with
 * the window sized to a square. It registers with the default EventBus in initView and reacts to
 * LoginEvent: code 1 closes it, and code 2 replaces the container's view with a fresh phone-login
 * view.
 */
package com.sylevo.sdk.login.view;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sylevo.bean.event.LoginEvent;
import de.greenrobot.event.EventBus;
import com.sylevo.sdk.dialog.BaseDialogFragment;
import com.sylevo.sdk.utils.RUtils;

/**
 * 手机登陆方式用这个
 */
public class LoginMobileBaseDialog extends BaseDialogFragment implements View.OnClickListener{
  private LinearLayout mBaseChildView;

  @Override
  public String getLayoutId() {
    return "sylevo_login_mobile";
  }

  @Override
  public void onStart() {
    super.onStart();

    DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

    if (getDialog() != null && getDialog().getWindow() != null) {
      // The side is 80% of the shorter screen dimension, cast down to int: on a 1920x1080
      // landscape screen it is 1080 * 0.8 = 864, giving an 864x864 window.
      if (metrics.widthPixels>metrics.heightPixels){
        getDialog().getWindow().setLayout((int) (metrics.heightPixels * 0.8), (int) (metrics.heightPixels * 0.8));
      }else{
        getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.8), (int) (metrics.widthPixels * 0.8));
      }
    }
    getDialog().setCanceledOnTouchOutside(false);
    //设置dialog点击外部不能取消
  }


  private void showSendVerificationCode() {
    // Adds without clearing first, so it suits only the first fill from initView; the code 2 event
    // path clears the container before adding.
    LoginByPhoneNunView_tencent loginView = new LoginByPhoneNunView_tencent(mContext, this);
    mBaseChildView.addView(loginView, getChildViewParams());
  }

  private LinearLayout.LayoutParams getChildViewParams() {//父视图是linearlayout
    return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void dismiss() {
    super.dismiss();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
  public void onEventMainThread(LoginEvent loginEvent){
    if (loginEvent.getCode() == 1) {
      dismiss();
    }else if (loginEvent.getCode()==2){
      // Clearing first keeps a single phone-login view in the container, and the new instance
      // starts with empty inputs.
      mBaseChildView.removeAllViews();
      LoginByPhoneNunView_tencent loginView = new LoginByPhoneNunView_tencent(mContext,LoginMobileBaseDialog.this);
      mBaseChildView.addView(loginView,getChildViewParams());
    }
  }

  @Override
  public void initView(View v) {
    EventBus.getDefault().register(this);
    mBaseChildView= v.findViewById(RUtils.addRInfo("id","sylevo_linearlayout_logincontrol"));
    showSendVerificationCode();
  }
}
