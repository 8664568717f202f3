package com.sylevo.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.webview.js.WebJs;

/**
 * 通用网页界面（协议、公告、消息），intent extra "url"
 */
public class CommonWebActivity extends Activity implements WebJs.IWebjsCallback {

    private WebView mWebView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(RUtils.addRInfo("layout", "sylevo_activity_common_web"));
        String url = getIntent().getStringExtra("url");
        Logger.i("CommonWebActivity load " + url);
        TextView tvClose = (TextView) findViewById(RUtils.addRInfo("id", "sylevo_tv_web_close"));
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(RUtils.addRInfo("id", "sylevo_wv_common"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new WebJs(this, (WebJs.IWebjsCallback) this), "WebJs");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClose() {
        finish();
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
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
