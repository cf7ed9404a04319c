/*
 * Singleton storage for RecomFeedItem rows that plugs item creation, table metadata and the three
 * recommend-feed change event ids into the generic Storage base, which does the actual reads and
 * writes.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RecomFeedItem;

public class RecommandFeedStorage extends Storage<RecomFeedItem> {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private volatile static RecommandFeedStorage sInstance;

    public static RecommandFeedStorage getInstance() {
        if (sInstance == null) {
            synchronized (RecommandFeedStorage.class) {
                if (sInstance == null) {
                    sInstance = new RecommandFeedStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public RecomFeedItem getNewItem() {
        return new RecomFeedItem();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        // Builds a throwaway RecomFeedItem on every call just to read its table metadata.
        return new RecomFeedItem().getDBInfo();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_RECOMMAND_FEED_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_RECOMMAND_FEED_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_RECOMMAND_FEED_DEL;
    }
}
