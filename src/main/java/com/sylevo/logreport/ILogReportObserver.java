package com.sylevo.logreport;

import android.app.Activity;

import com.sylevo.base.model.HeartCallbackWraper;

/**
 * 日志回调类
 */
public interface ILogReportObserver {
     /**
     * 上报成功后的渠道回调信息
     * @param  activity 链接成功后当前运行的activity
     * @param obj 成功后返回的封装的实体对象
     */
    void onDataBack(Activity activity, HeartCallbackWraper obj);

    /**
     * 刚好链接上网络
     */
    void onJustOnline();
}
