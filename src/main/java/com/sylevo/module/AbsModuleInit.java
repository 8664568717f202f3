/*
 * Gives empty default bodies for the IModuleInit and MainActivityCallback callbacks, so a module
 * subclass overrides only the hooks it needs. ModuleLifecycleConfig builds such modules from
 * manifest meta-data by reflection, which calls their no-argument constructor. It forwards
 * application events to every module. Because this class also implements MainActivityCallback,
 * every subclass receives the activity events as well.
 */
package com.sylevo.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sylevo.MainActivityCallback;

/**
 * 初始化配置插件模块启动类
 */
public abstract class AbsModuleInit implements IModuleInit, MainActivityCallback {



    /**
     * Application.attachBaseContext
     * @param app      context
     * @param base
     */
    public void onAppAttachBaseContext(Application app, Context base) {

    }

    /**
     * 配置发生变化
     * @param app         context
     * @param newConfig   config
     */
    public void onAppConfigurationChanged(Application app, Configuration newConfig) {

    }

    /**
     * app回收
     * @param app      context
     */
    public void onAppTerminate(Application app) {

    }

    /**
     * 耗时操作/非UI操作
     * @param app context
     * @return 默认返回 false
     */
    @Override
    public boolean onInitLow(Application app) {
        // ModuleLifecycleConfig.initModuleLow discards this boolean, so returning false or true
        // changes nothing for that caller.
        return false;
    }

    /**
     * 不耗时/必需在主线程中完成的任务
     * @param app context
     * @return 默认返回 false
     */
    @Override
    public boolean onAppCreate(Application app) {
        // Called from ModuleLifecycleConfig.initModuleAhead, which also ignores the returned
        // value.
        return false;
    }

    /**
     * The activity callbacks from here on reach a module only through the MainActivityCallback
     * check in ModuleLifecycleConfig, which this class always passes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onLauncherCreate(Activity activity) {

    }

    @Override
    public void onLauncherNewIntent(Intent intent) {

    }

    @Override
    public void onLauncherResume(Activity activity) {

    }


    /**
     * A free-form channel for messages outside the lifecycle; the default ignores every key, value
     * and extra.
     */
    @Override
    public void onObject(String key, String value, Object extra) {
        //stub method , you should override it
    }


}
