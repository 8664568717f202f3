package com.sylevo.sdk.sql.utils;

import android.content.Context;

import com.sylevo.sdk.sql.MyDatabaseHelper;
import com.sylevo.sdk.sql.dao.Order;
import com.sylevo.sdk.sql.dao.OrderDaoImpl;

/**
 * Local order table. is_media_report 0 = a pay order awaiting its result, 1 = a media report
 * awaiting upload.
 */
public class OrderDbUtils {
    private static volatile OrderDbUtils mInstance;

    public static OrderDbUtils getDefault() {
        if (mInstance == null) {
            synchronized (OrderDbUtils.class) {
                if (mInstance == null) {
                    mInstance = new OrderDbUtils();
                }
            }
        }
        return mInstance;
    }

    public void saveOrderInfo(Context context, Order order) {
        new OrderDaoImpl(context).add(order);
    }

    public Order queryFirstOrderInfoByOrderId(Context context, String orderId, int isMediaReport) {
        return new OrderDaoImpl(context).queryFirst(MyDatabaseHelper.ORDER_ID + "=? and "
                + MyDatabaseHelper.ORDER_IS_MEDIA_REPORT + "=?", new String[]{orderId, String.valueOf(isMediaReport)});
    }

    public void delOrderInfo(Context context, String orderId, int isMediaReport) {
        new OrderDaoImpl(context).delete(orderId, isMediaReport);
    }

    /**
     * Deletes the pay-order row (is_media_report 0).
     */
    public void delOrderInfo(Context context, String orderId) {
        delOrderInfo(context, orderId, 0);
    }

    /**
     * First media report not yet uploaded, or null.
     */
    public Order queryFirstOrderInfoByReportFail(Context context) {
        return new OrderDaoImpl(context).queryFirst(MyDatabaseHelper.ORDER_IS_MEDIA_REPORT + "=?", new String[]{"1"});
    }

    /**
     * First pay order whose result is still unknown, or null.
     */
    public Order queryFirstOrderInfoByPayFail(Context context) {
        return new OrderDaoImpl(context).queryFirst(MyDatabaseHelper.ORDER_IS_MEDIA_REPORT + "=?", new String[]{"0"});
    }
}
