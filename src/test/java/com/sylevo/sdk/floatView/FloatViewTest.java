/*
 * Checks the float button that comes with login. ApiCommon's hide, show and logout calls switch
 * its visibility, and logout also ends the backend session. A tap opens the menu on the button's
 * side, and its entries open the account, customer-service and gift-bag dialogs. Dragged past the
 * parent's middle, the button snaps to the right edge; the right menu then opens, and its account
 * entry logs out and hides the button. drag builds the touch sequence for that move.
 */
package com.sylevo.sdk.floatView;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solvovex.sdk.ApiCommon;
import com.sylevo.sdk.dialog.AccountDialog;
import com.sylevo.sdk.dialog.AccountTestBase;
import com.sylevo.sdk.utils.RUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FloatViewTest extends AccountTestBase {

    @Test
    public void buttonComesWithLoginAndApiCommonHidesShowsAndLogsOut() {
        loginAs("fv_api", "123456");
        View button = floatButton();
        assertEquals(View.VISIBLE, button.getVisibility());
        ApiCommon.getInstance().hideFloatView();
        assertEquals(View.GONE, button.getVisibility());
        ApiCommon.getInstance().showFloatView();
        assertEquals(View.VISIBLE, button.getVisibility());

        ApiCommon.getInstance().logout(activity);
        // Logout reports code 8, and the button is hidden with it.
        assertEquals("onLogoutResult 8", waitForCallback("onLogoutResult"));
        assertEquals(View.GONE, button.getVisibility());
        assertFalse(backend.isLoggedIn("fv_api"));
    }

    @Test
    public void tapOpensTheMenuOfTheButtonsSideAndItsEntriesWork() {
        loginAs("fv_menu", "123456");
        // The red dot is switched on before the menu opens, so the later check shows that opening
        // the package entry hides it.
        FloatView.getInstance().setRedPoint(true);
        View left = openMenu();
        // A fresh button sits on the left, so the left radio group is the menu that opens.
        assertEquals(RUtils.addRInfo("id", "sylevo_rg_float_radiogroup_left"), left.getId());
        click(left, "sylevo_rbtn_float_account_left");
        assertTrue(waitForFragment("userCenterDialog") instanceof AccountDialog);
        // openMenu is called again for each entry, so every click works on a freshly opened menu.
        click(openMenu(), "sylevo_rbtn_float_gift_left");
        waitForFragment("contactCustomerServicesDialog");
        left = openMenu();
        click(left, "sylevo_rbtn_float_package_left");
        waitForFragment("giftBagDialog");
        assertEquals(View.INVISIBLE, view(left, "sylevo_iv_red_dot").getVisibility());

        // Dragged past the middle, the button snaps to the right edge and opens the right menu.
        View button = floatButton();
        View parent = (View) button.getParent();
        // The move is half the parent's width, e.g. 540 px in a 1080 px parent, starting from x=10
        // inside the button.
        drag(button, parent.getWidth() / 2f);
        idle(50);
        // After snapping, the left edge equals the parent width minus the button width, i.e. the
        // button sits flush with the right edge.
        assertEquals(parent.getWidth() - button.getWidth(), button.getLeft());
        View right = openMenu();
        assertEquals(RUtils.addRInfo("id", "sylevo_rg_float_radiogroup_right"), right.getId());
        click(right, "sylevo_rbtn_float_account_right");
        assertEquals("onLogoutResult 8", waitForCallback("onLogoutResult"));
        assertEquals(View.GONE, button.getVisibility());
        assertFalse(backend.isLoggedIn("fv_menu"));
    }

    /**
     * Sends down, move and up events that share one downTime, 10 ms apart, moving dx along x at
     * y=10 in the view's own coordinates.
     */
    private static void drag(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
    }
}
