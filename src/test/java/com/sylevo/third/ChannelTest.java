/*
 * Plugs a recording channel in through manifest meta-data and checks two things: that ApiCommon
 * calls reach it, and that results it signals through BaseTUserPay hooks reach the game callbacks
 * with their codes. ThirdSdkManager.init runs after each meta-data change, both before and after
 * every test, so the channel is looked up again. The second test drives the init state directly
 * and checks that a login asked for before init ends is held and runs once.
 */
package com.sylevo.third;

import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.bean.CommonPayParams;
import com.solvovex.sdk.bean.CommonUserExtraBean;
import com.sylevo.PayParams;
import com.sylevo.SDKParams;
import com.sylevo.UserExtraData;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.testing.SdkTestBase;
import com.sylevo.third.iml.ThirdSdkInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class ChannelTest extends SdkTestBase {

    /** A channel plug-in as a game names it (value "TanThirdSdk"): records the calls, answers through BaseTUserPay's hooks. */
    public static class Channel extends BaseTUserPay implements ThirdSdkInterface {
        /**
         * Static, so the anonymous subclass in the second test records into the same list. It is
         * cleared before each test.
         */
        static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Override public void initSdk() { initSDK(com.sylevo.TlSdk.getInstance().getSDKParams()); }
        @Override protected void getParams(SDKParams params) { }
        @Override protected void initSdkEnd() { initSucc(); }
        @Override public void login() { calls.add("login"); loginFail(1, "cancelled"); }
        @Override public void logout() { calls.add("logout"); logoutSucc(); }
        @Override public void exit() { calls.add("exit"); exitSucc(); }
        @Override public void pay(PayParams p) { calls.add("pay " + p.getProductId()); paySucc(); }
        @Override public void submitExtraData(UserExtraData d) { calls.add("role " + d.getRoleID()); }
        @Override public boolean isSupportMethod(String method) { return "exit".equals(method); }
        @Override public boolean showAccountCenter() { return false; }
        @Override public void switchLogin() { }
        @Override public void postGiftCode(String c) { }
        @Override public void loginCustom(String c) { }
        @Override public void realNameRegister() { }
        @Override public void queryAntiAddiction() { }
        @Override public void startGameCenter(String c) { }
    }

    @Before
    public void nameTheChannel() {
        Channel.calls.clear();
        putMetaData(Channel.class.getName(), "TanThirdSdk");
        ThirdSdkManager.init();
    }

    @After
    public void dropTheChannel() {
        putMetaData(Channel.class.getName(), null);
        ThirdSdkManager.init();
    }

    @Test
    public void apiHandsTheCallsToTheChannelAndItsResultsReachTheGame() {
        // Cleared so the wait sees a value set by this test's platform init, not one left by an
        // earlier test.
        BaseInfo.argeement_url = null;
        initSdk();
        waitUntil("platform init", new Callable<Boolean>() {
            @Override public Boolean call() { return BaseInfo.argeement_url != null; }
        });
        ApiCommon.getInstance().login(activity);
        CommonPayParams pay = new CommonPayParams();
        pay.setProductId("gem60");
        ApiCommon.getInstance().pay(activity, pay);
        CommonUserExtraBean role = new CommonUserExtraBean();
        role.setRoleID("r-7");
        ApiCommon.getInstance().reportUserInfo(activity, role);
        ApiCommon.getInstance().exit(activity);
        ApiCommon.getInstance().logout(activity);
        // Results are posted through the main looper; this lets the queued ones arrive before the
        // assertions.
        idle(300);
        assertEquals("[login, pay gem60, role r-7, exit, logout]", Channel.calls.toString());
        // The channel's paySucc and logoutSucc reach the game as codes 10 and 8, and its loginFail
        // reaches it as onLoginFail. submitExtraData adds no callback.
        assertEquals("[onInitResult 1, onLoginFail, onPayResult 10, onExitResult true, onLogoutResult 8]", callbacks.toString());
    }

    @Test
    public void aLoginAskedWhileInitIsPendingRunsOnceWhenInitEnds() {
        initSdk();
        // Resets the shared static state, so the new channel starts as if init had never begun.
        BaseTUserPay.state = BaseTUserPay.SDKState.StateDefault;
        Channel channel = new Channel() {
            @Override protected void initSdkEnd() { calls.add("init"); } // answers later
        };
        // loginSDK in the default state starts init, recorded as "init", and holds the login.
        // initSucc runs the held login. A later initSDK and initSucc add only "init", so the login
        // is not replayed.
        channel.loginSDK();
        channel.initSucc();
        channel.initSDK(null);
        channel.initSucc();
        assertEquals("[init, login, init]", Channel.calls.toString());
    }
}
