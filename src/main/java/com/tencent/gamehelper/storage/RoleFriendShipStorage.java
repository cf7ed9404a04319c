/*
 * Singleton storage for the RoleFriendShip table: it only supplies a new item, the static table
 * metadata and the role-friendship change event ids, leaving all reads and writes to the generic
 * Storage base.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleFriendShip;

/**
 * des:角色好友关系表操作
 */
public class RoleFriendShipStorage extends Storage<RoleFriendShip> {
    private static volatile RoleFriendShipStorage sInstance;

    /**
     * Double-checked locking; the volatile field lets the unlocked first check see only a fully
     * built instance.
     */
    public static RoleFriendShipStorage getInstance() {
        if (sInstance == null) {
            synchronized (RoleFriendShipStorage.class) {
                if (sInstance == null) {
                    sInstance = new RoleFriendShipStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public RoleFriendShip getNewItem() {
        return new RoleFriendShip();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return RoleFriendShip.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_ROLEFRIENDSHIP_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_ROLEFRIENDSHIP_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_ROLEFRIENDSHIP_DEL;
    }
}
