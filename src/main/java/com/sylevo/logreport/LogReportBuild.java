package com.sylevo.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sylevo.PayParams;
import com.sylevo.UserExtraData;
import com.sylevo.sdk.model.LoginReturn;

import java.util.Map;

/**
 * 日志上报抽象父类
 */
public abstract class LogReportBuild {

    /**
     * 初始化数据日志上报SDK
     */
    public abstract void initLogReport(Context context);

    /**
     * Protected lifecycle hooks can be called only from this package or from subclasses. The
     * others are public.
     */
    protected abstract void onDestroyReport(Activity activity);

    /**
     * Implementations receive the bundle being saved. The adapter names it bundle.
     */
    public abstract void onSaveInstanceStateReport(Bundle outState);
    protected abstract void onNewIntentReport(Intent intent);
    public abstract void onConfigurationChangedReport(Configuration newConfig);
    public abstract void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults);
    /**
     * The request and result codes are passed through as received. Implementations must ignore
     * codes they did not issue.
     */
    public abstract void onActivityResultReport(int requestCode, int resultCode, Intent data);

    protected abstract void onStopReport(Activity activity);

    protected abstract void onRestartReport(Activity activity);

    public abstract void onPauseReport(Activity activity);

    public abstract void onResumeReport(Activity activity);

    /**
     * May return null, as the adapter default does. Callers must check.
     */
    public abstract String getAd_ID();

    /**
     * May return null, as the adapter default does.
     */
    public abstract String getMedia_app_id();
    /**
     * 主项目外部传参给当前接口
     *
     * @param  object 根据项目具体实施，请自行调整参数
     */
    public abstract void setDataObeject(Object object);

    /**
     * 主项目外部传参给当前接口
     *
     * @param  mapData 根据项目具体实施，请自行调整参数
     */
    public abstract void setData(Map<String, Object> mapData);

    /**
     * retry to action the url
     */
    public abstract void retSetUrl();

    /**
     * 设置回调监听,获取上报成功后,渠道返回的数据
     *
     * @param listener 回调接口类型
     */
    public abstract void setDataCallback(ILogReportObserver listener);

    /**
     * 链接网络回调接口
     */
    public abstract void onLine();

    /**
     * 注册上报
     *
     * @param intialTime 附加参数
     */
    public abstract void onRegisterReport(Activity activity,String... intialTime);


    /**
     * 注册失败上报
     * @param code 错误代码
     * @param msg 错误信息
     */
    public abstract void onRegisterErrorReport(int code, String msg,String... intialTime);

    /**
     * @param context 上下文
     */
    public abstract void onRetainReport(Context context);

    /**
     * @param context 上下文
     */
    public abstract void onCreateReport(Context context);

    /**
     * 登录成功回调
     *
     * @param loginReturn 登录返回数据
     */
    public abstract void onLoginReport(LoginReturn loginReturn);



    /**
     * 退出登录回调
     */
    public abstract void onLogoutReport();

    /**
     * 发送订单接口回调
     *
     * @param twPayParams 订单参数
     */
    public abstract void onGetOrderReport(PayParams twPayParams);

    /**
     * 支付成功回调
     *
     * @param twPayParams 订单参数
     * @param data        支付后返回的数据
     */
    public abstract void onPayReport(PayParams twPayParams, String data, boolean isSandbox);


    /**
     * 游戏自定义事件上报
     *
     * @param obj 具体事件参数封装类
     */
    public abstract void onEventReport(Object obj);

    /**
     * 用于主游戏调用上报游戏内的信息以及需要的链接名称等()
     *
     * @key  时间间隔、开转信号，等，根据实际项目定义
     */
    public abstract void onReportInterval(String key, Object... obj);

    /**
     * 客户端立即上报的消息
     */
    public abstract void onReportRightNow(String key, Object... obj);

    /**
     * 提交用户数据给渠道SDK用于数据上报处理
     *
     * @param activity 当前的Activity
     * @param data     自定义参数封装类
     */
    public abstract void submitExtendData(Activity activity, UserExtraData data);

    /**
     * Takes no arguments, so any state needed at exit must be kept by the implementation.
     */
    public abstract void onExitResult();
}
