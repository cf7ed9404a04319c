/*
 * Singleton storage for GroupMemberShip rows, with no queries of its own. It plugs new items, the
 * static table description and the group-membership add, modify and delete event ids into the
 * Storage base.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.GroupMemberShip;

public class GroupMemberShipStorage extends Storage<GroupMemberShip> {

    private static volatile GroupMemberShipStorage sInstance;

    /**
     * Lazily builds one instance under a class lock, checking again inside the lock so a racing
     * thread does not create a second.
     */
    public static GroupMemberShipStorage getInstance() {
        if (sInstance == null) {
            synchronized (GroupMemberShipStorage.class) {
                if (sInstance == null) {
                    sInstance = new GroupMemberShipStorage();
                }
            }
        }

        return sInstance;
    }

    @Override
    public GroupMemberShip getNewItem() {
        return new GroupMemberShip();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return GroupMemberShip.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_GROUPMEMBERSHIP_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_GROUPMEMBERSHIP_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_GROUPMEMBERSHIP_DEL;
    }
}
