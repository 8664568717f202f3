/*
 * Drives real-name verification and the anti-addiction notice on Robolectric, using SdkTestBase's
 * helpers against the fake backend. Each test reaches an AuthenticationDialog or the
 * "authenticationNoticeDialogn" notice by a different path: the account center,
 * API.authentication, a login refused for a real-name-required account, or heartbeat answers fed
 * in through a report adapter. It then checks toasts, game callbacks, backend state, and that the
 * dialog has left both the fragment manager and FcmManager. FcmManager's fragment map and
 * IsFastClickUtils' last click time are static, so resetStatics clears them before every test.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvovex.sdk.ApiCommon;
import com.sylevo.PayParams;
import com.sylevo.base.model.HeartCallbackWraper;
import com.sylevo.logreport.ILogReportObserver;
import com.sylevo.logreport.LogReportAdapter;
import com.sylevo.sdk.API;
import com.sylevo.sdk.FcmManager;
import com.sylevo.sdk.model.FcmData;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.utils.IsFastClickUtils;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.testing.SdkTestBase;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name verification and the anti-addiction notices (login answer and heartbeats). */
public class AuthenticationTest extends SdkTestBase {

    /**
     * The ID number every real-name form here is filled with; with it the verification reports an
     * adult (fcm=1 in the callback, getAdult 1 in the listener).
     */
    private static final String ID_1990 = "110101199001011234";

    /** A report adapter as a game names it in its manifest: it runs the heartbeats and hands the answers back. */
    public static class HeartbeatAdapter extends LogReportAdapter {
        /**
         * Static because the SDK, not the test, creates the adapter instance; the SDK fills it
         * through setDataCallback, and beat and the heartbeat test reach the observer through it.
         */
        static ILogReportObserver observer;
        /**
         * The last map the SDK passed to setData; the heartbeat test nulls it before a beat, then
         * reads "use_heart" from it.
         */
        static Map<String, Object> data;

        /**
         * The remaining report hooks stay empty, because these tests only use the data callback
         * and setData.
         */
        @Override public void initLogReport(Context context) { }
        @Override public void setDataCallback(ILogReportObserver o) { observer = o; }
        @Override public void setData(Map<String, Object> map) { data = map; }
        @Override public void onRegisterReport(Activity activity, String... t) { }
        @Override public void onRegisterErrorReport(int code, String msg, String... t) { }
        @Override public void onLoginReport(LoginReturn loginReturn) { }
        @Override public void onGetOrderReport(PayParams p) { }
        @Override public void onPayReport(PayParams p, String d, boolean s) { }

