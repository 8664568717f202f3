/*
 * Bridges a page-hosting view (IWebView) and the native side: it clears cookies, registers the
 * JavaScript bridge objects, routes key and back handling, and passes activity lifecycle events to
 * the page as JavaScript calls through the EpgLogDelegate. The constructor wires the log delegate
 * into the view and into the JavaScript delegate before init runs. The flag set by onReceivedTitle
 * decides whether onBackPressed navigates history or leaves the back key to the host. After
 * onDestroy the view reference is null, so view-dependent methods return early.
 */
package com.prisazo.libweb.delegate;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.prisazo.libweb.iml.IWebView;
import com.prisazo.libweb.iml.VideoJavaScriptInterface;
import com.prisazo.libweb.util.KeyCodeUtil;
import com.prisazo.libweb.util.LogUtils;

import java.lang.reflect.Field;

/**
 * <br>功能描述 : 网页的内部逻辑处理类
 */
public class WebViewDelegate {
    /**
     * Names under which the bridge objects are exposed to page scripts; ANDROID_WEB_VIEW is not
     * used in this class.
     */
    public static final String ANDROID_WEB_VIEW = "AndroidWebView";
    public static final String ANDROID_AUDIO = "AndroidAudio";
    public static final String ANDROID_VIDEO = "AndroidVideo";
    public static final String ANDROID_APP_WEB = "AndroidAppWeb";
    private static final String TAG = "WebViewDelegate";
    private IWebView mIWebView;
    private EpgLogDelegate mEpgLogDelegate;
    private VideoJavaScriptInterface mVideoJavaScriptDelegate;
    private JavaScriptDelegate mJavaScriptDelegate;
    private AudioJavaScriptDelegate mAudioJavaScriptDelegate;
    /**
     * Set from the page title and read by onBackPressed; true makes back presses go to the host
     * instead of the page history.
     */
    private boolean isLoadError;

    public WebViewDelegate(IWebView iWebView, JavaScriptDelegate epgJavaScriptDelegate) {
        mIWebView = iWebView;
        mJavaScriptDelegate = epgJavaScriptDelegate;
        mEpgLogDelegate = EpgLogDelegate.newInstance();
        mEpgLogDelegate.setWebView(mIWebView);
        if (mJavaScriptDelegate != null) {
            mJavaScriptDelegate.setEpgLogDelegate(mEpgLogDelegate);
        }
        init();
    }


    /**
     * Order matters: cookies are cleared before the view is set up, and interfaces are registered
     * before the settings are applied. At construction the audio and video delegates are still
     * null, so only the app-web interface is registered here; the others are registered later by
     * their setters.
     */
    private void init() {
        this.cleanCookie();
        this.initWebView();
        this.initWebSetting();
    }

    private boolean isWebView() {
        return mIWebView instanceof WebView;
    }

    /**
     * 这是超链接，使用goLinuxView进行跳转
     */
    public void goLinuxView(final String url) {
        if (TextUtils.isEmpty(url) || mIWebView == null) {
            return;
        }
        // Removes every space, not just the ends: "a b.html" becomes "ab.html".
        final String goUrl = url.replace(" ", "");
        LogUtils.i(TAG, "goLinuxView:url= " + goUrl);
        mIWebView.post(() -> {
            // Checked again inside the posted task because onDestroy may null the view before the
            // task runs.
            if (mIWebView == null) {
                return;
            }
            mIWebView.loadUrl(goUrl);
        });
    }

    /**
     * 初始化WebSetting
     */
    public void initWebSetting() {
        if (mIWebView == null) {
            return;
        }
        mIWebView.initWebSetting();
    }

