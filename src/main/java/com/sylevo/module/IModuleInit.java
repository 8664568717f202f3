package com.sylevo.module;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 初始化配置插件模块
 */
public interface IModuleInit {

    /**
     * Application.attachBaseContext
     * @param app      Application实体
     * @param base
     */
    void onAppAttachBaseContext(Application app, Context base);

    /**
     * 配置发生变化
     * @param app       Application实体
     * @param newConfig
     */
    void onAppConfigurationChanged(Application app, Configuration newConfig);

    /**
     * app回收
     * @param app      Application实体
     */
    void onAppTerminate(Application app);


    /**
     * 耗时操作/非UI操作
     * @param app context
     */
    boolean onInitLow(Application app);

    /**
     * 不耗时/必需在主线程中完成的任务生命周期
     * @param app context
     */
    boolean onAppCreate(Application app);

    /**
     * 有事就调用这个方法
     */
    void onObject(String action, String msg, Object extra);
}
