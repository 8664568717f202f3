/*
 * Opens CommonWebActivity on an H5 page served by the test backend, takes the "WebJs" object it
 * registers on the WebView, and calls its methods directly. The page's replies are read as the
 * last JavaScript the shadow WebView evaluated. Side effects are read from started intents,
 * fragments, the backend and the activity's state.
 */
package com.sylevo.sdk.webview.js;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.sylevo.TlSdk;
import com.sylevo.sdk.activity.CommonWebActivity;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.testing.SdkTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An H5 page in CommonWebActivity calls the "WebJs" bridge as the page's JS would (Robolectric runs no JS). */
public class H5BridgeTest extends SdkTestBase {

    private ActivityController<CommonWebActivity> page;
    private WebView webView;
    private WebJs js;

    @Before
    public void openPage() {
        String url = backend.baseUrl() + "/h5/game.html";
        page = Robolectric.buildActivity(CommonWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class).putExtra("url", url)).setup();
        webView = page.get().findViewById(RUtils.addRInfo("id", "sylevo_wv_common"));
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        js = (WebJs) shadowOf(webView).getJavascriptInterface("WebJs");
    }

    @After
    public void closePage() {
        page.pause().stop().destroy();
    }

    @Test
    public void reportUserInfoFromThePageReachesApiAndTheBackend() {
        // Read first, so the backend lookups use the account the report is filed under.
        final String user = TlSdk.getInstance().getUserName();
        js.reportUserInfo("{\"dataType\":3,\"roleID\":\"h5-role-7\",\"roleName\":\"剑客\",\"serverID\":\"2\"}");
        // The report goes out over HTTP, so the test polls until the backend holds the role. The
        // SDK's local role data is then expected to match.
        waitUntil("role report", () -> "h5-role-7".equals(backend.lastRole(user)));
        assertEquals("h5-role-7", TlSdk.getInstance().getActivityRoleData().getRoleId());
        assertEquals("2", backend.lastRoleInfo(user).get("serverID"));
    }

    @Test
    public void bridgeExtrasAnswerThePage() {
        js.getDeviceInfo("onDevice");
        // Lets queued main-thread work run before the evaluated script is read.
        idle(20);
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("onDevice({") && answer.contains("\"model\":\"" + Build.MODEL + "\""));

        js.openUrl("https://example.com/event");
        Intent browser = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/event"), browser.getData());

        js.forceVerify("phone", "onBound");
        // The phone binding dialog is added through the fragment manager, so the looper must run
        // before it can be found.
        idle(50);
        assertTrue(page.get().getFragmentManager().findFragmentByTag("bindingPhoneDialog") != null);

        js.closeWebWindow();
        idle(20);
        assertTrue(page.get().isFinishing());
    }
}
