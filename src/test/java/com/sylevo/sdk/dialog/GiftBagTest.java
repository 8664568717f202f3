/*
 * Covers the float menu's gift bags. GiftBagFragment lists three bags from the fake backend;
 * tapping a row shows its detail; a row's claim button shows a code, copies it, and triggers a
 * refetch of the list and the menu's red point; and the claimed-codes tab lists the code. The
 * detail, code and tab fragments sit in GiftBagDialog's child fragment manager, so they are found
 * with child rather than waitForFragment.
 */
package com.sylevo.sdk.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylevo.sdk.floatView.FloatView;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The float menu's gift bags. */
public class GiftBagTest extends ContentTestBase {

    @Before
    public void clearRedPoint() {
        // FloatView is a shared singleton, so the red point is switched off first; the later wait
        // for a visible red dot then passes only if the claim turned it back on.
        FloatView.getInstance().setRedPoint(false);
    }

    @Test
    public void claimingAGiftShowsTheCodeMarksTheBagClaimedAndListsTheCode() {
        loginAs("p6gift", "pw123456");
        final View menu = openMenu();
        click(menu, "sylevo_rbtn_float_package_left");
        GiftBagDialog dialog = waitForFragment("giftBagDialog");
        GiftBagFragment bags = child(dialog, "giftBagFragment");
        final ListView list = view(bags.getView(), "sylevo_lv_gift_bag");
        waitForRows(list, 3);
        // The third bag is shown as all claimed, with its button disabled.
        assertButton(list, 2, "已领完", false);
        assertButton(list, 0, "领取", true);

        // Tapping the row itself, not its button, opens the detail dialog.
        tapRow(list, 1);
        final View detail = dialogRoot((GiftContentDialog) child(dialog, "giftContentDialog"));
        assertEquals("每日礼包", text(detail, "sylevo_tv_gift_name_detail"));
        assertEquals("体力x50", text(detail, "sylevo_tv_gift_content_detail"));
        waitUntil("bag image", () -> ((ImageView) view(detail, "sylevo_gift_gameicon_detail")).getDrawable() != null);
        click(detail, "sylevo_iv_close_dia");

        // row binds a fresh view through the adapter, so clicking its button runs the listener the
        // adapter attached.
        click(row(list, 0), "sylevo_btn_getgift");
        GetGiftCodeDialog codeDialog = child(dialog, "getGiftCodeDialog");
        View codeRoot = dialogRoot(codeDialog);
        String code = text(codeRoot, "sylevo_tv_gift_code_show");
        assertTrue(code, code.startsWith("G1"));
        click(codeRoot, "sylevo_btn_copy_gift_code");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("礼包码已复制", latestToast());

        // the list is refetched: the claimed bag can't be claimed again, the others keep their state
        waitUntil("bag claimed", () -> "已领取".equals(text(row(list, 0), "sylevo_btn_getgift")));
        // All three bags stay listed; only bag 0's button changes to claimed and disabled.
        assertButton(list, 0, "已领取", false);
        assertButton(list, 1, "领取", true);
        // the claim refreshes the float menu's red point (bag 2 is still unclaimed)
        waitUntil("red point", () -> view(menu, "sylevo_iv_red_dot").getVisibility() == View.VISIBLE);

        view(dialogRoot(dialog), "sylevo_rb_select_case_number").performClick(); // a tab: no click listener of its own
        NumberCaseFrgment claimed = child(dialog, "numberCaseFrgment");
        ListView codes = view(claimed.getView(), "sylevo_lv_number_case");
        waitForRows(codes, 1);
        assertEquals(code, text(row(codes, 0), "sylevo_tv_gift_code"));
    }

    @Test
    public void aBagsDetailComesBackWhenTheActivityIsRecreated() {
        loginAs("p6late", "pw123456");
        click(openMenu(), "sylevo_rbtn_float_package_left");
        GiftBagDialog dialog = waitForFragment("giftBagDialog");
        ListView list = view(child(dialog, "giftBagFragment").getView(), "sylevo_lv_gift_bag");
        waitForRows(list, 3);
        tapRow(list, 1);
        child(dialog, "giftContentDialog");
        // Recreating destroys the old activity, so the field must point at the new instance before
        // fragments are looked up again.
        controller.recreate(); // e.g. the screen turns
        activity = controller.get();
        dialog = waitForFragment("giftBagDialog");
        // The detail child dialog is restored with the activity, without the row being tapped
        // again.
        assertEquals("每日礼包", text(dialogRoot((GiftContentDialog) child(dialog, "giftContentDialog")), "sylevo_tv_gift_name_detail"));
    }

    /**
     * Checks the claim button's label and enabled state on a freshly bound row.
     */
    private static void assertButton(ListView list, int position, String label, boolean enabled) {
        View row = row(list, position);
        assertEquals(label, text(row, "sylevo_btn_getgift"));
        assertEquals(enabled, view(row, "sylevo_btn_getgift").isEnabled());
    }
}
