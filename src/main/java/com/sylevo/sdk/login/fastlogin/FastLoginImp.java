/*
 * Drives quick login from a remembered account or, when none is cached, from a fresh account
 * issued by the server. With a cached account, a SwitchAccountDialog shows first and its callback
 * logs in with whatever is cached at that moment. Without one, get_reg_user supplies a name and
 * password, reg registers them, and login follows with isReg set. A successful login caches the
 * account, reports to TlSdk, starts the float view, shows a welcome toast and requests
 * loginInitConfig, whose reply fills static BaseInfo fields. Each server step starts only from the
 * previous step's success callback.
 */
package com.sylevo.sdk.login.fastlogin;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.TlSdk;
import com.sylevo.logreport.Action.ReportAction;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.dialog.AuthenticationNoticeDialogn;
import com.sylevo.sdk.dialog.RegisterQuickDialog;
import com.sylevo.sdk.dialog.SwitchAccountDialog;
import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.hongbao.HBManager;
import com.sylevo.sdk.model.FastRegResult;
import com.sylevo.sdk.model.LoginInfo;
import com.sylevo.sdk.model.LoginIntConfig;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.model.RegSucResult;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;

import java.util.ArrayList;

public class FastLoginImp {
    public void login(final Activity activity){
        FastLoginAccountUtils loginUtils=new FastLoginAccountUtils();
        LoginInfo loginInfo;
        loginInfo=loginUtils.getLoginInfo();
        if(loginInfo!=null){
            // 自动登录前的等待框：可切换账号，超时后用保存的账号登录
            SwitchAccountDialog.showBeforeLogin(activity, loginInfo.getU(), new Runnable() {
                @Override
                public void run() {
                    // The cache is read again when the dialog runs the callback rather than reused
                    // from above; it must still return an account, since info is dereferenced
                    // without a null check.
                    LoginInfo info = new FastLoginAccountUtils().getLoginInfo();
                    loginInternal(activity, info.getU(), info.getP(), false);
                }
            });
        }else{
            getNewAccountAndRegister(activity);
        }
    }

