/*
 * Checks the pay-record screen reached from the account center's "充值记录" entry. A 30-yuan purchase
 * is made and marked paid on the fake backend, then the current month's total and single row are
 * read. The year and month popups of SelectPayRecordDialog then pick last year and a different
 * month, and the screen must show that month with a zero total and an empty list. popupList reads
 * the list inside the most recently shown PopupWindow.
 */
package com.sylevo.sdk.dialog;

import android.view.View;
import android.widget.ListView;

import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.bean.CommonPayParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Pay records, from the account center's "充值记录". */
public class PayRecordTest extends ContentTestBase {

    @Test
    public void theMonthsPaymentsAndTotalAreListedAndAnotherMonthIsQueried() {
        loginAs("p6payer", "pw123456");
        CommonPayParams p = new CommonPayParams();
        p.setProductName("300钻石");
        p.setPrice(30);
        ApiCommon.getInstance().pay(activity, p);
        waitForFragment("payDialog");
        List<String> orders = backend.orderIds();
        // Marks paid the order pay just created, the last one the backend holds.
        backend.markPaid(orders.get(orders.size() - 1));

        click(openAccountCenter(), "sylevo_tv_pay_record");
        final View root = dialogRoot((PayRecordFrgment) waitForFragment("payRecordFrgment"));
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so the screen shows month + 1: for January, month is 0 and
        // the date reads year-1.
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH); // 0-based
        waitUntil("this month's total", () -> "累计充值￥30".equals(text(root, "sylevo_pay_record_money")));
        assertEquals(year + "-" + (month + 1), text(root, "sylevo_pay_record_date"));
        ListView list = view(root, "sylevo_lv_pay_record");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("300钻石", text(row(list, 0), "sylevo_pay_record_title"));
        // The total shows whole yuan ("￥30"), while the row shows two decimals ("￥30.00").
        assertEquals("￥30.00", text(row(list, 0), "sylevo_tv_pay_record_money"));

        // pick last year and another month: nothing was paid then
        click(root, "sylevo_img_select");
        View picker = dialogRoot((SelectPayRecordDialog) waitForFragment("selectPayRecordDialog"));
        click(picker, "sylevo_rl_select_year");
        // Row 1 of the year popup is last year, as the next assertion confirms.
        tapRow(popupList(), 1);
        assertEquals((year - 1) + "年", text(picker, "sylevo_tv_select_year"));
        click(picker, "sylevo_rl_select_moon");
        // Always a month other than the current one: month 11 gives 0, and month 3 gives 4. The
        // popup row index is the 0-based month.
        int other = (month + 1) % 12;
        tapRow(popupList(), other);
        // Padded to two digits: other 0 shows "01月".
        assertEquals(String.format("%02d月", other + 1), text(picker, "sylevo_tv_select_moon"));
        click(picker, "sylevo_btn_getselect_payrecord_date");
        waitUntil("the other month", () -> ((year - 1) + "-" + (other + 1)).equals(text(root, "sylevo_pay_record_date")));
        assertEquals("累计充值￥0", text(root, "sylevo_pay_record_money"));
        assertEquals(0, list.getAdapter().getCount());
    }

    private static ListView popupList() {
        return view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                "sylevo_ls_select_payrecord_data");
    }
}
