/*
 * Singleton storage for the SnsFriendShip table, supplying a new item, the static table metadata
 * and the sns-friendship change event ids while the generic Storage base does all querying and
 * writing.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.SnsFriendShip;

/**
 * des:圈子好友关系表操作
 */
public class SnsFriendShipStorage extends Storage<SnsFriendShip> {
    private static volatile SnsFriendShipStorage sInstance;

    /**
     * Double-checked locking on the volatile field; the inner check stops two racing threads from
     * each creating an instance.
     */
    public static SnsFriendShipStorage getInstance() {
        if (sInstance == null) {
            synchronized (SnsFriendShipStorage.class) {
                if (sInstance == null) {
                    sInstance = new SnsFriendShipStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public SnsFriendShip getNewItem() {
        return new SnsFriendShip();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return SnsFriendShip.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_SNSFRIENDSHIP_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_SNSFRIENDSHIP_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_SNSFRIENDSHIP_DEL;
    }

}
