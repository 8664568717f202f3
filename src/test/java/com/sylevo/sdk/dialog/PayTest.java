/*
 * Exercises the SDK's pay flow on Robolectric. ApiCommon.pay makes an order on the fake backend
 * and opens "payDialog", or "paydialogzfb" when only one data option is set; a pay option then
 * leads to a web page, an app, QR polling, or a toast. Results reach the game as onPayResult after
 * a Payquery. Orders stay in the local database until the QueryWorker, driven on its own looper by
 * advanceWorker, settles them. ReportPlugin records order and pay reports and can fail one upload,
 * so resending can be tested. logIn resets the plugin, the order table and the pay switches before
 * each test.
 */
package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.bean.CommonPayParams;
import com.sylevo.PayParams;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.logreport.LogReportAdapter;
import com.sylevo.logreport.LogReportOrderUtils;
import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.activity.WebReActivity;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.sql.MyDatabaseHelper;
import com.sylevo.sdk.sql.dao.Order;
import com.sylevo.sdk.sql.dao.OrderDaoImpl;
import com.sylevo.sdk.sql.utils.OrderDbUtils;
import com.sylevo.testing.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay: ApiCommon.pay → order → PayDialog / PayDialogZFB → pay method → Payquery → onPayResult, and the QueryWorker. */
public class PayTest extends SdkTestBase {

    /**
     * The package installApp registers so the SDK treats that app as present; tests that skip
     * installApp take the no-app path.
     */
    private static final String ALIPAY = "com.eg.android.AlipayGphone";

    /** A media report plugin (manifest value "LogReportSDK"); a failed upload is kept through LogReportOrderUtils, as plugins do. */
    public static class ReportPlugin extends LogReportAdapter {
        /**
         * A synchronized list, since reports may be added while count iterates; iteration must
         * hold the list's lock, which count takes.
         */
        static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
        /**
         * One-shot: the next onPayReport clears it and keeps that report as failed.
         */
        static volatile boolean failNextPayReport;

        @Override public void initLogReport(Context context) { }
        @Override public void onRegisterReport(Activity activity, String... t) { }
        @Override public void onRegisterErrorReport(int code, String msg, String... t) { }
        @Override public void onLoginReport(LoginReturn loginReturn) { }
        @Override public void onGetOrderReport(PayParams p) { reports.add("order " + p.getOrderID()); }

        @Override
        public void onPayReport(PayParams p, String data, boolean success) {
            reports.add("pay " + p.getOrderID() + " " + success);
            // A failed upload is kept in the database for the QueryWorker to send again; a
            // successful one deletes any kept row for the order.
            if (failNextPayReport) {
                failNextPayReport = false;
                LogReportOrderUtils.getInstance().addMediaReportOrderInfoToDBForFail(p);
            } else {
                LogReportOrderUtils.getInstance().removeMediaReportOrderInfoToDB(p.getOrderID());
            }
        }
    }

    @Before
    public void logIn() {
        ReportPlugin.reports.clear();
        ReportPlugin.failNextPayReport = false;
        putMetaData(ReportPlugin.class.getName(), "LogReportSDK");
        // Three data options give "payDialog" with several choices; tests that set only "ymStr"
        // get "paydialogzfb" instead.
        backend.setDataOptions("ymStr", "htmStr", "hbStr");
        backend.setPaySwitch("ali_switch", null);
        backend.setPaySwitchCode("ali_switch", null);
        // Deletes every stored order, so localOrder and the row count see only this test's orders.
        MyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete(MyDatabaseHelper.TABLE_NAME, null, null);
        loginAs("payer01", "pay123456");
    }

