package com.prisazo.libweb.iml;

/**
 * <br>功能描述 : 网页容器，由WebViewDelegate驱动。
 * A WebView subclass fits it as is: post, loadUrl, addJavascriptInterface, canGoBack and goBack
 * are inherited with these signatures.
 */
public interface IWebView {

    boolean post(Runnable action);

    void loadUrl(String url);

    /**
     * Applies the WebSettings (JavaScript on, storage, ...).
     */
    void initWebSetting();

    /**
     * Sets up the view itself (clients, focus) before the JavaScript interfaces are added.
     */
    void initWebView();

    void addJavascriptInterface(Object object, String name);

    boolean canGoBack();

    void goBack();

    /**
     * Releases the view; the delegate calls it once and forgets the view.
     */
    void onDestroy();
}
