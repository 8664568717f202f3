/*
 * Shared base for the SDK plugins, numbering plugin kinds 1 to 6 and asking whether a named method
 * is supported.
 */
package com.sylevo;

public interface Plugin {
    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_PUSH = 3;
    public static final int PLUGIN_TYPE_SHARE = 4;
    public static final int PLUGIN_TYPE_ANALYTICS = 5;
    public static final int PLUGIN_TYPE_DOWNLOAD = 6;


    /**
     * 判断是否支持某方法
     */
    public boolean isSupportMethod(String methodName);
}
