/*
 * Covers the SDK's ways into the game end to end against the test backend, asserting on the
 * recorded game callbacks, on backend state and on which dialog fragments remain. Helpers open
 * LoginDialog after initSdk or show LoginDialog_tencent directly, read views by id, poll for
 * server-filled accounts and SMS codes, and read a private field by reflection. The tests chain
 * their steps. An account login saves what the next login() opens with. Auto and fast login skip
 * the dialog and show a greeting pop. Quick registration saves a screenshot and opens a register
 * dialog whose timer must stop when it closes. The forgot-password flow has to survive the
 * activity being recreated.
 */
package com.sylevo.sdk.login;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvovex.sdk.ApiCommon;
import com.sylevo.sdk.login.view.LoginDialog_tencent;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.LoginInfoUtils;
import com.sylevo.testing.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Every way in, from ApiCommon.login (or the Tencent dialog) to the game's onLoginResult. */
public class LoginTest extends SdkTestBase {

    /** initSDK, then login() as the game calls it; returns the LoginDialog's root. */
    private View openLogin() {
        // initSdk runs first because login() goes through the initialised SDK; the dialog is then
        // found by its tag.
        initSdk();
        ApiCommon.getInstance().login(activity);
        return dialogRoot(this.<DialogFragment>waitForFragment("loginDialog"));
    }

