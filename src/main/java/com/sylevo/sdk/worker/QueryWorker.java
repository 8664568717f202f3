/*
 * Polls the pay server for an order's result on its own looper thread, retrying every
 * REPORT_INTERVAL milliseconds up to LIMITED_COUNT_TIMES times per order. Callers post an order's
 * pay params JSON through checkOrderResult, using the order id's hashCode as the message what.
 * handleMessage counts attempts per key in workCounter and calls queryOrder. The HTTP callback for
 * that query runs on the main thread, reports the outcome and posts the next check back to this
 * thread. A success, or a failure on the final attempt, deletes the stored order and schedules the
 * next stored pay-failed order.
 */
package com.sylevo.sdk.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sylevo.PayParams;
import com.sylevo.TlSdk;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.WebPayPayquery;
import com.sylevo.sdk.net.http.Callback;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.sql.dao.Order;
import com.sylevo.sdk.sql.utils.OrderDbUtils;
import com.sylevo.sdk.statistics.util.ToastUtils;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.sdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动查单
 */
public class QueryWorker extends HandlerThread implements Handler.Callback {

    /**
     * Created in onLooperPrepared; every post method checks it for null and drops the message
     * until then.
     */
    private Handler worker;
    private static final int LIMITED_COUNT_TIMES = 5;
    /**
     * The what values 1 and 2 are used as message codes; handleMessage treats any other what as an
     * order id hash.
     */
    private static final int MSG_MEDIA_REPORT = 2;
    private static final int REMOVE_QUERY = 1;
    /**
     * Attempt count per order, keyed by String.valueOf of the order id hash; it is created and
     * used only on this looper thread.
     */
    private HashMap<String, AtomicInteger> workCounter;
    /**
     * Delay in milliseconds before each follow-up check or report.
     */
    public static final long REPORT_INTERVAL = 6000;
    /**
     * volatile so other threads read the current value through isStarted.
     */
    private volatile boolean isStarted = false;

    public QueryWorker(String name) {
        super(name);
    }

    @Override
    public synchronized void start() {
        // super.start throws if the thread was already started; the exception is swallowed and
        // isStarted keeps its earlier value.
        try {
            super.start();
            isStarted = true;
        }catch (Exception e){
        }
    }

    @Override
    protected void onLooperPrepared() {
        // The Handler is bound to this thread's looper with this as its callback, so handleMessage
        // runs here.
        worker = new Handler(getLooper(), this);
        if (workCounter == null) {
            workCounter = new HashMap<>();
        }
    }