    /**
     * 从服务器拿账号，并注册
     * @param activity
     */
    private void getNewAccountAndRegister(final Activity activity) {
        //log
        LogReportUtils.getDefault().onReportInterval(ReportAction.SDK_ACTION_CLICK_RANDOM_ACCOUNT);
        //log
        HttpUtils.getInstance().postBASE_URL().addDo("get_reg_user").build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
            @Override
            protected void onNext(FastRegResult fastRegResult) {
                // The name and password from the reply are registered as they are and later cached
                // for quick login.
                registerInternal(activity,fastRegResult.getInfo().getUname(),fastRegResult.getInfo().getPwd());
            }
        });
    }

    private void registerInternal(final Activity activity, final String uname, final String pwd){
        HttpUtils.getInstance().postBASE_URL().addDo("reg").addParams("uname",uname)
                .addParams("pwd",pwd).build().execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
            @Override
            protected void onNext(RegSucResult regSucResult) {
                // Both flags are stored before logging in, so they stay set even if the following
                // login fails.
                SPUtils.put(activity,"isautologin",true);//保存自动登录状态
                SPUtils.put(activity,"savepsd",true);//保存密码记住状态
                loginInternal(activity,uname,pwd,true);//注册完成后弹出弹窗，并对用户进行登陆
            }

            @Override
            protected void onErrorAfterToast(int status, String info,String errorCodeLog) {

            }
        });
    }


    private void loginInternal(final Activity activity, final String userName, final String psd, final boolean isReg) {
        int type = 1;
        // A password of exactly 32 characters is sent with type 2; any other length, including
        // empty, is sent with type 1. A null password throws here before any request is made.
        if (psd.length() == 32) {
            type = 2;
        }else{
            type = 1;
        }
        HttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", userName).addParams("pwd", psd)
                .addParams("type",""+type)
                .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(LoginReturn loginReturn) {
                // A reply without info counts as failure: only a toast is shown, and nothing is
                // cached or reported.
                if(loginReturn.getInfo() != null) {
                    if(isReg){
                        // The reminder dialog uses BaseInfo.gContext cast to Activity rather than
                        // the activity passed in, so that context must be an Activity.
                        RegisterQuickDialog.startDialog((Activity) BaseInfo.gContext, userName, psd);//弹出注册提醒弹窗
                    }
                    BaseInfo.loginReturn = loginReturn;
                    startFloatAndSaveAccount(activity, loginReturn, userName, psd);
                } else {
                    ToastUtils.toastShow(activity,"登录失败");
                }
            }

            @Override
            protected void onErrorJavaBean(LoginReturn loginReturn) {
                // Error replies that still parse into a LoginReturn go to
                // AuthenticationNoticeDialogn.openFCM with their info, and TlSdk is then told the
                // login failed.
                AuthenticationNoticeDialogn.openFCM(activity,loginReturn,loginReturn.getInfo());
                TlSdk.getInstance().loginFailResult();

            }

            @Override
            protected void onErrorAfterToast(int status, String info,String errorCodeLog) {

            }
        });
    }

    /**
     * The account is cached before the result goes to TlSdk, so a later quick login finds it.
     * getInitConfig only starts its request, so the welcome toast appears without waiting for the
     * config.
     */
    private void startFloatAndSaveAccount(Activity activity,LoginReturn loginReturn,String userName,String psd) {
        //保存用户登陆信息
        new FastLoginAccountUtils().saveLoginStrToCache(userName,psd);

        //给cp返回结果
        TlSdk.getInstance().loginResult(activity, loginReturn);
        //初始化浮标
        FloatView.getInstance().startFloatView(activity);

        //用户切换前等待框
        getInitConfig(activity, userName);
        showWelComeToast(activity,userName);
    }

    /**
     * Inflates the layout and text view looked up by name through RUtils and shows them as a
     * custom toast at the top of the screen; for user name abc the text reads 亲爱的abc,欢迎回来.
     */
    public void showWelComeToast(Activity context,String userName) {
        final LayoutInflater layoutInflater ;
        final Toast toast;
        View showView;

        layoutInflater = LayoutInflater.from(context);
        showView = layoutInflater.inflate(RUtils.addRInfo("layout", "sylevo_dialog_swiaccountloading"), null);
        TextView tvLoadingText = showView
                .findViewById(RUtils.addRInfo("id", "sylevo_tv_loading_text"));
        tvLoadingText.setText("亲爱的"+userName+",欢迎回来");
        toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0,0);
        toast.setView(showView);
        toast.show();
    }

    /**
     * 配置参数
     */
    public void getInitConfig(Activity activity, String userName){
        // The reply is handled in this order: its activity settings are copied into static
        // BaseInfo fields, the internal IMEI list is replaced, the float view's red packet state
        // is refreshed, and the red packet images are downloaded.
        HttpUtils.getInstance().postBASE_URL().addDo("loginInitConfig").addParams("uname", userName)
                .build().execute(new CallBackAdapter<LoginIntConfig>(LoginIntConfig.class) {
            @Override
            protected void onNext(LoginIntConfig loginIntConfig) {

                BaseInfo.activity_status = loginIntConfig.getData().getActivity_status();
                // status and sdk_show_type arrive as strings; Integer.parseInt throws
                // NumberFormatException if either is not a plain integer, which stops the
                // remaining steps.
                BaseInfo.status = Integer.parseInt(loginIntConfig.getData().getActivity_data().getStatus());
                BaseInfo.sdk_show_type = Integer.parseInt(loginIntConfig.getData().getActivity_data().getSdk_show_type());
                BaseInfo.activity_url = loginIntConfig.getData().getActivity_data().getUrl();
                BaseInfo.logo_url_big = loginIntConfig.getData().getActivity_data().getLogo_url_big();
                BaseInfo.logo_url_big_red = loginIntConfig.getData().getActivity_data().getLogo_url_big_red();
                BaseInfo.logo_url_small = loginIntConfig.getData().getActivity_data().getLogo_url_small();
                BaseInfo.logo_url_small_red = loginIntConfig.getData().getActivity_data().getLogo_url_small_red();
                BaseInfo.logo_name = loginIntConfig.getData().getActivity_data().getLogo_name();
                BaseInfo.activity_type = loginIntConfig.getData().getActivity_data().getType();

                addInternalImei(loginIntConfig);
                FloatView.getInstance().sethongbao();

                /**下载红包图片*/
                HBManager hbManager=new HBManager();
                hbManager.downloadImg();
            }
        });
    }

    /**
     * The existing list is cleared and refilled rather than replaced, so any holder of the
     * BaseInfo.internal_imei reference sees the new contents.
     */
    private void addInternalImei(LoginIntConfig loginIntConfig) {
        if(BaseInfo.internal_imei==null){
            BaseInfo.internal_imei=new ArrayList<String>();
        }else{
            BaseInfo.internal_imei.clear();
        }
        BaseInfo.internal_imei.addAll(loginIntConfig.getData().getInternal_imeis());
    }

}