    @Test
    public void webPageBackQueriesTheOrderUnpaidGives11ThenTheWorkerFindsItPaidAndGives10() {
        installApp(ALIPAY);
        DialogFragment dialog = openPay("payDialog");
        String oi = lastOrder();
        option(dialog, "支付宝").performClick();
        Intent web = webPage();
        assertEquals(backend.baseUrl() + "/pay.html?oi=" + oi, web.getStringExtra("pay_url"));
        // The page comes back RESULT_CANCELED, so only the server's unpaid answer decides the
        // outcome.
        backFromWebPage(web);
        // The page's back (33) ends only in a Payquery: the server's "unpaid" decides, so the game gets 11.
        assertEquals("onPayResult 11", waitForCallback("onPayResult"));
        assertEquals("支付失败", latestToast());
        // After a pause, still exactly one result and one query: the back did not also report on
        // its own.
        idle(300);
        assertEquals(1, count(callbacks, "onPayResult"));
        assertEquals(1, backend.payQueries(oi));
        assertNotNull(localOrder(oi));

        backend.markPaid(oi);
        // The worker's second Payquery, 6 s later, finds the order paid; it sends 10, drops the
        // local order and reports the payment once.
        requery(oi, 2);
        waitUntil("worker's 10", () -> count(callbacks, "onPayResult") == 2);
        assertEquals("onPayResult 10", callbacks.get(callbacks.size() - 1));
        assertNull(localOrder(oi));
        assertEquals(1, count(ReportPlugin.reports, "pay " + oi + " true"));
    }

    @Test
    public void alipayOnlyDialogPaidOnTheWebPageGives10AndAFailedPayReportIsSentAgain() {
        installApp(ALIPAY);
        backend.setDataOptions("ymStr");
        DialogFragment dialog = openPay("paydialogzfb");
        String oi = lastOrder();
        click(dialogRoot(dialog), "sylevo_btn_go_to_pay");
        assertNotNull(localOrder(oi));
        Intent web = webPage();
        backend.markPaid(oi);
        // Set just before the return, so it is the payment report for this order that fails.
        ReportPlugin.failNextPayReport = true;
        backFromWebPage(web);
        assertEquals("onPayResult 10", waitForCallback("onPayResult"));
        assertEquals("支付成功", latestToast());
        idle(200);
        assertNull(localOrder(oi));
        assertEquals(1, count(callbacks, "onPayResult"));
        // The order report goes out once, from the dialog, and only for channel 1/68 with a Jrtt app id.
        boolean orderReport = (BaseInfo.isChannelId_1() || BaseInfo.isChannelId_68())
                && ConfigManager.getInstance().getMetaDataBean().hasJrttAppId();
        assertEquals(orderReport ? 1 : 0, count(ReportPlugin.reports, "order " + oi));

        // The plugin's upload failed: the report is kept and the QueryWorker sends it again 6 s later.
        assertEquals(1, count(ReportPlugin.reports, "pay " + oi + " true"));
        // With flag 1 the lookup finds the kept report row, while flag 0 (localOrder) already
        // finds no pending order.
        assertNotNull(OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(activity, oi, 1));
        // 6000 ms on the worker's looper is enough for it to resend the kept report and then
        // delete it.
        advanceWorker(6000);
        waitUntil("report sent again", () -> count(ReportPlugin.reports, "pay " + oi + " true") == 2);
        assertNull(OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(activity, oi, 1));
    }

    @Test
    public void alipayStandInAnswerLeavesTheOrderUnpaid11ThenFiveRequeriesSixSecondsApart() {
        backend.setDataOptions("ymStr");
        backend.setPaySwitch("ali_switch", "AliAppOfficial");
        installApp(ALIPAY);
        DialogFragment dialog = openPay("paydialogzfb");
        String oi = lastOrder();
        // MobileSecurePayer → PayTask stand-in answers resultStatus 6001 (cancel) → Payquery → unpaid.
        click(dialogRoot(dialog), "sylevo_btn_go_to_pay");
        assertEquals("onPayResult 11", waitForCallback("onPayResult"));
        assertEquals("支付失败", latestToast());
        assertEquals(1, backend.payQueries(oi));
        assertNotNull(localOrder(oi));
        // Queries 2 to 5 leave the order in place; 1 from the button plus 5 worker requeries gives
        // the 6 counted below.
        for (int n = 2; n <= 5; n++) {
            requery(oi, n);
            assertNotNull("kept while re-querying", localOrder(oi));
        }
        // After the sixth query the worker drops the order and reports the payment as failed once.
        requery(oi, 6);
        waitUntil("order dropped after the 5th re-query", () -> localOrder(oi) == null);
        assertEquals(1, count(ReportPlugin.reports, "pay " + oi + " false"));
        // Two more 6 s steps cause no further query and no second onPayResult once the order is
        // dropped.
        advanceWorker(6000);
        advanceWorker(6000);
        idle(300);
        assertEquals(6, backend.payQueries(oi));
        assertEquals(1, count(callbacks, "onPayResult"));
    }