        /** The fcm heartbeat: asked on the adapter's thread, handed back tagged for the main thread. */
        static void beat(final Activity activity, final String url) {
            // A plain thread keeps the URL read off the Robolectric main looper; an exception is
            // rethrown on this background thread, not in the test's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(url).openStream()) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Copies one byte at a time until read returns -1 at the end of the
                        // stream.
                        for (int b; (b = in.read()) >= 0; ) bos.write(b);
                        // The whole body, decoded as UTF-8, goes to the SDK's observer. If
                        // setDataCallback has not run, observer is null, and the
                        // NullPointerException lands in the catch below.
                        observer.onDataBack(activity, new HeartCallbackWraper(new String(bos.toByteArray(), StandardCharsets.UTF_8), "fcm", "main"));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }).start();
        }
    }

    @Before
    public void resetStatics() throws Exception {
        // Empties the static map that FcmManager.getFragment searches, so a dialog left over from
        // an earlier test cannot satisfy this test's assertSame or waitGone.
        Field f = FcmManager.class.getDeclaredField("fragments");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        // Sets the static lastClickTime back to 0, so a click time left by an earlier test is
        // never compared with this test's first tap.
        f = IsFastClickUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
    }

    /**
     * A dialog counts as closed only when both the fragment manager and FcmManager have dropped
     * its tag; checking only one could pass while the other still holds the fragment.
     */
    private void waitGone(final String tag) {
        waitUntil(tag + " closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getFragmentManager().findFragmentByTag(tag) == null
                        && FcmManager.getInstance().getFragment(tag) == null;
            }
        });
    }

    /**
     * Opens the real-name form from the account center, submits a name and ID, and expects four
     * results: the onAuthentication callback, a success toast, the account marked real-named on
     * the backend, and the dialog gone.
     */
    @Test
    public void accountCenterRealNameSetsFcmAndCallsOnAuthentication() {
        loginAs("fcm_center", "pass1234");
        new AccountDialog().show(activity.getFragmentManager(), "userCenterDialog");
        View center = dialogRoot(waitForFragment("userCenterDialog"));
        click(center, "sylevo_tv_registration");
        AuthenticationDialog dialog = waitForFragment("authenticationDialog");
        // Requires FcmManager to hold this exact instance, not merely one with the same tag.
        assertSame(dialog, FcmManager.getInstance().getFragment("authenticationDialog"));

        View root = dialogRoot(dialog);
        type(root, "sylevo_et_authentication", "张三");
        type(root, "sylevo_et_input_id", ID_1990);
        click(root, "sylevo_btn_submit");

        assertEquals("onAuthentication fcm_center fcm=1", waitForCallback("onAuthentication"));
        assertEquals("认证成功", latestToast());
        assertTrue(backend.isRealNamed("fcm_center"));
        // The account center is still open underneath, and its registration entry is hidden once
        // verification succeeds.
        assertEquals(View.GONE, view(center, "sylevo_tv_registration").getVisibility());
        waitGone("authenticationDialog");
    }

    @Test
    public void apiAuthenticationChecksEmptyFieldsThenReportsToItsListener() {
        loginAs("fcm_api", "pass1234");
        // A one-element array, so the anonymous listener can hand its result back to the test.
        final FcmData.InfoBean[] result = new FcmData.InfoBean[1];
        API.getInstance().authentication(activity, new AuthenticationDialog.AuthenticationListener() {
            @Override public void onSuccess(FcmData.InfoBean infoBean) { result[0] = infoBean; }
            @Override public void onFail() { callbacks.add("listener onFail"); }
        });
        AuthenticationDialog dialog = waitForFragment("authenticationDialog");
        assertSame(dialog, FcmManager.getInstance().getFragment("authenticationDialog"));
        View root = dialogRoot(dialog);
        // Counts earlier setFcm requests first (loginAs may have made some), so the later equality
        // proves the two rejected submits sent nothing.
        int before = backend.requestCount("setFcm");

        click(root, "sylevo_btn_submit");
        assertEquals("请输入真实姓名", latestToast());
        type(root, "sylevo_et_authentication", "李四");
        click(root, "sylevo_btn_submit");
        assertEquals("请输入身份证号码", latestToast());
        // Gives a stray setFcm request time to reach the backend before the count is compared.
        idle(300);
        assertEquals(before, backend.requestCount("setFcm"));

        type(root, "sylevo_et_input_id", ID_1990);
        click(root, "sylevo_btn_submit");
        waitUntil("listener onSuccess", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertEquals(1, result[0].getAdult());
        // onFail only writes to callbacks, so no matching line means the listener's onFail never
        // ran.
        assertNull(callbackStartingWith("listener onFail"));
    }

    @Test
    public void loginAnswered100002ShowsTheNoticeFailsTheLoginAndItsLogoutButtonLogsOut() {
        backend.createAccount("fcm_blocked", "pass1234");
        backend.setRealNameRequired("fcm_blocked", true);
        initSdk();
        ApiCommon.getInstance().login(activity);
        View login = dialogRoot((DialogFragment) waitForFragment("loginDialog"));
        click(login, "sylevo_tv_registeraccount");
        type(login, "sylevo_account_login_account", "fcm_blocked");
        type(login, "sylevo_account_login_password", "pass1234");
        click(login, "sylevo_btn_login_account");

        DialogFragment notice = waitForFragment("authenticationNoticeDialogn");
        waitForCallback("onLoginFail");
        assertNull(callbackStartingWith("onLoginResult"));
        View root = dialogRoot(notice);
        assertFalse(((TextView) view(root, "sylevo_tv_notice_message")).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, view(root, "btn_autonym").getVisibility());
        assertEquals(View.GONE, view(root, "btn_submit_close_dialog").getVisibility());
        // A non-cancelable DialogFragment ignores back and outside taps, so only its buttons can
        // close the notice.
        assertFalse(notice.isCancelable());

        click(root, "btn_submit_logout");
        assertEquals("onLogoutResult 8", waitForCallback("onLogoutResult"));
        waitGone("authenticationNoticeDialogn");
    }

    @Test
    public void realNameAfterA100002LoginVerifiesTheRefusedAccountNotTheSignedInOneThenItLogsIn() {
        loginAs("fcm_other", "pass1234");
        backend.createAccount("fcm_refused", "pass1234");
        backend.setRealNameRequired("fcm_refused", true);
        // Clears fcm_other's login callbacks, so the later waits and the onLoginResult null check
        // see only this second login.
        callbacks.clear();
        ApiCommon.getInstance().login(activity); // a second login, without logout
        View login = dialogRoot((DialogFragment) waitForFragment("loginDialog"));
        type(login, "sylevo_account_login_account", "fcm_refused");
        type(login, "sylevo_account_login_password", "pass1234");
        click(login, "sylevo_btn_login_account");
        click(dialogRoot(waitForFragment("authenticationNoticeDialogn")), "btn_autonym");
        View root = dialogRoot(waitForFragment("authenticationDialog"));
        type(root, "sylevo_et_authentication", "张三");
        type(root, "sylevo_et_input_id", ID_1990);
        click(root, "sylevo_btn_submit");
        assertEquals("onAuthentication fcm_refused fcm=1", waitForCallback("onAuthentication"));
        assertTrue(backend.isRealNamed("fcm_refused"));
        assertFalse(backend.isRealNamed("fcm_other"));
        // Verification alone does not complete the refused login.
        assertNull(callbackStartingWith("onLoginResult"));

        // The login dialog stayed open under the notice with the credentials still typed, so
        // tapping its button again retries, and this time it succeeds.
        click(login, "sylevo_btn_login_account");
        assertEquals("onLoginResult fcm_refused", waitForCallback("onLoginResult"));
    }

    @Test
    public void heartbeatsRedPointTheFloatAndOpenANoticeWhoseRealNameDialogIsForced() {
        // Registered before loginAs, because the test uses HeartbeatAdapter.observer right after
        // login and needs the SDK to have set it by then.
        putMetaData(HeartbeatAdapter.class.getName(), "LogReportSDK");
        loginAs("fcm_beat", "pass1234");
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(android.R.id.content).findViewsWithText(found, "悬浮球", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Assumes the float button with that content description exists; get(0) throws if none was
        // found.
        final ImageButton floatButton = (ImageButton) found.get(0);
        HeartbeatAdapter.observer.onDataBack(activity, new HeartCallbackWraper("{\"count\":1}", "custom_msg", "heartbeat"));
        waitUntil("red point on the float button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the resource the button's drawable came from with both red icons, since
                // either the normal or the small one may be shown.
                int res = shadowOf(floatButton.getDrawable()).getCreatedFromResId();
                return res == RUtils.addRInfo("drawable", "sylevo_float_icon_red")
                        || res == RUtils.addRInfo("drawable", "sylevo_float_icon_small_red");
            }
        });

        backend.setRealNameRequired("fcm_beat", true);
        // Nulled so that the use_heart check reads the map set during this beat, not an earlier
        // one.
        HeartbeatAdapter.data = null;
        HeartbeatAdapter.beat(activity, backend.baseUrl() + "/?do=heartbeat&uname=fcm_beat");
        View notice = dialogRoot(waitForFragment("authenticationNoticeDialogn"));
        assertEquals(1, HeartbeatAdapter.data.get("use_heart"));
        click(notice, "btn_autonym");
        waitGone("authenticationNoticeDialogn");
        AuthenticationDialog dialog = waitForFragment("authenticationDialog");
        assertSame(dialog, FcmManager.getInstance().getFragment("authenticationDialog"));
        assertFalse(dialog.isCancelable());

        // The forced dialog takes two close taps: the first only shows a warning toast, and the
        // second logs out with code 8 and closes it.
        click(dialogRoot(dialog), "sylevo_iv_close_dia");
        assertEquals("游戏强制实名认证，再关闭将会注销游戏", latestToast());
        assertNull(callbackStartingWith("onLogoutResult"));
        click(dialogRoot(dialog), "sylevo_iv_close_dia");
        assertEquals("onLogoutResult 8", waitForCallback("onLogoutResult"));
        waitGone("authenticationDialog");
    }
}
