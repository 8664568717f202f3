/*
 * Abstracts a web view that loads a page URL or a blank screen, reports loading through a
 * WebViewLoadProcess callback and is torn down with onDestroy.
 */
package com.sylevo.sdk.webview.callback;

public interface IWebview {
    void setCallback(WebViewLoadProcess webViewLoadProcess);
    <T extends IWebview> T setBasicUrl(String url);

    void onDestroy();
    void setVisibility(int visibilitystate);
    //设置背景资源
    void setBackgroundResource(int resource);
    //加载网页
    void loadwebUrl(String url);
    //加载空白界面
    void loadBlank();
}
