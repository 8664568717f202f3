/*
 * Checks the red-packet logo on the float button across two sessions. With red packets on in the
 * backend, login must store the four logo URLs through HBFileUtils, and the button must show a
 * bitmap set in code. After logout, with red packets switched off and a second account logged in
 * through the login dialog, the button shows a resource drawable again. The @After step clears the
 * static BaseInfo fields and calls sethongbao on the float view singleton, so this state does not
 * carry into other tests.
 */
package com.sylevo.sdk.hongbao;

import android.app.DialogFragment;
import android.view.View;
import android.widget.ImageButton;

import com.solvovex.sdk.ApiCommon;
import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.testing.SdkTestBase;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedPacketTest extends SdkTestBase {

    @After
    public void activityOver() {
        // These fields are static and survive between tests, so they are reset here.
        BaseInfo.activity_status = BaseInfo.status = 0;
        BaseInfo.activity_type = BaseInfo.logo_url_big = BaseInfo.logo_url_big_red = BaseInfo.logo_url_small = BaseInfo.logo_url_small_red = null;
        // Runs after the fields are cleared, so the float view singleton sees the reset values.
        FloatView.getInstance().sethongbao();
    }

    /** Waits until the float button shows a red-packet logo (a bitmap set in code: no resource id, -1) or not. */
    private void waitForLogo(final boolean shown) {
        waitUntil("red-packet logo " + shown, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ArrayList<View> found = new ArrayList<>();
                // The button is found by its content description; get(0) assumes at least one
                // match.
                activity.getWindow().getDecorView().findViewsWithText(found, "悬浮球", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                // getCreatedFromResId returns -1 when the drawable was not loaded from a resource,
                // so comparing that with shown lets one poll wait for either state.
                return (shadowOf(((ImageButton) found.get(0)).getDrawable()).getCreatedFromResId() == -1) == shown;
            }
        });
    }

    @Test
    public void afterLoginTheLogosAreSavedAndTheFloatButtonShowsThem() {
        backend.setRedPacket(true);
        loginAs("hb01", "secret1");
        waitForLogo(true);
        assertTrue(HBManager.isHongBaoOpen());
        // Each logo URL must have a stored file; the URL doubles as the failure message.
        for (String url : new String[]{BaseInfo.logo_url_big, BaseInfo.logo_url_big_red, BaseInfo.logo_url_small, BaseInfo.logo_url_small_red}) {
            assertNotNull(url, HBFileUtils.get(url));
        }

        // switched off, then another account on the same screen: the plain button again
        ApiCommon.getInstance().logout(activity);
        waitForCallback("onLogoutResult");
        // Switched off before the next login, so the new session's answer has no red packet.
        backend.setRedPacket(false);
        backend.createAccount("hb02", "secret1");
        ApiCommon.getInstance().login(activity);
        View login = dialogRoot((DialogFragment) waitForFragment("loginDialog"));
        type(login, "sylevo_account_login_account", "hb02");
        type(login, "sylevo_account_login_password", "secret1");
        // The second account logs in through the dialog's own fields instead of loginAs.
        click(login, "sylevo_btn_login_account");
        waitForCallback("onLoginResult");
        waitForLogo(false);
        assertFalse(HBManager.isHongBaoOpen());
    }
}
