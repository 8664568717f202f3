/*
 * Drives fast login with a cached account through the loading pop that appears before sign-in. The
 * @Before step creates two backend accounts, turns fast login on through metadata, caches
 * sw_saved, calls login and keeps the latest popup window in pop for both tests. One test lets the
 * pop's countdown run out and expects the cached account to log in, and again after the pop is
 * reshown. The other taps switch, goes through the switch dialog's empty-field and wrong-password
 * checks, then expects exactly one login result, for the other account.
 */
package com.sylevo.sdk.dialog;

import android.app.DialogFragment;
import android.view.View;
import android.widget.PopupWindow;

import com.solvovex.sdk.ApiCommon;
import com.sylevo.sdk.login.fastlogin.FastLoginAccountUtils;
import com.sylevo.sdk.popwindows.SwiAccountLoadingPop;
import com.sylevo.testing.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fast login with a saved account: the loading pop greets it and offers to switch before it logs in. */
public class SwitchAccountTest extends SdkTestBase {

    /**
     * The latest popup window once login has started; the timeout test casts it to
     * SwiAccountLoadingPop, so it must be that pop.
     */
    private PopupWindow pop;

    @Before
    public void savedAccountAndLoginStarted() {
        backend.createAccount("sw_saved", "123456");
        backend.createAccount("sw_other", "654321");
        putMetaData("SYLEVO_USE_FAST_LOGIN", true);
        initSdk();
        // Cached before login() so the fast-login path finds a saved account and shows the
        // greeting pop.
        new FastLoginAccountUtils().saveLoginStrToCache("sw_saved", "123456"); // left by an earlier fast login
        ApiCommon.getInstance().login(activity);
        // A short idle lets the pop appear while staying well below the countdown that the timeout
        // test waits out.
        idle(20);
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
    }

    @Test
    public void withoutATapThePopTimesOutAndTheSavedAccountLogsIn() {
        // After 1000 ms no result has arrived yet, so the null check shows the login waits for the
        // countdown; waitForCallback then picks up the login that follows.
        idle(1000);
        assertNull(callbackStartingWith("onLoginResult"));
        assertEquals("onLoginResult sw_saved", waitForCallback("onLoginResult"));
        assertFalse(pop.isShowing());

        // Cleared so the next waitForCallback can only match the login started by the reshown pop,
        // not the first one.
        callbacks.clear();
        ((SwiAccountLoadingPop) pop).showPop(); // shown again: a new countdown
        // 300 ms in, the pop is still up: reshowing starts a fresh countdown instead of resuming
        // the finished one.
        idle(300);
        assertTrue(pop.isShowing());
        assertEquals("onLoginResult sw_saved", waitForCallback("onLoginResult"));
    }

    @Test
    public void switchChecksItsFieldsThenLogsInTheOtherAccountOnce() {
        click(pop.getContentView(), "sylevo_btn_swi_account");
        assertFalse(pop.isShowing());
        View dlg = dialogRoot((DialogFragment) waitForFragment("switchAccountDialog"));
        // The empty account is reported first; the password check only runs once an account is
        // typed.
        click(dlg, "sylevo_btn_submit");
        assertEquals("账号不能为空", latestToast());
        type(dlg, "sylevo_et_account_switch", "sw_other");
        click(dlg, "sylevo_btn_submit");
        assertEquals("密码不能为空", latestToast());
        type(dlg, "sylevo_et_password_switch", "wrong1");
        click(dlg, "sylevo_btn_submit");
        // The refusal comes back from the backend, so the toast is polled for instead of asserted
        // at once.
        waitUntil("refused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(latestToast());
            }
        });
        idle(2500); // the timed-out pop must not log in meanwhile
        // No result here means neither the dismissed pop nor the refused switch reported a login.
        assertNull(callbackStartingWith("onLoginResult"));

        type(dlg, "sylevo_et_password_switch", "654321");
        click(dlg, "sylevo_btn_submit");
        assertEquals("onLoginResult sw_other", waitForCallback("onLoginResult"));
        // The switched-to account replaces sw_saved in the fast-login cache.
        assertEquals("sw_other", new FastLoginAccountUtils().getLoginInfo().getU());
        // The extra 300 ms gives any late login from the old pop time to land before the results
        // are counted; exactly one may exist.
        idle(300);
        int logins = 0;
        for (String line : callbacks) {
            logins += line.startsWith("onLoginResult") ? 1 : 0;
        }
        assertEquals(1, logins);
    }
}
