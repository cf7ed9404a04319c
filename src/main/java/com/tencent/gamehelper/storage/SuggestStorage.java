/*
 * Binds the generic Storage base to SuggestItem records. It supplies fresh item instances, the
 * table description and the add, delete and modify event ids the base uses for notifications. A
 * single lazily created instance is shared process-wide.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.SuggestItem;

public class SuggestStorage extends Storage<SuggestItem> {
    @Override
    public SuggestItem getNewItem() {
        return new SuggestItem();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        // Builds a throwaway item on each call just to read its DBInfo.
        return new SuggestItem().getDBInfo();
    }

    /**
     * volatile so double-checked locking publishes a fully constructed instance.
     */
    private static volatile SuggestStorage sInstance;

    public static SuggestStorage getInstance() {
        if (sInstance == null) {
            synchronized (SuggestStorage.class) {
                if (sInstance == null) {
                    sInstance = new SuggestStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_SUGGEST_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_SUGGEST_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_SUGGEST_MOD;
    }

}
