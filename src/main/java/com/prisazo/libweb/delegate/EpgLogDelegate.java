package com.prisazo.libweb.delegate;

import android.os.Looper;
import android.text.TextUtils;

import com.prisazo.libweb.iml.IWebView;
import com.prisazo.libweb.util.LogUtils;

/**
 * <br>功能描述 : 调用页面的JS方法（onKeyDown(n)、onResume()…）并记录日志
 */
public class EpgLogDelegate {
    private static final String TAG = "EpgLogDelegate";
    private IWebView mWebView;

    public static EpgLogDelegate newInstance() {
        return new EpgLogDelegate();
    }

    public void setWebView(IWebView webView) {
        mWebView = webView;
    }

    /**
     * Runs the script as a javascript: URL. On the main thread it runs at once, so the page still
     * gets onDestroy() before the view goes; from other threads it is posted to the view.
     */
    public void webLoadJavascript(String script) {
        final IWebView webView = mWebView;
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }
        LogUtils.i(TAG, "webLoadJavascript: " + script);
        final String url = "javascript:" + script;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(url);
        } else {
            webView.post(() -> webView.loadUrl(url));
        }
    }

    public void clean() {
        mWebView = null;
    }
}
