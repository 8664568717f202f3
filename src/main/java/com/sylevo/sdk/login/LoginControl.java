/*
 * Runs the steps that follow a successful login and handles a login error answer.
 * startFloatAndSaveAccount saves the account locally and hands the LoginReturn to TlSdk. It then
 * posts LoginEvent(1) on the default EventBus, starts the float view, and asks a new FastLoginImp
 * for the post-login config and, if requested, a welcome toast. loginError acts only when ret
 * equals RET_NEED_AUTHEN: it opens the real-name notice and reports a failed login. One instance,
 * created on first use, is shared through getInstance.
 */
package com.sylevo.sdk.login;

import android.app.Activity;

import com.sylevo.TlSdk;
import com.sylevo.bean.event.LoginEvent;
import com.sylevo.sdk.dialog.AuthenticationNoticeDialogn;
import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.login.fastlogin.FastLoginImp;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.utils.LoginInfoUtils;

import de.greenrobot.event.EventBus;

/**
 * 登录成功后的统一处理：保存账号、回调cp、关闭登录框、启动浮标、拉取登录配置、欢迎提示
 */
public class LoginControl {
    /** 实名认证拦截的返回码 */
    public static final int RET_NEED_AUTHEN = 100002;

    private static LoginControl instance;

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     */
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
        // A LoginReturn with null info throws a NullPointerException here, before anything is
        // saved or reported.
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
        //登录后的配置参数（红包活动等）与欢迎提示，同一键登录
        FastLoginImp fastLogin = new FastLoginImp();
        // Both calls share one FastLoginImp, and the config request runs whether or not the
        // welcome is shown.
        fastLogin.getInitConfig(activity, userName);
        if (showWelcome) {
            fastLogin.showWelComeToast(activity, userName);
        }
    }

    /**
     * 登录请求的错误返回：实名拦截时弹出提示并通知cp登录失败
     */
    public void loginError(Activity activity, LoginReturn loginReturn) {
        // A null answer or any other ret code is ignored, so this method sends no failure callback
        // for those cases.
        if (loginReturn != null && loginReturn.getRet() == RET_NEED_AUTHEN) {
            AuthenticationNoticeDialogn.openFCM(activity, loginReturn, loginReturn.getInfo());
            TlSdk.getInstance().loginFailResult();
        }
    }
}
