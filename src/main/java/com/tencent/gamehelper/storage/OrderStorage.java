/*
 * Gives a lazily created singleton over the Orders table, letting the generic Storage base handle
 * item creation and table metadata while adding filtered reads and deletes. Reads go through
 * getSelectItemList with positional arguments, and deletes call the current database from
 * StorageManager directly. No change event ids are supplied.
 */
package com.tencent.gamehelper.storage;

import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Orders;

import java.util.List;

public class OrderStorage extends Storage<Orders> {
    private static volatile OrderStorage mInstance;

    private OrderStorage() {
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance is built, and the
     * inner one keeps two racing threads from both constructing one.
     */
    public static OrderStorage getInstance() {
        if (mInstance == null) {
            synchronized (OrderStorage.class) {
                if (mInstance == null) {
                    mInstance = new OrderStorage();
                }
            }
        }
        return mInstance;
    }

    @Override
    public Orders getNewItem() {
        return new Orders();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return Orders.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return null;
    }

    @Override
    public EventId getMODEventId() {
        return null;
    }

    @Override
    public EventId getDELEventId() {
        return null;
    }

    public List<Orders> getOrders(int type, int gameid) {
        return getSelectItemList("f_type = ? AND f_gameId = ?", new String[]{type + "", gameid + ""});
    }

    public Orders getOrder(String orderid, int gameid) {
        List<Orders> orderses = getSelectItemList("f_orderId = ? AND f_type = ?", new String[]{orderid + "", gameid + ""});
        // Only the first match is returned; null covers both a null list and an empty one.
        if (orderses != null && orderses.size() > 0) {
            return orderses.get(0);
        }
        return null;
    }

    public void deleteOrder(String orderid, int type) {
        // The deleted row count is only logged, never returned to the caller.
        int orderCount = StorageManager.getInstance().getCurDb().delete(Orders.dbInfo.tableName, "f_orderId = ? AND f_type = ?", new String[]{orderid + "", type + ""});
        Logger2.infoWithTag("delcount", orderCount + "");
    }

    public void deleteOrderByType(int type) {
        int orderCount = StorageManager.getInstance().getCurDb().delete(Orders.dbInfo.tableName, "f_type = ?", new String[]{type + ""});
        Logger2.infoWithTag("delcount", orderCount + "");
    }

    public boolean isCallbackStateExist(int callbackState, int type) {
        // Loads every matching row just to test that at least one exists.
        List<Orders> orderses = getSelectItemList("f_callbackState = ? AND f_type = ?", new String[]{callbackState + "", type + ""});
        return orderses != null && orderses.size() > 0;
    }
}