    private View openTencent() {
        // Shown straight on the activity's fragment manager instead of through ApiCommon.login, so
        // callers run initSdk themselves first.
        new LoginDialog_tencent().show(activity.getFragmentManager(), "loginTencent");
        return dialogRoot(this.<DialogFragment>waitForFragment("loginTencent"));
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** Waits for the server-made account to fill the register form, returns it. */
    private static String proposedAccount(final View root) {
        waitUntil("account filled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The field starts empty and gets text once the server proposes an account; any
                // non-empty text ends the wait.
                return text(root, "sylevo_account_login_account").length() > 0;
            }
        });
        return text(root, "sylevo_account_login_account");
    }

    private static void tickAgreement(View root) {
        SdkTestBase.<CheckBox>view(root, "sylevo_cb_accept_agreement").setChecked(true);
    }

    private static String waitForSms(final String phone) {
        waitUntil("sms to " + phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the backend's record of the last code sent to that number, so the caller
                // types the real code.
                return backend.lastSmsCode(phone) != null;
            }
        });
        return backend.lastSmsCode(phone);
    }

    /**
     * getDeclaredField only looks at the owner's own class, not its superclasses; a reflection
     * failure becomes an AssertionError so the test fails on it.
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void assertGone(String tag) {
        // Idles 100 ms first so a dismissal posted after the callback has time to remove the
        // fragment.
        idle(100);
        assertNull(tag + " still shown", activity.getFragmentManager().findFragmentByTag(tag));
    }

    /** RegisterQuickDialog shows the account; entering the game closes it and stops its countdown. */
    private void assertRegisterDialogShows(String account) {
        View reg = dialogRoot(this.<DialogFragment>waitForFragment("registerQuickDialog"));
        assertEquals(account, text(reg, "sylevo_account_hint"));
        // Entering the game closes the dialog; callers check afterwards that its tag is gone.
        click(reg, "sylevo_btn_entergame_afterregsuc");
    }

    @Test
    public void accountLoginReachesTheGameClosesTheDialogAndIsOfferedNextTime() {
        backend.createAccount("p2user", "secret1");
        View root = openLogin();
        click(root, "sylevo_tv_registeraccount"); // no saved account yet: the register view comes first
        type(root, "sylevo_account_login_account", "p2user");
        type(root, "sylevo_account_login_password", "secret1");
        click(root, "sylevo_btn_login_account");
        assertEquals("onLoginResult p2user", waitForCallback("onLoginResult"));
        assertTrue(backend.isLoggedIn("p2user"));
        assertGone("loginDialog");

        ApiCommon.getInstance().login(activity); // the saved account now opens the account view, filled in
        root = dialogRoot(this.<DialogFragment>waitForFragment("loginDialog"));
        // Both fields come back from the saved account; the password is there because the remember
        // box, unchecked next, was on for the first login.
        assertEquals("p2user", text(root, "sylevo_account_login_account"));
        assertEquals("secret1", text(root, "sylevo_account_login_password"));

        // without 记住密码 the stored account list keeps the account and no password
        SdkTestBase.<CheckBox>view(root, "sylevo_cb_remember_pad").setChecked(false);
        click(root, "sylevo_btn_login_account");
        // Polled because the list is saved after the login reply; the entry must keep the account
        // with an empty password.
        waitUntil("saved without password", () -> LoginInfoUtils.getLoginInfoFormCache().stream()
                .anyMatch(i -> "p2user".equals(i.getU()) && "".equals(i.getP())));
    }

    @Test
    public void accountLoginErrorsKeepTheGameOut() {
        backend.createAccount("p2bad", "secret1");
        backend.createAccount("p2real", "secret1");
        // p2real is marked as needing real-name verification, which takes the ret 100002 path
        // below.
        backend.setRealNameRequired("p2real", true);
        View root = openLogin();
        click(root, "sylevo_tv_registeraccount");
        // With both fields empty, the login is refused with a toast before any request.
        click(root, "sylevo_btn_login_account");
        assertEquals("请输入账号", latestToast());

        type(root, "sylevo_account_login_account", "p2bad");
        type(root, "sylevo_account_login_password", "wrong1");
        click(root, "sylevo_btn_login_account");
        waitUntil("error toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(latestToast());
            }
        });
        // Idles 200 ms so any late callback would have arrived before the test asserts there is
        // none.
        idle(200);
        // The onLogin prefix covers both onLoginResult and onLoginFail.
        assertNull(callbackStartingWith("onLogin"));
        // After a refused password the dialog stays open for another try.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("loginDialog"));

        // ret 100002, real name needed: onLoginFail, never onLoginResult
        type(root, "sylevo_account_login_account", "p2real");
        type(root, "sylevo_account_login_password", "secret1");
        click(root, "sylevo_btn_login_account");
        waitForCallback("onLoginFail");
        assertNull(callbackStartingWith("onLoginResult"));
    }

    /** The greeting SwiAccountLoadingPop shows while a saved account signs in. */
    private static String greeting() {
        // Takes the most recent popup from the application shadow, so it must be called while the
        // greeting pop is the latest one shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return text(pop.getContentView(), "sylevo_tv_loading_text");
    }

    @Test
    public void autoLoginSignsTheSavedAccountInAndARefusalOpensTheDialog() {
        backend.createAccount("p14auto", "secret1");
        View root = openLogin();
        click(root, "sylevo_tv_registeraccount");
        type(root, "sylevo_account_login_account", "p14auto");
        type(root, "sylevo_account_login_password", "secret1");
        // Auto login is ticked so the next login() signs the saved account in without the dialog.
        SdkTestBase.<CheckBox>view(root, "sylevo_cb_auto_login").setChecked(true);
        click(root, "sylevo_btn_login_account");
        waitForCallback("onLoginResult");
        assertGone("loginDialog");

        callbacks.clear(); // the next start: signed in with no dialog, greeted by name
        ApiCommon.getInstance().login(activity);
        // Read right after login() returns: the greeting names the saved account before any result
        // arrives.
        assertEquals("亲爱的p14auto，登陆中", greeting());
        assertEquals("onLoginResult p14auto", waitForCallback("onLoginResult"));
        assertNull(activity.getFragmentManager().findFragmentByTag("loginDialog"));

        callbacks.clear(); // the password was changed elsewhere: the dialog, with the server's message
        // Recreating the account with another password makes the saved password wrong.
        backend.createAccount("p14auto", "other22");
        ApiCommon.getInstance().login(activity);
        waitForFragment("loginDialog");
        // The refusal opens the dialog and shows the server's toast; no login callback follows.
        assertEquals("密码错误", latestToast());
        idle(200);
        assertNull(callbackStartingWith("onLogin"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quickRegistrationLogsInTheNewAccount() {
        // Native graphics mode lets the window be drawn into a real bitmap. The stream catches
        // what is written to the first image entry of the media store, so the saved screenshot can
        // be decoded below.
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), album);
        View root = openLogin(); // no saved account: the register view with a server-made account
        String account = proposedAccount(root);
        click(root, "sylevo_account_login_reg");
        // Without the agreement ticked, registration stops at this toast and no account is
        // created.
        assertEquals("请先阅读并同意用户及隐私协议", latestToast());
        idle(200);
        assertFalse(backend.accountExists(account));

        tickAgreement(root);
        click(root, "sylevo_account_login_reg");
        assertEquals("onLoginResult " + account, waitForCallback("onLoginResult"));
        assertTrue(backend.isLoggedIn(account));
        // the screenshot in the album is the register dialog's window, with the account on it
        View window = this.<DialogFragment>waitForFragment("registerQuickDialog").getDialog().getWindow().getDecorView();
        waitUntil("screenshot toast", () -> ShadowToast.showedToast("截图已存至相册"));
        Bitmap shot = BitmapFactory.decodeByteArray(album.toByteArray(), 0, album.size());
        // The sizes are compared as a WxH string, so one failure message shows both dimensions.
        assertEquals(window.getWidth() + "x" + window.getHeight(), shot.getWidth() + "x" + shot.getHeight());
        // closed with the back key: its countdown stops with it
        DialogFragment reg = waitForFragment("registerQuickDialog");
        assertEquals(account, text(dialogRoot(reg), "sylevo_account_hint"));
        // The register dialog's private Timer is kept before the dialog closes.
        Timer countdown = (Timer) field(reg, "timer");
        reg.getDialog().onBackPressed();
        assertGone("registerQuickDialog");
        // Timer.schedule throws IllegalStateException once the timer is cancelled, so reaching
        // fail means the countdown was never stopped.
        try {
            countdown.schedule(new TimerTask() { @Override public void run() { } }, 0);
            fail("the countdown still runs");
        } catch (IllegalStateException cancelled) {
        }
        // Registering also closed the login dialog.
        assertGone("loginDialog");
    }

    @Test
    public void registerCaptchaOfTheSdkRefusesAWrongCodeAndRegistersWithTheRightOne() {
        // The backend's register check is reset to (0, 0) in finally, so a failing test does not
        // leave it on for later tests.
        backend.setRegisterCheck(1, 2);
        try {
            View root = openLogin();
            String account = proposedAccount(root);
            tickAgreement(root);
            click(root, "sylevo_account_login_reg");
            // The wrong code is refused with a toast and no account is made; the same proposed
            // account then registers with the right code.
            answerCaptcha(false);
            assertEquals("验证码错误", latestToast());
            idle(200);
            assertFalse(backend.accountExists(account));

            click(root, "sylevo_account_login_reg");
            answerCaptcha(true);
            assertEquals("onLoginResult " + account, waitForCallback("onLoginResult"));
        } finally {
            backend.setRegisterCheck(0, 0);
        }
    }

    /** The SDK's captcha dialog: types the code it shows (or a wrong one, it shows 1000-9999) and confirms. */
    private static void answerCaptcha(boolean right) {
        AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
        // This relies on the custom view holding one container whose first child shows the code
        // and whose second child is the input.
        ViewGroup content = (ViewGroup) ((ViewGroup) captcha.findViewById(android.R.id.custom)).getChildAt(0);
        ((TextView) content.getChildAt(1)).setText(right ? ((TextView) content.getChildAt(0)).getText() : "0000");
        captcha.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles 20 ms so the confirm handling and its toast run before the caller asserts.
        idle(20);
    }

    @Test
    public void phoneCodeLoginLogsInTheNumbersAccount() {
        // Cleared first so the wait below only ends on the value set by this test's code reply.
        BaseInfo.tempPhpsessid = null;
        View root = openLogin();
        click(root, "sylevo_tv_phonelogin");
        type(root, "sylevo_phonenum_input", "13800000005");
        click(root, "sylevo_btn_getverificationcode");
        type(root, "sylevo_verificationcode_input", waitForSms("13800000005"));
        waitUntil("code answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BaseInfo.tempPhpsessid != null;
            }
        });
        tickAgreement(root);
        click(root, "sylevo_btn_login_phonenum");
        // Phone login yields an account named m followed by the number.
        assertEquals("onLoginResult m13800000005", waitForCallback("onLoginResult"));
        assertGone("loginDialog");
    }

    @Test
    public void fastLoginRegistersOnceThenLogsTheSavedAccountIn() {
        putMetaData("SYLEVO_USE_FAST_LOGIN", true);
        try {
            // Cleared so the loginInitConfig wait below only ends once a fresh value is stored.
            BaseInfo.internal_imei = null;
            initSdk();
            ApiCommon.getInstance().login(activity);
            String line = waitForCallback("onLoginResult");
            // The account name is whatever follows the onLoginResult prefix; the backend made it
            // during fast login.
            String account = line.substring("onLoginResult ".length());
            assertTrue(backend.isLoggedIn(account));
            assertNull(activity.getFragmentManager().findFragmentByTag("loginDialog"));
            // The first fast login registered a new account, so the register dialog shows it.
            assertRegisterDialogShows(account);
            waitUntil("loginInitConfig", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return BaseInfo.internal_imei != null;
                }
            });

            callbacks.clear();
            ApiCommon.getInstance().login(activity);
            assertEquals("亲爱的" + account + "，登陆中", greeting());
            // The same callback line means the same account logged in again, this time without
            // registering.
            assertEquals(line, waitForCallback("onLoginResult"));
            assertGone("registerQuickDialog");
        } finally {
            // The metadata is reset in finally so other tests run without fast login.
            putMetaData("SYLEVO_USE_FAST_LOGIN", null);
        }
    }

    @Test
    public void forgotPasswordResetsItThroughTheBoundPhone() {
        backend.createAccount("p2fgt", "oldpwd1");
        backend.setPhone("p2fgt", "13900000008");
        View root = openLogin();
        click(root, "sylevo_tv_registeraccount");
        click(root, "sylevo_login_forget_password");
        View forget = dialogRoot(this.<DialogFragment>waitForFragment("forgetPsdDialog"));
        type(forget, "sylevo_et_forget_account", "p2fgt");
        type(forget, "sylevo_phonenum_input", "13900000008");
        click(forget, "sylevo_btn_getverificationcode");
        type(forget, "sylevo_verificationcode_input", waitForSms("13900000008"));
        waitUntil("code answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发送验证码成功".equals(latestToast());
            }
        });
        click(forget, "sylevo_btn_forget_next");
        waitForFragment("setPsdDialog");
        controller.recreate(); // e.g. the screen turns: the dialog comes back for the same account
        // The controller hands back a new activity instance; the field must point to it for later
        // lookups.
        activity = controller.get();
        View set = dialogRoot(this.<DialogFragment>waitForFragment("setPsdDialog"));
        type(set, "sylevo_input_newpsd", "newpwd2");
        type(set, "sylevo_input_newpsd_again", "newpwd2");
        click(set, "sylevo_btn_set_psd");
        // Checked on the backend's stored password, which changes only once the reset request
        // succeeds.
        waitUntil("password reset", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "newpwd2".equals(backend.passwordOf("p2fgt"));
            }
        });
    }

    @Test
    public void tencentDialogAccountLogin() {
        backend.createAccount("p2ten", "secret1");
        initSdk();
        View root = openTencent();
        // This tap first brings up the account fields that the next lines fill.
        click(root, "sylevo_img_onekeyenter");
        type(root, "sylevo_account_login_account", "p2ten");
        type(root, "sylevo_account_login_password", "secret1");
        click(root, "sylevo_btn_login_account");
        assertEquals("onLoginResult p2ten", waitForCallback("onLoginResult"));
        assertGone("loginTencent");
    }

    /** The two mended slips: register passed a null account; phone login reached nobody. */
    @Test
    public void tencentRegisterAndPhoneLoginReachTheGame() {
        initSdk();
        View root = openTencent();
        // This dialog proposes a server-made account in the same way as LoginDialog's register
        // view.
        String account = proposedAccount(root);
        tickAgreement(root);
        click(root, "sylevo_account_login_reg");
        assertEquals("onLoginResult " + account, waitForCallback("onLoginResult"));
        assertRegisterDialogShows(account);
        assertGone("loginTencent");

        callbacks.clear();
        click(openTencent(), "sylevo_img_verificationcode");
        // The phone view opens as its own fragment, tagged "2".
        View phone = dialogRoot(this.<DialogFragment>waitForFragment("2"));
        type(phone, "sylevo_phonenum_input", "13700000006");
        click(phone, "sylevo_btn_getverificationcode");
        type(phone, "sylevo_verificationcode_input", waitForSms("13700000006"));
        click(phone, "sylevo_btn_login_phonenum");
        assertEquals("onLoginResult m13700000006", waitForCallback("onLoginResult"));
        // Logging in closes the phone fragment along with its flow.
        assertGone("2");
    }
}
