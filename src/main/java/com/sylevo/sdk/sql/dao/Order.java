/*
 * Plain mutable holder for one row of the order table, filled by the DAO and passed to it for
 * writes.
 */
package com.sylevo.sdk.sql.dao;

/**
 * Row holder for sylevo_order_table. toString shows only id, orderId and payParams.
 */
public class Order {

    @Override
    public String toString() {
        return "Order{" +
                "id=" + id +
                ", orderId='" + orderId + '\'' +
                ", payParams='" + payParams + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public int getIsMediaReport() {
        return isMediaReport;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public String getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsMediaReport(int isMediaReport) {
        this.isMediaReport = isMediaReport;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Autoincrement primary key; OrderDaoImpl.add does not write it or set it back, so a new
     * object keeps 0 until it is read from the database.
     */
    private int id;
    private String orderId;
    private String payParams;
    private String type;
    /**
     * Mirrors the integer is_media_report column; OrderDaoImpl.delete matches on it together with
     * the order id.
     */
    private int isMediaReport;

}
