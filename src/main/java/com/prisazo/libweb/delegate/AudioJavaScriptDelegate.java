/*
 * Turns the page's audio calls into calls on an IVolumeManager, forwarding each argument
 * unchanged. JavaScript reaches these methods on the WebView's bridge thread rather than the main
 * thread.
 */
package com.prisazo.libweb.delegate;

import android.webkit.JavascriptInterface;

import com.prisazo.libweb.iml.IVolumeManager;
import com.prisazo.libweb.util.LogUtils;

/**
 * <br>功能描述 : 页面控制原伴唱和音量的JS接口（"AndroidAudio"），转给IVolumeManager
 */
public class AudioJavaScriptDelegate {
    private static final String TAG = "AudioJavaScriptDelegate";
    /**
     * Fixed at construction; share it with native code so both sides see one vocal state.
     */
    private final IVolumeManager mVolumeManager;

    public AudioJavaScriptDelegate(IVolumeManager volumeManager) {
        mVolumeManager = volumeManager;
    }

    /**
     * true 原唱, false 伴唱
     */
    @JavascriptInterface
    public void setYuanOrBan(boolean yuan) {
        LogUtils.i(TAG, "setYuanOrBan: " + yuan);
        mVolumeManager.setYuanOrBan(yuan);
    }

    /**
     * channel: 1 左声道(伴唱), 2 右声道(原唱)
     */
    @JavascriptInterface
    public void setVolumeProcess(float channel, float volume) {
        // Unlike setYuanOrBan, this call is not logged.
        mVolumeManager.setVolumeProcess(channel, volume);
    }

    @JavascriptInterface
    public boolean isYuan() {
        return mVolumeManager.isYuanFlag();
    }
}
