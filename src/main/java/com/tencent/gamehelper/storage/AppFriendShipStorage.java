/*
 * Singleton storage that binds AppFriendShip rows to the generic Storage base. It supplies new
 * item instances, the shared static table description and the friendship add, modify and delete
 * event ids, and has no queries of its own.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.DBItem;

public class AppFriendShipStorage extends Storage<AppFriendShip> {

    private static volatile AppFriendShipStorage sInstance;

    /**
     * Lazily creates the one instance; the volatile field plus the second null check inside the
     * lock stop two threads from each building one.
     */
    public static AppFriendShipStorage getInstance() {
        if (sInstance == null) {
            synchronized (AppFriendShipStorage.class) {
                if (sInstance == null) {
                    sInstance = new AppFriendShipStorage();
                }
            }
        }

        return sInstance;
    }

    @Override
    public AppFriendShip getNewItem() {
        return new AppFriendShip();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return AppFriendShip.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_APPFRIENDSHIP_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_APPFRIENDSHIP_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_APPFRIENDSHIP_DEL;
    }

}
