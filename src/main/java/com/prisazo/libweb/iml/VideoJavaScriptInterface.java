package com.prisazo.libweb.iml;

/**
 * <br>功能描述 : 页面控制视频播放的JS接口，注册名为 "AndroidVideo"。
 * Implementations must mark each method with @JavascriptInterface, since the WebView reads the
 * annotation on the implementing class only.
 */
public interface VideoJavaScriptInterface {
}
