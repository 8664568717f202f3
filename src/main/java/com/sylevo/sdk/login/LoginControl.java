package com.sylevo.sdk.login;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.TlSdk;
import com.sylevo.bean.event.LoginEvent;
import com.sylevo.sdk.dialog.AuthenticationNoticeDialogn;
import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.hongbao.HBManager;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.LoginIntConfig;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.http.CallBackAdapter;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.sdk.utils.RUtils;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 登录成功后的统一处理：保存账号、回调cp、关闭登录框、启动浮标、拉取登录配置、欢迎提示
 */
public class LoginControl {
    /** 实名认证拦截的返回码 */
    public static final int RET_NEED_AUTHEN = 100002;

    private static LoginControl instance;

    public static synchronized LoginControl getInstance() {
        if (instance == null) {
            instance = new LoginControl();
        }
        return instance;
    }

    /**
     * @param password    保存到本地的密码
     * @param savePsd     是否记住密码
     * @param loginType   登录类型标记（仅记录日志）
     * @param showWelcome 是否弹出欢迎提示
     * @param loginWay    登录方式（LOGIN_BY_ACCOUNT / LOGIN_BY_PHONE_CODE）
     */
    public void startFloatAndSaveAccount(Activity activity, LoginReturn loginReturn, String password, boolean savePsd,
                                         String loginType, boolean showWelcome, String loginWay) {
        String userName = loginReturn.getInfo().getUname();
        Logger.i("login success, way=" + loginWay + " type=" + loginType + " user=" + userName);
        //保存用户登陆信息
        LoginInfoUtils.saveLoginInfoToCache(activity, userName, password, savePsd);
        //给cp返回结果
        TlSdk.getInstance().loginResult(activity, loginReturn);
        //关闭登录界面
        EventBus.getDefault().post(new LoginEvent(1));
        //初始化浮标
        FloatView.getInstance().startFloatView(activity);
        loginInitConfig(activity, userName);
        if (showWelcome) {
            showWelComeToast(activity, userName);
        }
    }

    /**
     * 登录请求的错误返回：实名拦截时弹出提示并通知cp登录失败
     */
    public void loginError(Activity activity, LoginReturn loginReturn) {
        if (loginReturn != null && loginReturn.getRet() == RET_NEED_AUTHEN) {
            AuthenticationNoticeDialogn.openFCM(activity, loginReturn, loginReturn.getInfo());
            TlSdk.getInstance().loginFailResult();
        }
    }

    private void showWelComeToast(Activity context, String userName) {
        View showView = LayoutInflater.from(context).inflate(RUtils.addRInfo("layout", "sylevo_dialog_swiaccountloading"), null);
        TextView tvLoadingText = (TextView) showView.findViewById(RUtils.addRInfo("id", "sylevo_tv_loading_text"));
        tvLoadingText.setText("亲爱的" + userName + ",欢迎回来");
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(showView);
        toast.show();
    }

    /**
     * 登录后的配置参数（红包活动等）
     */
    public void loginInitConfig(Activity activity, String userName) {
        HttpUtils.getInstance().postBASE_URL().addDo("loginInitConfig").addParams("uname", userName)
                .build().execute(new CallBackAdapter<LoginIntConfig>(LoginIntConfig.class) {
            @Override
            protected void onNext(LoginIntConfig loginIntConfig) {
                BaseInfo.activity_status = loginIntConfig.getData().getActivity_status();
                BaseInfo.status = Integer.parseInt(loginIntConfig.getData().getActivity_data().getStatus());
                BaseInfo.sdk_show_type = Integer.parseInt(loginIntConfig.getData().getActivity_data().getSdk_show_type());
                BaseInfo.activity_url = loginIntConfig.getData().getActivity_data().getUrl();
                BaseInfo.logo_url_big = loginIntConfig.getData().getActivity_data().getLogo_url_big();
                BaseInfo.logo_url_big_red = loginIntConfig.getData().getActivity_data().getLogo_url_big_red();
                BaseInfo.logo_url_small = loginIntConfig.getData().getActivity_data().getLogo_url_small();
                BaseInfo.logo_url_small_red = loginIntConfig.getData().getActivity_data().getLogo_url_small_red();
                BaseInfo.logo_name = loginIntConfig.getData().getActivity_data().getLogo_name();
                BaseInfo.activity_type = loginIntConfig.getData().getActivity_data().getType();
                if (BaseInfo.internal_imei == null) {
                    BaseInfo.internal_imei = new ArrayList<String>();
                } else {
                    BaseInfo.internal_imei.clear();
                }
                BaseInfo.internal_imei.addAll(loginIntConfig.getData().getInternal_imeis());
                //下载红包图片
                new HBManager().downloadImg();
            }
        });
    }
}
