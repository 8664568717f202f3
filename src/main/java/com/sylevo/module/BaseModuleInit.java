/*
 * Concrete module base that keeps the no-op lifecycle hooks and adds a check for whether code runs
 * in the app's main process. A module can use it to skip setup in secondary processes. The process
 * name comes from Application.getProcessName on Android 9 and later. On older versions it comes
 * from ActivityThread.currentProcessName, read by reflection.
 */
package com.sylevo.module;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 初始化配置插件模块启动类
 */
public class BaseModuleInit extends AbsModuleInit {

    /**
     * 耗时操作/非UI操作
     * @param app context
     * @return 默认返回 false
     */
    @Override
    public boolean onInitLow(Application app) {
        return false;
    }

    /**
     * 不耗时/必需在主线程中完成的任务
     * @param app context
     * @return 默认返回 false
     */
    @Override
    public boolean onAppCreate(Application app) {
        return false;
    }


    /**
     * The main process is by default named after the package, so package com.example.app in
     * process com.example.app:push gives false; any exception answers true.
     */
    protected boolean isMainProgress(Context context) {

        try {
            String pkgName = context.getPackageName();
            String procName;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                procName = Application.getProcessName();
            } else {
                procName = getCurrentProcessNameByActivityThread();
                // An empty name means the reflective lookup failed, and that case is treated as
                // the main process.
                if (TextUtils.isEmpty(procName)){
                    return true;
                }
            }

            return pkgName.equals(procName);
        } catch (Exception e) {
            return true;
        }

    }

    /**
     * 通过反射获取进程名称
     * @return 进程名称，获取失败时为空字符串
     */
    public static String getCurrentProcessNameByActivityThread() {
        String processName = "";
        try {
            // 获取ActivityThread类对象
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            // 获取ActivityThread类的currentProcessName静态方法
            Method method = activityThread.getDeclaredMethod("currentProcessName", new Class[0]);
            // currentProcessName is not public API, so access checks are lifted before invoking it
            // statically with a null receiver.
            method.setAccessible(true);
            Object invokeObj = method.invoke(null);
            if (invokeObj instanceof String) {
                processName = (String) invokeObj;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Empty when the class or method is missing, the call fails, or the result is not a
        // String.
        return processName;
    }

}
