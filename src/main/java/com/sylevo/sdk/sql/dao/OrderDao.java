package com.sylevo.sdk.sql.dao;

import java.util.List;

public interface OrderDao {
    /**
     * 添加
     * @param order
     */
    void add(Order order);

    /**
     * 删除
     * @param orderId
     */
    void delete(String orderId, int isReport);

    /**
     * 更新
     * @param order
     */
    void update(Order order);

    List<Order> query();

    /**
     * In OrderDaoImpl this clears the table and stores only this order, in one transaction.
     */
    void replace(Order order);
}
