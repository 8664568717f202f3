package com.sylevo.testing;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.bean.CommonExtensionBean;
import com.solvovex.sdk.bean.CommonSdkUser;
import com.solvovex.sdk.callback.ICommonSDKCallBack;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.utils.SPUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendStandIn;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the SDK tests: the backend stand-in on 127.0.0.1, a host Activity that forwards to
 * ApiCommon as a game does, and the SDK initialised through ApiCommon.initSDK. Every callback the game
 * receives is recorded in {@link #callbacks} as "name arg".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static BackendStandIn backend;

    protected final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());
    protected ActivityController<HostActivity> controller;
    protected HostActivity activity;

    /** The host game's Activity. */
    public static class HostActivity extends Activity {
    }

    protected final ICommonSDKCallBack gameCallback = new ICommonSDKCallBack() {
        @Override public void onInitResult(int code) { callbacks.add("onInitResult " + code); }
        @Override public void onLoginResult(CommonSdkUser user) { callbacks.add("onLoginResult " + (user == null ? null : user.getUsername())); }
        @Override public void onLoginFail() { callbacks.add("onLoginFail"); }
        @Override public void onLogoutResult(int code) { callbacks.add("onLogoutResult " + code); }
        @Override public void onPayResult(int code) { callbacks.add("onPayResult " + code); }
        @Override public void onExitResult(boolean result) { callbacks.add("onExitResult " + result); }
        @Override public void onExtension(CommonExtensionBean bean) { callbacks.add("onExtension"); }
        @Override public void onAuthentication(CommonSdkUser user) { callbacks.add("onAuthentication " + (user == null ? null : user.getUsername() + " fcm=" + user.getFcm())); }
    };

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUpHost() {
        backend.pointSdkAtMe();
        ShadowToast.reset();
        ApiCommon.getInstance().onAppAttachBaseContext(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
        ApiCommon.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDownHost() {
        idle(50);
        controller.pause().stop().destroy();
    }

    /** initSDK through ApiCommon, as a game calls it, waiting for onInitResult (consent was given earlier this week). */
    protected void initSdk() {
        SPUtils.put(activity, "permission_request_interval", System.currentTimeMillis() / 1000);
        ApiCommon.getInstance().initSDK(activity, new Bundle(), gameCallback);
        waitForCallback("onInitResult");
    }

    /** A new account on the stand-in, logged in through the login dialog's account form as a player does. */
    protected void loginAs(String user, String pwd) {
        backend.createAccount(user, pwd);
        initSdk();
        ApiCommon.getInstance().login(activity);
        View root = dialogRoot((DialogFragment) waitForFragment("loginDialog"));
        click(root, "sylevo_tv_registeraccount");
        type(root, "sylevo_account_login_account", user);
        type(root, "sylevo_account_login_password", pwd);
        click(root, "sylevo_btn_login_account");
        waitForCallback("onLoginResult");
    }

    /** Runs the main looper for about ms milliseconds (HTTP answers arrive on it from OkHttp's threads). */
    protected static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(5);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for a game callback whose line starts with prefix and returns that line. */
    protected String waitForCallback(final String prefix) {
        waitUntil(prefix, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return callbackStartingWith(prefix) != null;
            }
        });
        return callbackStartingWith(prefix);
    }

    protected String callbackStartingWith(String prefix) {
        synchronized (callbacks) {
            for (String line : callbacks) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        }
        return null;
    }

    /** Waits until a fragment is shown under tag with its view, and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitForFragment(final String tag) {
        waitUntil("fragment " + tag, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
                return f != null && f.getView() != null;
            }
        });
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** The view with the SDK id name inside root (looked up the way the SDK does, through RUtils). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(View root, String idName) {
        View v = root.findViewById(RUtils.addRInfo("id", idName));
        assertTrue("no view " + idName, v != null);
        return (T) v;
    }

    protected static void type(View root, String idName, String text) {
        TextView v = view(root, idName);
        v.setText(text);
    }

    protected static void click(View root, String idName) {
        View v = view(root, idName);
        assertTrue(idName + " is not clickable", v.performClick());
        idle(20);
    }

    protected static View dialogRoot(DialogFragment dialog) {
        return dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sets (value null: removes) a manifest meta-data entry as the game's manifest would hold it; Boolean or String. */
    protected static void putMetaData(String key, Object value) {
        android.content.pm.ApplicationInfo ai = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        Bundle meta = ai.metaData == null ? new Bundle() : new Bundle(ai.metaData); // a copy: TlSdk keeps the first one
        if (value == null) {
            meta.remove(key);
        } else if (value instanceof Boolean) {
            meta.putBoolean(key, (Boolean) value);
        } else {
            meta.putString(key, String.valueOf(value));
        }
        ai.metaData = meta;
    }
}
