/*
 * Callback handed to IWebview.setCallback, with one method signalling that a page loaded
 * successfully.
 */
package com.sylevo.sdk.webview.callback;

public interface WebViewLoadProcess {
    /**
     * 加载成功
     */
    void onLoadFinish();
}
