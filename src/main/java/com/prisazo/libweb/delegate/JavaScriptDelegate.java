package com.prisazo.libweb.delegate;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.prisazo.libweb.util.LogUtils;

/**
 * <br>功能描述 : 页面调用的JS接口（"AndroidAppWeb" / "androidWebView"）。
 * The page sets here how the back key behaves: intercepted (the page gets onBackPressed()) or
 * history, with extra steps back. Page calls arrive on the bridge thread, hence volatile.
 */
public class JavaScriptDelegate {
    private static final String TAG = "JavaScriptDelegate";
    private Activity mActivity;
    private EpgLogDelegate mEpgLogDelegate;
    private volatile boolean interceptBackKey;
    private volatile boolean extraGoBack;
    private volatile int extraGoBackCount;

    public JavaScriptDelegate(Activity activity) {
        mActivity = activity;
    }

    public void setEpgLogDelegate(EpgLogDelegate epgLogDelegate) {
        mEpgLogDelegate = epgLogDelegate;
    }

    /**
     * true: back goes to the page as onBackPressed() and is consumed.
     */
    @JavascriptInterface
    public void setInterceptBackKey(boolean intercept) {
        LogUtils.i(TAG, "setInterceptBackKey: " + intercept);
        interceptBackKey = intercept;
    }

    /**
     * After one step back in history, go back count more steps (pages that redirect on load).
     */
    @JavascriptInterface
    public void setExtraGoBack(boolean extra, int count) {
        LogUtils.i(TAG, "setExtraGoBack: " + extra + ", count=" + count);
        extraGoBack = extra;
        extraGoBackCount = count;
    }

    /**
     * The page closes itself: finishes the hosting Activity.
     */
    @JavascriptInterface
    public void finishPage() {
        final Activity activity = mActivity;
        LogUtils.i(TAG, "finishPage");
        if (activity != null) {
            activity.runOnUiThread(activity::finish);
        }
    }

    @JavascriptInterface
    public void log(String msg) {
        LogUtils.i(TAG, "page: " + msg);
    }

    public boolean isInterceptBackKey() {
        return interceptBackKey;
    }

    public boolean isExtraGoBack() {
        return extraGoBack;
    }

    public int getExtraGoBackCount() {
        return extraGoBackCount;
    }

    public void release() {
        mActivity = null;
        mEpgLogDelegate = null;
        interceptBackKey = false;
        extraGoBack = false;
        extraGoBackCount = 0;
    }
}
