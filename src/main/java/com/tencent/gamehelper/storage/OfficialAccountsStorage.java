/*
 * Singleton storage for OfficialAccountsItem rows, described by the model's static dbInfo. It
 * returns the ON_STG_OFFICIAL add, delete and modify event ids and adds no queries of its own.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.OfficialAccountsItem;

public class OfficialAccountsStorage extends Storage<OfficialAccountsItem> {

    private static volatile OfficialAccountsStorage sInstance = null;

    @Override
    public OfficialAccountsItem getNewItem() {
        return new OfficialAccountsItem();
    }

    /**
     * Double-checked locking on the volatile sInstance creates the instance once, and later calls
     * skip the lock entirely.
     */
    public static OfficialAccountsStorage getInstance() {
        if (null == sInstance) {
            synchronized (OfficialAccountsStorage.class) {
                if (null == sInstance) {
                    sInstance = new OfficialAccountsStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_OFFICIAL_ADD;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return OfficialAccountsItem.dbInfo;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_OFFICIAL_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_OFFICIAL_MOD;
    }


}
