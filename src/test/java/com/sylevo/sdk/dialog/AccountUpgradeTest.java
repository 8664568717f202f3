/*
 * Takes a quick-login account through an upgrade. With SYLEVO_USE_FAST_LOGIN set, a login with
 * nothing saved registers a quick account. The account center's upgrade entry first leads to
 * binding a phone; the upgrade dialog then takes a new name, a password and a second SMS code. The
 * account is renamed, the player is logged out, and the next login uses the new name saved by
 * FastLoginAccountUtils. The @After hook resets the two static flags an upgrade sets, so later
 * tests start without one.
 */
package com.sylevo.sdk.dialog;

import android.app.DialogFragment;
import android.view.View;

import com.solvovex.sdk.ApiCommon;
import com.sylevo.sdk.login.fastlogin.FastLoginAccountUtils;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.Constants;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountUpgradeTest extends AccountTestBase {

    @After
    public void forgetTheUpgrade() { // process-wide flags an upgrade sets
        Constants.SyleVo_ISUPDATA_ACCOUNT = false;
        BaseInfo.isHaveAccountUpgrade = 0;
    }

    @Test
    public void quickAccountBindsAPhoneUpgradesAndLogsInAgainWithTheNewName() {
        putMetaData("SYLEVO_USE_FAST_LOGIN", true);
        initSdk();
        ApiCommon.getInstance().login(activity); // nothing saved: a quick account is registered
        // The callback text is "onLoginResult " plus the user name, so cutting the prefix gives
        // the name of the registered quick account.
        String quick = waitForCallback("onLoginResult").substring("onLoginResult ".length());
        View center = openAccountCenter();
        final View upgrade = view(center, "sylevo_tv_account_upgrade");
        // Polled because the entry becomes visible only some time after the center opens.
        waitUntil("upgrade entry (accountUp type 1)", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return upgrade.getVisibility() == View.VISIBLE;
            }
        });

        // Without a phone the entry asks for one first.
        upgrade.performClick();
        click(dialogRoot((DialogFragment) waitForFragment("accountUpgradeHintDialog")), "sylevo_btn_upgrade_account");
        View bind = dialogRoot((DialogFragment) waitForFragment("bindingPhoneDialog"));
        final String phone = "13900000002";
        type(bind, "sylevo_phonenum_input", phone);
        click(bind, "sylevo_btn_getverificationcode");
        // A null previous accepts any code sent to this phone.
        final String bindCode = waitForSms(phone, null);
        idle(350);
        type(bind, "sylevo_verificationcode_input", bindCode);
        click(bind, "sylevo_btn_binding_phone");
        waitUntil("bound", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return phone.equals(backend.phoneOf(quick));
            }
        });

        upgrade.performClick();
        View dlg = dialogRoot((DialogFragment) waitForFragment("accountUpgradeDialog"));
        click(dlg, "sylevo_btn_upgrade_account");
        assertEquals("请输入账号", latestToast());
        type(dlg, "sylevo_account_input_account", "up_new1");
        type(dlg, "sylevo_et_ungraccount_password", "newpass1");
        idle(350); // the fast-tap guard spans every guarded button
        click(dlg, "sylevo_btn_getverificationcode");
        // Passing the bind code makes the wait hold out for a new code, since both codes go to the
        // same phone.
        String code = waitForSms(phone, bindCode);
        idle(350);
        type(dlg, "sylevo_verificationcode_input", code);
        click(dlg, "sylevo_btn_upgrade_account");

        // AccountDialog hears AccountUpgradeEvent and asks for a new login, which logs out.
        click(dialogRoot((DialogFragment) waitForFragment("logoutAfterUpdataAccountDialog")), "sylevo_tv_back_login");
        assertEquals("onLogoutResult 8", waitForCallback("onLogoutResult"));
        assertTrue(backend.accountExists("up_new1"));
        // The quick name no longer exists, so the upgrade renamed the account rather than adding a
        // second one.
        assertFalse(backend.accountExists(quick));
        assertEquals("newpass1", backend.passwordOf("up_new1"));
        // The saved login info now carries the new name, which is why the next login succeeds as
        // up_new1 without any form.
        assertEquals("up_new1", new FastLoginAccountUtils().getLoginInfo().getU());

        callbacks.clear();
        ApiCommon.getInstance().login(activity);
        assertEquals("onLoginResult up_new1", waitForCallback("onLoginResult"));
    }

    /**
     * Polls the backend until the latest code for the phone is present and differs from previous,
     * then reads that code again to return it.
     */
    private String waitForSms(final String phone, final String previous) {
        waitUntil("sms to " + phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String c = backend.lastSmsCode(phone);
                return c != null && !c.equals(previous);
            }
        });
        return backend.lastSmsCode(phone);
    }
}
