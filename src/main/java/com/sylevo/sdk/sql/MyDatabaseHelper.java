/*
 * Single shared SQLiteOpenHelper for the local order database sylevo_order.db at schema version 1.
 * The database holds one table with an order id, payment parameters, a type and a media-report
 * flag. Callers get the helper through getInstance and open readable or writable handles from it.
 * SQLiteOpenHelper runs onCreate or onUpgrade on first open.
 */
package com.sylevo.sdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylevo.sdk.log.Logger;

public class MyDatabaseHelper extends SQLiteOpenHelper {
    private static MyDatabaseHelper sInstance;

    /**
     * Lazily creates the instance with double-checked locking; only the first caller's context is
     * used and later contexts are ignored.
     */
    public static MyDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MyDatabaseHelper.class){
                if (sInstance == null)
                    sInstance = new MyDatabaseHelper(context);
            }
        }
        return sInstance;
    }

    private MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private static final String DB_NAME ="sylevo_order.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_NAME ="sylevo_order_table";
    public static final String SYLEVO_ID = "id";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_PAYPARAMS = "pay_params";
    public static final String ORDER_TYPE = "type";
    public static final String ORDER_IS_MEDIA_REPORT = "is_media_report";

    /**
     * Yields: create table sylevo_order_table ( id integer primary key autoincrement, order_id
     * text, pay_params text,type text,is_media_report integer).
     */
    public static final String CREATE_TABLE = "create table " +
            TABLE_NAME + " ( " +
            SYLEVO_ID + " integer primary key autoincrement, " +
            ORDER_ID + " text, " +
            ORDER_PAYPARAMS + " text," +
            ORDER_TYPE + " text,"+
            ORDER_IS_MEDIA_REPORT + " integer)";


    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.e("数据表格创建成功");
        db.execSQL(CREATE_TABLE);

    }

    /**
     * 如果更改了DB_Version则会调用这个方法
     * @param db 数据库
     * @param oldVersion 旧db_Version
     * @param newVersion 新db_Version
     *
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.e("更新数据表");
        // Keyed on the target version only: an upgrade to 2 adds type and is_media_report with
        // defaults '' and 0, and any other target changes nothing.
        switch (newVersion){
            case 2:
                db.execSQL("alter table sylevo_order_table add column type text default ''");
                db.execSQL("alter table sylevo_order_table add column is_media_report integer default 0");
                break;
            default:
                break;
        }

    }
}