    @Test
    public void withoutTheAppTheQrCodeIsPolledUntilTheOrderIsPaid() {
        // With no app installed, this switch code makes the pay option show the QR layout and poll
        // instead.
        backend.setPaySwitchCode("ali_switch", "w_ym");
        DialogFragment dialog = openPay("payDialog");
        String oi = lastOrder();
        option(dialog, "支付宝").performClick(); // no Alipay app: the switch's QR op
        waitUntil("first poll", () -> backend.payQueries(oi) == 1);
        assertEquals(View.VISIBLE, view(dialog.getView(), "sylevo_ll_saoma").getVisibility());
        idle(100);
        assertEquals(0, count(callbacks, "onPayResult")); // unpaid while polling: waits
        backend.markPaid(oi);
        // Polling runs on the main looper; 5 s later the next poll finds the order paid, making 2
        // queries in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("onPayResult 10", waitForCallback("onPayResult"));
        assertEquals(2, backend.payQueries(oi));

        // the dialog's view goes without dismiss (its Activity is destroyed): the polling stops with it
        DialogFragment next = openPay("payDialog");
        String oi2 = lastOrder();
        option(next, "支付宝").performClick();
        waitUntil("first poll", () -> backend.payQueries(oi2) == 1);
        // Removes the fragment without dismissing it; 11 s of main-looper time must then bring no
        // second poll.
        activity.getFragmentManager().beginTransaction().remove(next).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        idle(200);
        assertEquals(1, backend.payQueries(oi2));
    }

    @Test
    public void payDialogChecksBlankAppIdNoOptionsAndBackKey() {
        // gAppId is static, so the finally block restores it even if an assertion fails.
        String appId = BaseInfo.gAppId;
        BaseInfo.gAppId = "";
        try {
            int orders = backend.orderIds().size(), inits = backend.requestCount("init");
            pay();
            waitUntil("order", () -> backend.orderIds().size() > orders);
            // With a blank app id the order is still created, init is requested again, and no
            // dialog or result follows.
            waitUntil("platform init again", () -> backend.requestCount("init") > inits);
            idle(200);
            assertNull(activity.getFragmentManager().findFragmentByTag("payDialog"));
            assertEquals(0, count(callbacks, "onPayResult"));
        } finally {
            BaseInfo.gAppId = appId;
        }

        // No data options: the dialog opens with an error toast and no choices, and back then
        // gives 33 exactly once.
        backend.setDataOptions((String[]) null);
        DialogFragment dialog = openPay("payDialog");
        assertEquals("支付异常,请联系客服", latestToast());
        assertEquals(0, ((ViewGroup) view(dialog.getView(), "sylevo_ll_pay_select_content")).getChildCount());
        // Back goes as ACTION_UP straight to the dialog's window.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("onPayResult 33", waitForCallback("onPayResult"));
        assertEquals(1, count(callbacks, "onPayResult"));
    }

    @Test
    public void missingAppsAreToldAndFastTapsStartOnePayment() {
        DialogFragment dialog = openPay("payDialog");
        String oi = lastOrder();
        option(dialog, "微信").performClick();
        waitUntil("WeChat toast", () -> "您的手机没有安装微信".equals(latestToast()));
        idle(400);
        View alipay = option(dialog, "支付宝");
        alipay.performClick();
        alipay.performClick();
        waitUntil("Alipay toast", () -> "您的手机没有安装支付宝".equals(latestToast()));
        idle(300);
        click(dialog.getView(), "sylevo_tv_service_name"); // a label: starts no payment
        idle(300);
        int rows = 0; // each payment started saves the order once
        for (Order o : new OrderDaoImpl(activity).query()) {
            rows += oi.equals(o.getOrderId()) ? 1 : 0;
        }
        // 2 rows: one for the WeChat attempt and one for the double-tapped "支付宝" option, which
        // started only one payment.
        assertEquals(2, rows);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        assertEquals(0, count(callbacks, "onPayResult"));
    }

