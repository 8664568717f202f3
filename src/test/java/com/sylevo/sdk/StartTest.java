/*
 * Covers SDK start-up through ApiCommon: init against the test backend and against an address
 * nothing listens on, how TlSdk turns result codes and a login result into game callbacks, loading
 * the ICommonApi implementation that the CommonApiClassKey meta-data names, and the mapping of
 * orientation constants onto the game activity. The meta-data test restores the key and clears the
 * cached mApi in a finally block, so later tests load the default class again.
 */
package com.sylevo.sdk;

import android.content.pm.ActivityInfo;

import com.google.gson.Gson;
import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.callback.ICommonApi;
import com.sylevo.TlSdk;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.service.BaseService;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.testing.SdkTestBase;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class StartTest extends SdkTestBase {

    @Test
    public void initThroughApiCommonAnswersOnInitResultAndFillsThePlatformConfig() {
        // The first two values come back below as can_normal_login 1 and can_mobile_login 0.
        backend.setLoginOptions(1, 0, 1);
        initSdk();
        assertEquals("onInitResult 1", callbackStartingWith("onInitResult"));
        assertEquals(1, BaseInfo.can_normal_login);
        assertEquals(0, BaseInfo.can_mobile_login);
        assertSame(activity, TlSdk.getInstance().getActivity());
        assertSame(activity, BaseInfo.gContext);
    }

    @Test
    public void initAnswersOnInitResult0WhenTheBackendCannotBeReached() throws Exception {
        int deadPort;
        // Binding port 0 takes a free port; closing the socket at once leaves a port where
        // connections are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        // Replacing the whole list makes the dead address the only backend init can try, so it
        // must answer 0.
        BaseService.COMMON_DOMAIN_FACES.clear();
        BaseService.COMMON_DOMAIN_FACES.add("http://127.0.0.1:" + deadPort);
        initSdk();
        assertEquals("onInitResult 0", callbackStartingWith("onInitResult"));
    }

    @Test
    public void resultCodesAndLoginResultsReachTheGameCallback() {
        initSdk();
        // Cleared so the list starts with the login result and holds nothing from init.
        callbacks.clear();
        TlSdk sdk = TlSdk.getInstance();
        sdk.loginResult(activity, new Gson().fromJson("{\"ret\":1,\"info\":{\"uid\":\"7\",\"uname\":\"player7\"}}",
                LoginReturn.class));
        // Each code maps to the tag at its place in the expected string: 1 to onInitResult 1, 5 to
        // onLoginFail, 10, 11 and 33 to onPayResult with the code, 34 to onExitResult true, 8 to
        // onLogoutResult 8; 99 adds nothing, so eight codes give seven tags after the login.
        for (int code : new int[]{1, 5, 10, 11, 33, 34, 99, 8}) {
            sdk.onResult(code, "msg " + code);
        }
        assertEquals("[onLoginResult player7, onInitResult 1, onLoginFail, onPayResult 10, onPayResult 11, "
                + "onPayResult 33, onExitResult true, onLogoutResult 8]", callbacks.toString());
        assertNull("logout forgets the user", sdk.getUser());
    }

    /** A stand-in implementation that the manifest's CommonApiClassKey may name. */
    public static class NamedApi {
        static final StringBuilder calls = new StringBuilder();

        public static ICommonApi getInstance() {
            // The proxy returns null for every ICommonApi method and appends the method name, so
            // calls shows exactly which methods ApiCommon passed on.
            return (ICommonApi) Proxy.newProxyInstance(ICommonApi.class.getClassLoader(), new Class<?>[]{ICommonApi.class},
                    (proxy, method, args) -> {
                        calls.append(method.getName());
                        return null;
                    });
        }
    }

    @Test
    public void apiCommonLoadsTheClassThatTheManifestNames() throws Exception {
        Field api = ApiCommon.class.getDeclaredField("mApi");
        api.setAccessible(true);
        putMetaData("CommonApiClassKey", NamedApi.class.getName());
        // Nulling mApi makes ApiCommon resolve its implementation again from CommonApiClassKey on
        // the next call.
        api.set(ApiCommon.getInstance(), null);
        try {
            ApiCommon.getInstance().setScreenOrientation(ApiCommon.SCREEN_ORIENTATION_LANDSCAPE);
            assertEquals("setScreenOrientation", NamedApi.calls.toString());
        } finally {
            putMetaData("CommonApiClassKey", "com.sylevo.sdk.API");
            api.set(ApiCommon.getInstance(), null);
        }
    }

    @Test
    public void setScreenOrientationAppliesPortraitLandscapeOrSensorToTheGameActivity() {
        initSdk();
        // Each row pairs an ApiCommon constant with the ActivityInfo value it must set; the AUTO
        // constant maps to SENSOR.
        int[][] cases = {{ApiCommon.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE},
                {ApiCommon.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
                {ApiCommon.SCREEN_ORIENTATION_AUTO, ActivityInfo.SCREEN_ORIENTATION_SENSOR}};
        for (int[] c : cases) {
            ApiCommon.getInstance().setScreenOrientation(c[0]);
            assertEquals(c[1], activity.getRequestedOrientation());
        }
    }
}