    @Override
    public boolean quit() {
        // Returns false without stopping the looper, so the thread keeps running.
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REMOVE_QUERY:
                // The key is built the same way as the default branch's String.valueOf(msg.what),
                // so a later check for this order starts a fresh count at 1.
                workCounter.remove("" + msg.arg1);
                break;
            case MSG_MEDIA_REPORT:
                try{
                    // msg.obj is the pay params JSON; paymentChannel is read from the raw JSON,
                    // because the PayParams mapping is a separate object, and the report is sent
                    // as a success.
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String paymentChannel = object.optString("paymentChannel");
                    final PayParams payParams = JsonUtils.fromJson(msg.obj.toString(), PayParams.class);
                    if (payParams != null) {
                        setCheckout(payParams, paymentChannel, true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                if (null == msg.obj) {
                    break;
                }

                final String orderid = String.valueOf(msg.what);
                final String params = (String) msg.obj;
                // Example: the first check for an order finds no counter, stores 1 and queries
                // with count 1. Checks two to five increment the count to 2..5 and query. The
                // sixth check gets 6, which is above LIMITED_COUNT_TIMES, so it removes the
                // counter and pending checks instead of querying.
                AtomicInteger counter = workCounter.get(orderid);
                if (counter == null) {
                    workCounter.put(orderid, new AtomicInteger(1));
                    queryOrder(params, 1);
                } else {
                    int count = counter.incrementAndGet();
                    if (count > LIMITED_COUNT_TIMES) {
                        removeCounter(msg.what);
                    } else {
                        queryOrder(params, counter.get());
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Loads the first order whose report failed and schedules a success report for it after
     * REPORT_INTERVAL.
     */
    public void queryFailReportOrderInfo() {
        Logger.e("查询... (媒体失败订单)");
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(TlSdk.getInstance().getApplication());
        if (order != null){
            Logger.e("查到有媒体失败订单，发起上报, order.getOrderid = " + order.getOrderId());
            sendUpdateReportMessage(order.getOrderId().hashCode(), order.getPayParams(), REPORT_INTERVAL);
        }
    }

    /**
     * Cancels pending checks whose what is this order hash, then posts MSG_MEDIA_REPORT carrying
     * the hash in arg1.
     */
    private void sendUpdateReportMessage(int what, String params, long delay) {
        if (worker != null) {
            worker.removeMessages(what);
            Message message = Message.obtain(worker);
            message.what = MSG_MEDIA_REPORT;
            message.arg1 = what;
            message.obj = params;
            worker.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Replaces any pending check for the same order hash with one after delay ms, so repeated
     * calls leave at most one check queued.
     */
    public void checkOrderResult(int what, String params, long delay) {
        if (worker != null) {
            worker.removeMessages(what);
            Message message = Message.obtain(worker);
            message.what = what;
            message.obj = params;
            worker.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Drops queued checks for the order, then posts REMOVE_QUERY so the counter is cleared on the
     * looper thread that owns workCounter.
     */
    public void removeCounter(int what) {
        if (worker != null) {
            worker.removeMessages(what);
            Message message = Message.obtain(worker);
            message.what = REMOVE_QUERY;
            message.arg1 = what;
            message.sendToTarget();
        }
    }


    //删除数据库中的订单信息
    public void delDbPayOrderInfo(final PayParams payParams) {
        // Deletes the order row by id, then moves on to the next pay-failed order, so stored
        // orders are checked one after another.
        Logger.e("OrderDbUtils---删除订单信息:"+payParams.getOrderID());
        OrderDbUtils.getDefault().delOrderInfo(TlSdk.getInstance().getApplication(), payParams.getOrderID());
        delNextDbPayFailOrderInfo();
    }


    //查找下一个支付失败的订单并发起查询
    private void delNextDbPayFailOrderInfo(){
        Logger.e("OrderDbUtils---尝试寻找下一个订单");
        //查询，获取第一个符合条件的订单对应的字段
        Order nextFirstOrder = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(TlSdk.getInstance().getApplication());
        if (nextFirstOrder != null ){
            Logger.e("OrderDbUtils---删除下一个订单： orderid = " + nextFirstOrder.getOrderId() );
            // Scheduled through the query worker held by ConnectSdk, keyed by the order id hash
            // like every other check.
            ConnectSdk.getInstance().getQueryWorker().checkOrderResult(nextFirstOrder.getOrderId().hashCode(), nextFirstOrder.getPayParams(), REPORT_INTERVAL);
        }else{
            Logger.e("OrderDbUtils---找不到下一个要删除的订单");
        }
    }

    /**
     * Runs one pay query; count is the attempt number from handleMessage and decides whether a
     * failure is the final one.
     */
    private void queryOrder(final String payParams, final int count) {
        Logger.i("queryOrder: ");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(payParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Input that is not valid JSON, or that does not map to PayParams, ends polling for this
        // order with nothing rescheduled, and its counter stays in workCounter.
        if (null == jsonObject) {
            return;
        }
        final PayParams params = JsonUtils.fromJson(payParams, PayParams.class);
        if (params == null) {
            return;
        }

        final String paymentChannel  = jsonObject.optString("paymentChannel");
        // Posts op=Payquery with the order id and BaseInfo.gAppId.
        HttpUtils.getInstance().postPay_URL().addParams("op", "Payquery")
                .addParams("oi", params.getOrderID())
                .addParams("gmi", BaseInfo.gAppId)
                .build().execute(new Callback<WebPayPayquery>(WebPayPayquery.class) {

            @Override
            protected void onNext(final WebPayPayquery result) {
                // Result handling runs on the main thread; the checkOrderResult calls post back to
                // the worker looper.
                TlSdk.getInstance().runOnMainThread(TlSdk.getInstance().getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        if (null != result.getInfo()) {
                            // "1" sends result 10 with 支付成功, reports success, stops polling and
                            // deletes the stored order.
                            if (result.getInfo().getSuccess().equals("1")) {
                                ToastUtils.toastShow(TlSdk.getInstance().getActivity(), result.getMsg());
                                TlSdk.getInstance().onResult(10, "支付成功");
                                setCheckout(params, paymentChannel, true);
                                removeCounter(params.getOrderID().hashCode());
                                delDbPayOrderInfo(params);
                            } else if (result.getInfo().getSuccess().equals("0")) {
                                Logger.i("queryworker's count is " + count);
                                if (count == LIMITED_COUNT_TIMES) {
                                    setCheckout(params, paymentChannel, false);
                                    //查询次数达到最大值，删掉订单多余的订单
                                    delDbPayOrderInfo(params);
                                }
                                checkOrderResult(params.getOrderID().hashCode(), payParams, REPORT_INTERVAL);
                            }
                        }
                    }
                });
            }

            @Override
            protected void onError(int errorCode, String errorMsg, String errorMessage) {
                // A request error counts as one attempt, handled the same way as a "0" result.
                TlSdk.getInstance().runOnMainThread(TlSdk.getInstance().getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        Logger.i("queryworker's count is " + count);
                        if (count == LIMITED_COUNT_TIMES) {
                            setCheckout(params, paymentChannel, false);
                            //查询次数达到最大值，删掉订单多余的订单
                            delDbPayOrderInfo(params);
                        }
                        checkOrderResult(params.getOrderID().hashCode(), payParams, REPORT_INTERVAL);
                    }
                });
            }
        });
    }


    /**
     * The report is sent only while TlSdk has a user; otherwise it is skipped and only logged.
     */
    private void setCheckout(PayParams payParams, String paymentChannel, boolean isSuccess) {
        if (TlSdk.getInstance().getUser() != null ) {
            LogReportUtils.getDefault().onPayReport(payParams, paymentChannel, isSuccess);
            Logger.e("setCheckout is " + isSuccess);
        } else {
            Logger.e("TWSDK.getInstance().getUser() == null not onPayReport");
        }
    }


    public boolean isStarted() {
        return isStarted;
    }
}
