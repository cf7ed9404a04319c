/*
 * Thin layer over OrderStorage that builds or edits Orders records, each one identified by an
 * order id together with an order type.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.Orders;
import com.tencent.gamehelper.storage.OrderStorage;

public class OrderManager {

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialisation makes that thread-safe without locking.
     */
    private static class Instantiate {
        private static OrderManager instance = new OrderManager();
    }

    public static OrderManager getInstance() {
        return Instantiate.instance;
    }

    private OrderManager() {

    }

    /**
     * A new record starts with only id, type and game id set; OrderStorage decides whether it
     * inserts or updates.
     */
    public void addOrder(String orderId, int orderType, int gameId) {
        Orders order = new Orders();
        order.f_orderId = orderId;
        order.f_type = orderType;
        order.f_gameId = gameId;
        OrderStorage.getInstance().addOrUpdate(order);
    }

    public void delOrder(String orderId, int orderType) {
        OrderStorage.getInstance().deleteOrder(orderId, orderType);
    }

    public void delOrderByType(int orderType) {
        OrderStorage.getInstance().deleteOrderByType(orderType);
    }

    /**
     * Changes only f_callbackState; when no order matches both id and type, nothing is written.
     */
    public void modifyOrder(String orderId, int orderType, int callbackState) {
        Orders order = OrderStorage.getInstance().getOrder(orderId, orderType);
        if (order != null) {
            order.f_callbackState = callbackState;
            OrderStorage.getInstance().update(order);
        }
    }
}
