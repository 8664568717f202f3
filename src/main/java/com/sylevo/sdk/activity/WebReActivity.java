/*
 * Loads a payment URL passed in the launching Intent into a full-screen WebView while a loading
 * dialog shows, and hands Alipay and WeChat scheme links to outside apps through an ACTION_VIEW
 * intent. Navigation in the page goes through SampleWebViewClient. It either launches the outside
 * app, or posts a PayResultEvent on EventBus and finishes when that app is missing, or reloads the
 * link in the same WebView. After an ordinary page finishes, a timer closes the screen eight
 * seconds later if it is still on top. A back key that reaches the activity posts a cancel event,
 * and onDestroy stops the timer and dismisses the dialog.
 */
package com.sylevo.sdk.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisazo.libweb.delegate.JavaScriptDelegate;
import com.sylevo.bean.event.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.CommonUtils;
import com.sylevo.sdk.utils.Constants;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过intent传进来pay_url和now，使用webview加载支付链接；
 * now为"1"时，微信链接直接跳转外部应用。
 */
public class WebReActivity extends Activity {
    private static final String TAG = "WebReActivity";
    private WebView mWebView;
    private Timer timer;
    private String mPath;
    private final String PAY_URL = "pay_url";
    private final String PAY_WX = "weixin:";
    private final String PAY_AL = "alipays://";
    private String NOW= "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.ISWEBPAY= true;
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(RUtils.addRInfo("layout","sylevo_web_recharge"));
        Intent intent = getIntent();
        mPath = intent.getStringExtra(PAY_URL);
        // NOW is null when the "now" extra is missing; the isEmpty check below guards against that
        // before equals is called.
        NOW= intent.getStringExtra("now");
        mWebView = findViewById(RUtils.addRInfo("id","sylevo_web_recharge"));
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setDomStorageEnabled(true);
        Logger.e("now to load= "+mPath);
        LoadingDialog.showDialogForLoading(this,"正在拉起支付",false);
        mWebView.loadUrl(mPath);
        // The "imagelistner" bridge is what the script injected by openImage calls, and its
        // openImage method just finishes this activity.
        mWebView.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");//JS交互
        JavaScriptDelegate javaScriptDelegate=new JavaScriptDelegate(this);
        mWebView.addJavascriptInterface(javaScriptDelegate,"androidWebView");
        // 如果页面中链接，如果希望点击链接继续在当前webView中响应，
        // 而不是新开Android的系统browser中响应该链接，必须覆盖webView的WebViewClient对象
        mWebView.setWebViewClient(new SampleWebViewClient());
        // Only when "now" is exactly "1" does this branch run: a URL starting with "weixin:" goes
        // straight to startUrl, which also finishes this screen, and any other URL is loaded again
        // with a chrome client that logs JavaScript alerts.
        if (!TextUtils.isEmpty(NOW)&&NOW.equals("1")){
            if (mPath.startsWith(PAY_WX)){
                startUrl(mPath);
            }else {
                mWebView.loadUrl(mPath);
                mWebView.setWebViewClient(new SampleWebViewClient());
                mWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        Logger.i(TAG, "onJsAlert: "+url+" message= "+message);
                        return super.onJsAlert(view, url, message, result);
                    }
                });
            }
        }
        //返回键优先在WebView内回退
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // When the WebView has no history this returns false, so the back key goes on to
                // the activity's onKeyDown, which cancels the payment.
                if((keyEvent.getAction() == KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_BACK)){//表示按返回键
                    if(mWebView.canGoBack()) {   //如果有上一个页面
                        mWebView.goBack();       //就从栈中弹出上一个页面
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Reloads the URL in the given WebView with an empty extra-header map; the request argument is
     * not used and a null view does nothing.
     */
    private void overLoading(WebView view, String url, WebResourceRequest request) {
        Logger.i(TAG, "overLoading: "+url);
        if (view != null) {
            view.loadUrl(url,new HashMap<String, String>());
        }
    }

    private class SampleWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return commonOverrideUrlLoading(view, request.getUrl().toString(), request);
        }

        //旧版本接口
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.i(TAG, "shouldOverrideUrlLoading url : " + url);
            return commonOverrideUrlLoading(view, url, null);
        }

        private boolean commonOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
            // When the activity is finishing or destroyed, the WebView field is dropped and the
            // timer stopped, but the URL is still loaded into the passed view.
            if (!isDestroyed()&&!isFinishing()){
                if (parseAlipayScheme(url)) {
                    //返回true表示应用程序拦截到了这个网址并进行了处理，返回false表示应用程序没有处理，并由 WebView 自行处理。
                    if (CommonUtils.isAppInstalled(WebReActivity.this,"com.eg.android.AlipayGphone")){
                        startUrl(url);
                    }else {
                        LoadingDialog.cancelDialogForLoading();
                        EventBus.getDefault().post(new PayResultEvent(11,"请安装支付宝后重试"));
                        finish();
                        overLoading(view, url, request);
                    }
                    return true;
                } else if (url.startsWith(PAY_WX)) {
                    if (CommonUtils.isInstalledTencent()){
                        startUrl(url);
                    }else {
                        LoadingDialog.cancelDialogForLoading();
                        EventBus.getDefault().post(new PayResultEvent(11,"请确认微信已安装，并处于开启状态"));
                        finish();
                        overLoading(view, url, request);
                    }
                    return true; // 直接自定义网址跳转。
                }else {
                    overLoading(view, url, request);
                }
                return true;
            }else {
                Logger.e( "already close");
                mWebView = null;
                if (timer != null) {
                    timer.cancel();
                }
                overLoading(view, url, request);
                return true;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!isDestroyed()&&!isFinishing()){
                super.onPageFinished(view, url);
                Logger.e("onPageFinished : "+url);
                // Pages with a WeChat scheme, or whose URL contains "com/sylevo/alipay", start no
                // close timer.
                if (url.startsWith(PAY_WX)||url.contains("com/sylevo/alipay")){
                }else {
                    // 8秒后若本界面仍在顶部则关闭（只保留最后一次加载的计时）
                    if (timer != null) {
                        timer.cancel();
                    }
                    // A fresh Timer is needed each time because a cancelled java.util.Timer
                    // refuses new tasks with IllegalStateException.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // This runs on the Timer's own thread; when another activity is on
                            // top, only this task is cancelled and the screen stays open.
                            if (isTopActivity(WebReActivity.class)){
                                Logger.e("top");
                                LoadingDialog.cancelDialogForLoading();
                                finish();
                            }else {
                                Logger.e("not top");
                                cancel();
                            }
                        }
                    }, 8000L);
                }
                // The script is injected after every finished page, including those that start no
                // timer.
                openImage();
            }else {
                Logger.e( "already close");
                mWebView = null;
                if (timer != null) {
                    timer.cancel();
                }
            }
        }


        private boolean isTopActivity(Class<?> activityClass) {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first running task is checked, and get(0) throws if the returned list is
            // empty.
            ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
            // Matching is by substring of the class name, so any class whose full name contains
            // this one's also counts as on top.
            if (runningTaskInfo.topActivity.getClassName().contains(activityClass.getName())) {
                return true;
            }
            return false;
        }

        private boolean parseAlipayScheme(String scheme) {
            return !TextUtils.isEmpty(scheme)&&scheme.contains(PAY_AL);
        }
    }

    /**
     * Opens the URL in whatever app handles its scheme and closes this screen; startActivity
     * throws ActivityNotFoundException if no app handles it.
     */
    private void startUrl(String url) {
        Logger.i( "startUrl: " + url);
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
        finish();
    }


    // 注入js函数监听
    private void openImage() {
        // Only the first <a> element gets an onclick that calls the bridge with this.src; on a
        // page without links objs[0] is undefined and the script fails inside the page.
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"a\");" +
                "objs[0].onclick=function(){"
                + "window.imagelistner.openImage(this.src);  }" +
                "})()");

    }

    /**
     * Exposed to page JavaScript as "imagelistner"; the Context argument is ignored.
     */
    public class JavascriptInterfaces {
        public JavascriptInterfaces(Context c) {

        }

        @JavascriptInterface
        public void openImage(String img) {
            finish();
        }
    }

    //android back键取消支付
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.i( "onBackPressed:");
        onCancel();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Logger.i( "OnKeyDown:"+keyCode);
        // Every back key that reaches the activity cancels the payment and is consumed; other keys
        // fall through to the default handling.
        if ( keyCode == KeyEvent.KEYCODE_BACK) {
            onCancel();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    //  支付取消
    private void onCancel() {
        Logger.i("web onCancel: ");
        mWebView.setBackground(null);
        finish();
        // The cancel result is posted after finish so listeners learn the payment was abandoned.
        EventBus.getDefault().post(new PayResultEvent(33,"pay cancal"));

    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps a pending close task from calling finish after destruction, and
        // the dialog is dismissed in case no other path did.
        super.onDestroy();
        if (timer!=null){
            timer.cancel();
        }
        Logger.i("webReActivity onDestroy:");
        LoadingDialog.cancelDialogForLoading();
    }
}
