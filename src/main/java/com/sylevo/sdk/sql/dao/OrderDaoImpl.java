/*
 * SQLite implementation of OrderDao over the shared MyDatabaseHelper, mapping Order objects to
 * rows of sylevo_order_table. Each method opens the database from the helper for its own
 * statements. replace wraps a clear-and-insert in a transaction. queryFirst reads a single row for
 * an arbitrary where clause. All DAO objects go through the same helper singleton, so they share
 * one database.
 */
package com.sylevo.sdk.sql.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylevo.sdk.sql.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public  class OrderDaoImpl implements OrderDao {

    MyDatabaseHelper myDatabaseHelper;

    /**
     * Any context works; the helper singleton keeps the first one it was created with.
     */
    public OrderDaoImpl(Context context) {
        myDatabaseHelper = MyDatabaseHelper.getInstance(context);
    }

    @Override
    public void add(Order order) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        // 组装数据
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
        values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
        values.put(MyDatabaseHelper.ORDER_TYPE, order.getType());
        values.put(MyDatabaseHelper.ORDER_IS_MEDIA_REPORT, order.getIsMediaReport());
        // The id column is left to autoincrement; the row id that insert returns is discarded, so
        // the Order's id field is unchanged.
        db.insert(MyDatabaseHelper.TABLE_NAME, null, values);
        values.clear();


    }

    @Override
    public void delete(String orderId, int isReport) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        // Both conditions must hold. isReport is bound as text, so 1 becomes "1", which SQLite
        // converts to match the integer column; rows with the same id but another flag stay.
        db.delete(MyDatabaseHelper.TABLE_NAME, MyDatabaseHelper.ORDER_ID
                + "=? and " + MyDatabaseHelper.ORDER_IS_MEDIA_REPORT +"=?", new String[]{orderId, ""+isReport});

    }


    @Override
    public void update(Order order) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        //按order_id更新
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
        values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
        values.put(MyDatabaseHelper.ORDER_TYPE, order.getType());
        values.put(MyDatabaseHelper.ORDER_IS_MEDIA_REPORT, order.getIsMediaReport());
        // Every row with this order_id gets all four columns rewritten, including order_id itself
        // with the same value.
        db.update(MyDatabaseHelper.TABLE_NAME, values,
                MyDatabaseHelper.ORDER_ID + "=?"
                , new String[]{String.valueOf(order.getOrderId())});
        values.clear();
    }

    @Override
    public List<Order> query() {
        SQLiteDatabase db = myDatabaseHelper.getReadableDatabase();
        // 查询全部数据
        Cursor cursor = db.query(MyDatabaseHelper.TABLE_NAME, null, null,
                null, null, null, null);
        List<Order> orders =null;
        if (cursor != null ) {
            orders = new ArrayList<>();
            // Only id, order_id and pay_params are copied, so returned orders have null type and
            // isMediaReport 0; an empty table gives an empty list.
            while (cursor.moveToNext()) {
                Order order = new Order();
                order.setId(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.SYLEVO_ID)));
                order.setOrderId(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_ID)));
                order.setPayParams(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_PAYPARAMS)));
                orders.add(order);
            }
        }
        cursor.close();
        return orders;
    }



    /**
     * 查询满足条件的第一个
     * @param selection
     * @return
     */
    public Order queryFirst(String selection, String[] selectionArgs) {
        // selection is a where clause with ? placeholders bound from selectionArgs. Only the first matching row
        // is read, and null is returned when none match.
        SQLiteDatabase db = myDatabaseHelper.getReadableDatabase();
        // 查询第一行数据
        Cursor cursor = db.query(MyDatabaseHelper.TABLE_NAME, null, selection, selectionArgs,
                null, null, null);
        // moveToFirst is false when nothing matches; for example, queryFirst("order_id=?", new
        // String[]{"A1"}) returns the first A1 row with all five fields, or null.
        if (cursor != null && cursor.moveToFirst()) {
            Order order = new Order();
            order.setId(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.SYLEVO_ID)));
            order.setOrderId(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_ID)));
            order.setPayParams(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_PAYPARAMS)));
            order.setType(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_TYPE)));
            order.setIsMediaReport(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.ORDER_IS_MEDIA_REPORT)));
            // The cursor is closed on both the found and the not-found path before returning.
            cursor.close();
            return order;
        }
        cursor.close();
        return null;
    }

    @Override
    public void replace(Order order) {

        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        db.beginTransaction();//开启事务
        try {
            // Clears every row first. Both steps share one transaction, so an exception skips
            // setTransactionSuccessful and endTransaction rolls the delete back.
            db.delete(MyDatabaseHelper.TABLE_NAME,null,null);
            // Only order_id and pay_params are written; type and is_media_report get no value
            // here.
            ContentValues values = new ContentValues();
            values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
            values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
            db.insert(MyDatabaseHelper.TABLE_NAME,null,values);
            db.setTransactionSuccessful();//设置事务为执行成功
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();//关闭事务
        }
    }
}
