/*
 * Hosts a WebView for the page URL passed in the intent and answers the page's JavaScript bridge
 * calls. The page calls into the WebJs object registered as "WebJs". Each callback here builds an
 * argument string and hands it to callJs, which runs the named page function on the UI thread.
 * Back steps through the page history before closing the activity. onDestroy releases the WebView,
 * and after that any pending callJs does nothing.
 */
package com.sylevo.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.FcmData;
import com.sylevo.sdk.utils.JsonUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.webview.js.WebJs;
import com.sylevo.sdk.webview.model.DeviceInfo;

import org.json.JSONObject;

/**
 * 通用网页界面（协议、公告、消息），intent extra "url"
 */
public class CommonWebActivity extends Activity implements WebJs.IWebjsCallback, WebJs.IH5GamejsCallback {

    private WebView mWebView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(RUtils.addRInfo("layout", "sylevo_activity_common_web"));
        // With a null URL the WebView stays blank and nothing is loaded.
        String url = getIntent().getStringExtra("url");
        Logger.i("CommonWebActivity load " + url);
        TextView tvClose = findViewById(RUtils.addRInfo("id", "sylevo_tv_web_close"));
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = findViewById(RUtils.addRInfo("id", "sylevo_wv_common"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        // The activity is passed for every argument, since it implements both WebJs callback
        // interfaces.
        mWebView.addJavascriptInterface(new WebJs(this, this, this), "WebJs");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onGetDeviceInfo(String version, String brand, String model, String callback) {
        DeviceInfo info = new DeviceInfo();
        info.setSystemversion(version);
        info.setDevicebrand(brand);
        info.setModel(model);
        callJs(callback, JsonUtils.toJson(info));
    }

    @Override
    public void onAuthenticationVerify(String type, String callback, FcmData.InfoBean fcminfo) {
        // The page function gets two arguments: the quoted type, then the info as JSON or the
        // literal null. For example, type "1" without info calls cb("1",null).
        callJs(callback, JSONObject.quote(type) + "," + (fcminfo == null ? "null" : JsonUtils.toJson(fcminfo)));
    }

    @Override
    public void onPhoneVerify(String type, String callback, boolean verified) {
        // This has the same shape, a quoted type and then a JS boolean, e.g. cb("2",true).
        callJs(callback, JSONObject.quote(type) + "," + verified);
    }

    @Override
    public void openUrl(String uri) {
        try {
            // An ActivityNotFoundException for a URI no app can handle ends up here and is only
            // logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            Logger.e("openUrl fail: " + uri);
        }
    }

    /**
     * 没有广告SDK：直接回调页面的失败方法
     */
    @Override
    public void showAdvert(String jsMethodCallbackSuccess, String jsMethodCallbackError, String jsMethodCallbackReward) {
        callJs(jsMethodCallbackError, "");
    }

    /**
     * 调用页面的回调方法 function(args)
     */
    private void callJs(final String function, final String args) {
        // A null or empty function name means the page wants no answer.
        if (TextUtils.isEmpty(function)) {
            return;
        }
        // Bridge methods are called on a WebView background thread, while evaluateJavascript must
        // run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check sits inside the Runnable because onDestroy may clear the field
                // before the posted call runs.
                if (mWebView != null) {
                    // With args "" this produces a bare call such as onError().
                    mWebView.evaluateJavascript(function + "(" + args + ")", null);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after destroy is what lets a late callJs see null and skip.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
