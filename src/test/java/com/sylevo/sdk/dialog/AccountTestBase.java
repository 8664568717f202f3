package com.sylevo.sdk.dialog;

import android.view.View;
import android.widget.PopupWindow;

import com.sylevo.testing.SdkTestBase;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the float-button and account-center tests: the button, its menu and the account center. */
public abstract class AccountTestBase extends SdkTestBase {

    protected View floatButton() {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(android.R.id.content).findViewsWithText(found, "悬浮球", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** Taps the float button and returns the content of the menu it opens. */
    protected View openMenu() {
        assertTrue(floatButton().performClick());
        idle(20);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView();
    }

    /** The account center, opened from the (left) float menu's account entry. */
    protected View openAccountCenter() {
        click(openMenu(), "sylevo_rbtn_float_account_left");
        return dialogRoot((AccountDialog) waitForFragment("userCenterDialog"));
    }
}
