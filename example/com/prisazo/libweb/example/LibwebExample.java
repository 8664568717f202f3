/*
 * Hosts the web page named by the intent's "url" extra in an ExampleWebView and routes every
 * lifecycle callback, key event and page title through one WebViewDelegate. The delegate gets a
 * JavaScriptDelegate for this Activity and an AudioJavaScriptDelegate wrapping the same
 * VolumeManager that switchVocal uses, so page calls and native calls act on one vocal state. The
 * audio delegate is attached before goLinuxView loads the page.
 */
package com.prisazo.libweb.example;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisazo.libweb.delegate.AudioJavaScriptDelegate;
import com.prisazo.libweb.delegate.JavaScriptDelegate;
import com.prisazo.libweb.delegate.WebViewDelegate;
import com.prisazo.libweb.iml.IWebView;
import com.prisazo.libweb.manage.VolumeManager;

/**
 * A libweb caller: hosts the page of the extra "url" through WebViewDelegate (lifecycle, keys and
 * back go to the page) and switches the vocal track of a MediaPlayer through VolumeManager, also
 * reachable from the page as "AndroidAudio".
 */
public class LibwebExample extends Activity {
    /**
     * Assigned in onCreate; every lifecycle override below dereferences webDelegate, so they all
     * rely on onCreate having run first.
     */
    private ExampleWebView webView;
    private WebViewDelegate webDelegate;
    /**
     * The single manager shared by switchVocal and the page's audio interface, so a player set
     * here is the one page calls act on.
     */
    private final VolumeManager volumeManager = new VolumeManager();

    /** A WebView already has post, loadUrl, addJavascriptInterface, canGoBack and goBack. */
    public static class ExampleWebView extends WebView implements IWebView {
        public ExampleWebView(Context context) {
            super(context);
        }

        @Override
        public void initWebSetting() {
            // JavaScript must be on for the page's interfaces and for javascript: URLs to run.
            getSettings().setJavaScriptEnabled(true);
        }

        @Override
        public void initWebView() {
            // With any WebViewClient set, link navigation stays inside this view instead of being
            // handed to another app.
            setWebViewClient(new WebViewClient());
        }

        @Override
        public void onDestroy() {
            // Releases the WebView; it must not be used after this.
            destroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new ExampleWebView(this);
        setContentView(webView);
        webDelegate = new WebViewDelegate(webView, new JavaScriptDelegate(this));
        webDelegate.setAudioJavaScriptDelegate(new AudioJavaScriptDelegate(volumeManager));
        // The anonymous client reads the webDelegate field when a title arrives, and that field
        // was assigned just above.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                webDelegate.onReceivedTitle(title);
            }
        });
        webDelegate.goLinuxView(getIntent().getStringExtra("url"));
    }

    /** true = 原唱 (first audio track), false = 伴唱 (second; or the channel split on one track). */
    public void switchVocal(MediaPlayer player, boolean original) {
        // The player is set before the switch so that setYuanOrBan acts on this player.
        volumeManager.setMediaPlayer(player);
        volumeManager.setYuanOrBan(original);
    }

    public WebViewDelegate getWebDelegate() {
        return webDelegate;
    }

    public ExampleWebView getWebView() {
        return webView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The delegate sees each key first; when it returns true the event is consumed and the
        // Activity's default handling, such as back finishing it, never runs.
        return webDelegate.onWebKey(event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and restart are forwarded after super, while pause, stop, leave hint and destroy
        // are forwarded before super, so the delegate acts while the Activity is still in its
        // earlier state.
        webDelegate.onResume();
    }

    @Override
    protected void onPause() {
        webDelegate.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        webDelegate.onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        webDelegate.onRestart();
    }

    @Override
    protected void onUserLeaveHint() {
        webDelegate.onUserLeaveHint();
        super.onUserLeaveHint();
    }

    @Override
    protected void onDestroy() {
        webDelegate.onDestroy();
        super.onDestroy();
    }
}
