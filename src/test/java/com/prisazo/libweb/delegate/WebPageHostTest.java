/*
 * Robolectric tests that open the libweb example activity on a local URL and check, through the
 * shadow WebView, what WebViewDelegate loads and registers. They also check how it forwards keys
 * and lifecycle events to the page as javascript: URLs, and when back walks the history. Each test
 * starts from the page set up in openPage.
 */
package com.prisazo.libweb.delegate;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;

import com.prisazo.libweb.example.LibwebExample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebViewDelegate hosting a page in the libweb example, as a caller uses it. */
@RunWith(RobolectricTestRunner.class)
public class WebPageHostTest {

    private ActivityController<LibwebExample> host;
    private LibwebExample activity;
    private ShadowWebView web;

    /**
     * The stale cookie is set before the activity is built, so the first test can show that
     * opening the page removes it; idling the main looper runs the work that setup posted.
     */
    @Before
    public void openPage() {
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "sid=old");
        // The URL extra has a leading space and another inside the path, and the tests expect both
        // to be gone from the loaded URL.
        host = Robolectric.buildActivity(LibwebExample.class, new Intent(RuntimeEnvironment.getApplication(),
                LibwebExample.class).putExtra("url", " http://127.0.0.1/epg/ind ex.html")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        activity = host.get();
        web = shadowOf(activity.getWebView());
    }

    @After
    public void closePage() {
        // Runs the rest of the lifecycle so each test gets a fresh activity.
        host.pause().stop().destroy();
    }

    @Test
    public void hostsThePageWithCleanCookiesBridgesAndLifecycleCalls() {
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
        assertEquals("http://127.0.0.1/epg/index.html", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface(WebViewDelegate.ANDROID_APP_WEB) instanceof JavaScriptDelegate);
        assertTrue(web.getJavascriptInterface(WebViewDelegate.ANDROID_AUDIO) instanceof AudioJavaScriptDelegate);

        // With an empty argument the page stays on the same URL.
        activity.getWebDelegate().goLinuxView("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/epg/index.html", web.getLastLoadedUrl());

        // Each lifecycle step reaches the page as a javascript: call, which the test reads back as
        // the last loaded URL.
        host.pause();
        assertEquals("javascript:onPause()", web.getLastLoadedUrl());
        host.resume();
        assertEquals("javascript:onResume()", web.getLastLoadedUrl());
    }

    @Test
    public void backGoesToHistoryOrToThePageThatInterceptsIt() {
        // Up is passed to the page with its key code 19 and is not consumed, so dispatch returns
        // false.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertEquals("javascript:onKeyDown(19)", web.getLastLoadedUrl());
        web.setCanGoBack(true);
        // With history available, back goes one page back and is consumed, so the activity stays
        // open.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The page takes over back through its bridge: it gets the key, then onBackPressed(), and history stays.
        ((JavaScriptDelegate) web.getJavascriptInterface(WebViewDelegate.ANDROID_APP_WEB)).setInterceptBackKey(true);
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:onBackPressed()", web.getLastLoadedUrl());
        assertEquals(1, web.getGoBackInvocations());

        // a delegate built without a JavaScript bridge: back walks the history alone
        LibwebExample.ExampleWebView bare = new LibwebExample.ExampleWebView(activity);
        shadowOf(bare).setCanGoBack(true);
        // Even with a null bridge, back is still handled through the history.
        assertTrue(new WebViewDelegate(bare, null).onBackPressed());
        assertEquals(1, shadowOf(bare).getGoBackInvocations());
    }

    @Test
    public void anErrorPageLeavesBackToTheHost() {
        web.setCanGoBack(true);
        // With this error title, back returns false without calling goBack, which hands the key to
        // the host; the normal title after it brings history navigation back.
        activity.getWebDelegate().onReceivedTitle("Webpage not available - ERROR");
        assertFalse(activity.getWebDelegate().onBackPressed());
        assertEquals(0, web.getGoBackInvocations());
        activity.getWebDelegate().onReceivedTitle("首页");
        assertTrue(activity.getWebDelegate().onBackPressed());
        assertEquals(1, web.getGoBackInvocations());
    }
}
