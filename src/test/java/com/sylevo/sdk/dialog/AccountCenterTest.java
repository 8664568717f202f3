/*
 * Runs account-center flows opened from the float menu against the test backend. Binding a phone
 * first checks its empty-field refusals, then sends the code the backend records and relabels the
 * entry once bound; the center's own logout entry follows. Changing the password checks its field
 * rules and that a double tap sends one request. The saved login form must then hold the new
 * password, and only that password logs in.
 */
package com.sylevo.sdk.dialog;

import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.solvovex.sdk.ApiCommon;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class AccountCenterTest extends AccountTestBase {

    @Test
    public void bindPhoneBindsTheAccountAndRelabelsTheEntry() {
        loginAs("ac_bind", "123456");
        final TextView entry = view(openAccountCenter(), "sylevo_tv_binding_phone");
        assertEquals("绑定手机", entry.getText().toString());
        entry.performClick();
        View bind = dialogRoot((DialogFragment) waitForFragment("bindingPhoneDialog"));
        // With the phone field empty, the code request is refused with a toast before anything is
        // sent.
        click(bind, "sylevo_btn_getverificationcode");
        assertEquals("请输入手机号码", latestToast());

        final String phone = "13800000001";
        type(bind, "sylevo_phonenum_input", phone);
        click(bind, "sylevo_btn_getverificationcode");
        waitUntil("code sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码已成功发送".equals(latestToast());
            }
        });
        // Binding without a code is refused and the backend record stays without a phone.
        click(bind, "sylevo_btn_binding_phone");
        assertEquals("请输入验证码", latestToast());
        assertNull(backend.phoneOf("ac_bind"));

        idle(350); // past the fast-tap guard of the code button
        // lastSmsCode reads the code the backend generated for this phone, so the real code is
        // typed.
        type(bind, "sylevo_verificationcode_input", backend.lastSmsCode(phone));
        click(bind, "sylevo_btn_binding_phone");
        // Polled because the entry is relabelled only after the bind request answers.
        waitUntil("relabel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "换绑手机".equals(entry.getText().toString());
            }
        });
        assertEquals(phone, backend.phoneOf("ac_bind"));

        // The center's own logout entry.
        click(entry.getRootView(), "sylevo_tv_unsubscribe");
        assertEquals("onLogoutResult 8", waitForCallback("onLogoutResult"));
        assertFalse(backend.isLoggedIn("ac_bind"));
    }

    @Test
    public void changePasswordChecksItsFieldsThenOnlyTheNewOneLogsIn() {
        loginAs("ac_pwd", "123456");
        click(openAccountCenter(), "sylevo_change_psd");
        View dlg = dialogRoot((DialogFragment) waitForFragment("changePsdDialog"));
        // With every field empty the first check to fail is the old password.
        click(dlg, "sylevo_btn_change_psd");
        assertEquals("请输入原密码", latestToast());
        type(dlg, "sylevo_input_oldpsd", "123456");
        type(dlg, "sylevo_input_newpsd", "abc789");
        type(dlg, "sylevo_input_newpsd_again", "abc780");
        click(dlg, "sylevo_btn_change_psd");
        assertEquals("您两次输入的密码不一致!", latestToast());

        // A double tap sends one request: a second would fail with "原密码错误". The guard spans
        // 300 ms from the first tap, so the check holds when the first tap returned well within it.
        type(dlg, "sylevo_input_newpsd_again", "abc789");
        long first = System.currentTimeMillis();
        view(dlg, "sylevo_btn_change_psd").performClick();
        // If the first click itself took 250 ms or more, the second may land outside the 300 ms
        // guard, and the later check is skipped through this flag.
        boolean withinGuard = System.currentTimeMillis() - first < 250;
        view(dlg, "sylevo_btn_change_psd").performClick();
        waitUntil("password changed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("密码修改成功");
            }
        });
        // Waits out the guard so a second request, had one been sent, would have shown its error
        // toast before the check.
        idle(300);
        assertFalse(withinGuard && ShadowToast.showedToast("原密码错误"));
        assertEquals("abc789", backend.passwordOf("ac_pwd"));

        // The login form offers the saved account with the new password; the old one is refused.
        ApiCommon.getInstance().login(activity);
        View login = dialogRoot((DialogFragment) waitForFragment("loginDialog"));
        TextView pwd = view(login, "sylevo_account_login_password");
        // The form comes filled with the saved account's password, which must already be the new
        // one.
        assertEquals("abc789", pwd.getText().toString());
        callbacks.clear();
        // Typing the old password over it must be refused by the backend.
        type(login, "sylevo_account_login_password", "123456");
        click(login, "sylevo_btn_login_account");
        waitUntil("refused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(latestToast());
            }
        });
        type(login, "sylevo_account_login_password", "abc789");
        click(login, "sylevo_btn_login_account");
        assertEquals("onLoginResult ac_pwd", waitForCallback("onLoginResult"));
    }
}
