/*
 * Records and clears pay orders whose media data report failed, keeping them in the local order
 * database under report flag 1. A single shared instance is created on the first getInstance call.
 * The add and remove paths both end by asking the connection query worker to look up failed-report
 * orders again, so the worker sees the table after each change.
 */
package com.sylevo.logreport;

import com.sylevo.PayParams;
import com.sylevo.TlSdk;
import com.sylevo.connect.ConnectSdk;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.sql.dao.Order;
import com.sylevo.sdk.sql.utils.OrderDbUtils;
import com.sylevo.sdk.utils.JsonUtils;

/**
 * 本地订单处理类
 *
 */
public class LogReportOrderUtils {

    private static LogReportOrderUtils instance;

    public static LogReportOrderUtils getInstance() {
        if (instance == null) {
            instance = new LogReportOrderUtils();
        }
        return instance;
    }


    /**
     * 添加一个数据日志上报失败的信息
     */
    public void addMediaReportOrderInfoToDBForFail(PayParams twPayParams) {
        Logger.e("添加一个媒体失败订单");
        // A null order returns before the worker refresh below.
        if (twPayParams == null) {
            Logger.i("addMediaReportOrderInfoToDBForFail but twPayParams is null");
            return;
        }
        // Only inserts when no flag-1 row exists for this order ID, so repeated failures for one
        // order leave a single record.
        if (OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(TlSdk.getInstance().getApplication(),twPayParams.getOrderID(), 1) == null) {
            Order order = new Order();
            order.setOrderId(twPayParams.getOrderID());
            order.setIsMediaReport(1);
            order.setPayParams(JsonUtils.toJson(twPayParams));
            OrderDbUtils.getDefault().saveOrderInfo(TlSdk.getInstance().getApplication(), order);
            Logger.e("添加一个媒体失败订单,  添加成功");
        }

        ConnectSdk.getInstance().getQueryWorker().queryFailReportOrderInfo();
    }

    /**
     * 删除一个数据日志上报失败的信息
     */
    public void removeMediaReportOrderInfoToDB(String orderId) {
        Logger.e("尝试删除一个媒体订单 orderId = " + orderId);
        if (OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(TlSdk.getInstance().getApplication(),orderId, 1) != null) {
            Logger.e("找到这个一个媒体订单马上删除 orderId = " + orderId);
            OrderDbUtils.getDefault().delOrderInfo(TlSdk.getInstance().getApplication(), orderId, 1);
        }
        ConnectSdk.getInstance().getQueryWorker().queryFailReportOrderInfo();

    }



}