    private void pay() {
        CommonPayParams p = new CommonPayParams();
        p.setProductId("p6");
        p.setProductName("60钻石");
        p.setProductDesc("60钻石");
        p.setPrice(6);
        p.setServerId("1");
        p.setServerName("一区");
        p.setRoleId("r1");
        p.setRoleName("勇者");
        p.setRoleLevel(10);
        // System.nanoTime makes each call's CP order id unique, so repeated pay calls are never
        // treated as duplicates.
        p.setOrderID("cp-" + System.nanoTime());
        ApiCommon.getInstance().pay(activity, p);
    }

    private DialogFragment openPay(String tag) {
        pay();
        return waitForFragment(tag);
    }

    /**
     * Finds the choice whose text equals label; every child is cast to TextView, and an unknown
     * label fails with AssertionError.
     */
    private static View option(DialogFragment dialog, String label) {
        ViewGroup box = view(dialog.getView(), "sylevo_ll_pay_select_content");
        for (int i = 0; i < box.getChildCount(); i++) {
            if (label.equals(((TextView) box.getChildAt(i)).getText().toString())) {
                return box.getChildAt(i);
            }
        }
        throw new AssertionError("no option " + label);
    }

    /**
     * Waits for the startActivityForResult launch, consumes it, and requires WebReActivity.
     */
    private Intent webPage() {
        final ShadowActivity host = shadowOf(activity);
        waitUntil("web page", () -> host.peekNextStartedActivityForResult() != null);
        Intent web = host.getNextStartedActivityForResult().intent;
        assertEquals(WebReActivity.class.getName(), web.getComponent().getClassName());
        return web;
    }

    /** As on a device: the game is in the background while the page is on top; back on the page; the game gets the page's result. */
    private void backFromWebPage(Intent web) {
        // Puts the game through pause, stop and state saving, as when another activity covers it
        // on a device.
        controller.pause().stop().saveInstanceState(new Bundle());
        WebReActivity page = Robolectric.buildActivity(WebReActivity.class, web).setup().get();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        idle(100);
        controller.restart();
        // The page finished on back, so the game receives RESULT_CANCELED with no data before it
        // resumes.
        shadowOf(activity).receiveResult(web, Activity.RESULT_CANCELED, null);
        controller.resume();
    }

    /** Moves the clock on the QueryWorker's own looper, then waits for Payquery number n of oi. */
    private void requery(String oi, int n) {
        advanceWorker(6000);
        waitUntil("Payquery " + n, () -> backend.payQueries(oi) == n);
        idle(100);
    }

    private static void advanceWorker(long ms) {
        // The QueryWorker has its own looper; idling the main looper would not move its delayed
        // requeries.
        shadowOf(ConnectSdk.getInstance().getQueryWorker().getLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String lastOrder() {
        List<String> ids = backend.orderIds();
        // The last order on the backend is the one just made; this throws if the backend holds
        // none.
        return ids.get(ids.size() - 1);
    }

    private static Order localOrder(String oi) {
        // Flag 0 finds the pending order row, the one the worker re-queries and deletes once
        // settled.
        return OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(RuntimeEnvironment.getApplication(), oi, 0);
    }

    /**
     * Counts lines starting with prefix, under the list's lock, as iterating a synchronized list
     * requires.
     */
    private static int count(List<String> lines, String prefix) {
        int n = 0;
        synchronized (lines) {
            for (String line : lines) {
                n += line.startsWith(prefix) ? 1 : 0;
            }
        }
        return n;
    }

    private static void installApp(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // Registers the package with Robolectric's shadow package manager, so the SDK's
        // installed-app check finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }
}