    /**
     * 清除Cookie
     */
    private void cleanCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Cookies are removed asynchronously; the callback only logs whether any were removed.
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                LogUtils.i(TAG, "removeAllCookies onReceiveValue: " + value);
            }
        });
    }

    private void initWebView() {
        if (mIWebView == null) {
            return;
        }
        mIWebView.initWebView();
        setAudioJavaScriptDelegate(mAudioJavaScriptDelegate);
        if (mJavaScriptDelegate != null) {
            mIWebView.addJavascriptInterface(mJavaScriptDelegate, ANDROID_APP_WEB);
        }
        setVideoJavaScriptDelegate(mVideoJavaScriptDelegate);
    }

    public void onReceivedTitle(String title) {
        // Reset on every title, so a good page loaded after an error page clears the flag.
        isLoadError = false;
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // A title that equals or contains the listed phrases, or contains "error" in any case,
        // marks the page as failed.
        if ("找不到网页".equals(title) || "网页无法打开".equals(title) || title.contains("无法") || title.contains("找不到") || title.toLowerCase().contains("error")) {
            isLoadError = true;
        }
    }

    /**
     * 处理按键事件
     */
    public boolean onWebKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        LogUtils.i(TAG, "onWebKey: " + keyCode);
        // Only key-down events act. Every key is forwarded to the page, and only a back key may
        // consume the event; key-up events and other keys return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyDown(event);
            if (KeyCodeUtil.isBackKey(keyCode)) {
                return onBackPressed();
            }
        }
        return false;
    }

    public void onKeyDown(KeyEvent event) {
        if (mEpgLogDelegate == null || event == null) {
            return;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mEpgLogDelegate.webLoadJavascript(String.format("onKeyDown(%d)", event.getKeyCode()));
        }
    }

    public boolean onBackPressed() {
        LogUtils.i(TAG, "onBackPressed: ");
        // The priority order is: the page intercepts back (the event is sent to the page and
        // consumed), then a load error (not consumed), then history navigation.
        if (mJavaScriptDelegate != null && mJavaScriptDelegate.isInterceptBackKey()) {
            mEpgLogDelegate.webLoadJavascript("onBackPressed()");
            return true;
        }
        if (isLoadError()) {
            return false;
        }
        if (mIWebView != null && mIWebView.canGoBack()) {
            mIWebView.goBack();
            // With an extra count of 2, one back press calls goBack three times. canGoBack is
            // checked once before the loop, not on each pass.
            if (mJavaScriptDelegate != null && mJavaScriptDelegate.isExtraGoBack() && mIWebView.canGoBack()) {
                int extraCount = mJavaScriptDelegate.getExtraGoBackCount();
                for (int i = 0; i < extraCount; i++) {
                    LogUtils.i(TAG, "onBackPressed: isExtraGoBack= " + extraCount);
                    mIWebView.goBack();
                }
            }
            return true;
        }
        return false;
    }

    public void onDestroy() {
        // The page is notified first, while the view still exists; the view is destroyed and
        // dropped after that, and the log delegate is cleaned last.
        mEpgLogDelegate.webLoadJavascript("onDestroy()");
        cleanCookie();
        setConfigCallback(null);
        if (mIWebView != null) {
            mIWebView.onDestroy();
            mIWebView = null;
        }
        mEpgLogDelegate.clean();
        if (mJavaScriptDelegate != null) {
            mJavaScriptDelegate.release();
        }
    }

    public void setVideoJavaScriptDelegate(VideoJavaScriptInterface videoJavaScriptDelegate) {
        this.mVideoJavaScriptDelegate = videoJavaScriptDelegate;
        if (mVideoJavaScriptDelegate == null) {
            return;
        }
        if (mIWebView == null) {
            return;
        }
        // Registers at once if a view exists. Otherwise the delegate is only stored, and
        // initWebView does not run again to pick it up.
        mIWebView.addJavascriptInterface(videoJavaScriptDelegate, ANDROID_VIDEO);
    }

    public void setAudioJavaScriptDelegate(AudioJavaScriptDelegate audioJavaScriptDelegate) {
        this.mAudioJavaScriptDelegate = audioJavaScriptDelegate;
        if (this.mAudioJavaScriptDelegate == null) {
            return;
        }
        if (mIWebView == null) {
            return;
        }
        mIWebView.addJavascriptInterface(audioJavaScriptDelegate, ANDROID_AUDIO);
    }

    public void onResume() {
        mEpgLogDelegate.webLoadJavascript("onResume()");
    }

    /**
     * 通过反射设置WebView内部sConfigCallback持有的WindowManager
     */
    private void setConfigCallback(WindowManager conf) {
        try {
            // Walks a chain of internal fields down to a static config callback and replaces its
            // window manager. If any field is absent the exception ends the method, and nothing is
            // set, because the assignment is the last step.
            Field webViewCoreField = WebView.class.getDeclaredField("mIWebViewCore");
            Field browserFrameField = webViewCoreField.getType().getDeclaredField("mBrowserFrame");
            Field configCallbackField = browserFrameField.getType().getDeclaredField("sConfigCallback");
            configCallbackField.setAccessible(true);
            Object configCallback = configCallbackField.get(null);
            if (configCallback == null) {
                return;
            }
            Field windowManagerField = configCallbackField.getType().getDeclaredField("mWindowManager");
            windowManagerField.setAccessible(true);
            windowManagerField.set(configCallback, conf);
        } catch (Exception e) {

        }

    }

    public void onPause() {
        mEpgLogDelegate.webLoadJavascript("onPause()");
    }

    public void onStop() {
        mEpgLogDelegate.webLoadJavascript("onStop()");
    }

    public void onRestart() {
        mEpgLogDelegate.webLoadJavascript("onRestart()");
    }

    public void onUserLeaveHint() {
        mEpgLogDelegate.webLoadJavascript("onUserLeaveHint()");
    }

    public EpgLogDelegate getInstance() {
        return mEpgLogDelegate;
    }

    public boolean isLoadError() {
        return isLoadError;
    }

    public void setInstance(EpgLogDelegate instance) {
        // The replacement serves later calls only; it is not attached to the view or to the
        // JavaScript delegate here.
        mEpgLogDelegate = instance;
    }

    public void setLoadError(boolean loadError) {
        isLoadError = loadError;
    }
}
