/*
 * Singleton storage for FeedItem rows. It supplies the Storage base with new items, table info
 * from a fresh FeedItem, and the feed add, modify and delete event ids, and adds no queries.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.FeedItem;

public class FeedStorage extends Storage<FeedItem> {

    private static volatile FeedStorage sInstance;

    /**
     * Lazy double-checked creation; the volatile field makes other threads see a fully built
     * instance.
     */
    public static FeedStorage getInstance() {
        if (sInstance == null) {
            synchronized (FeedStorage.class) {
                if (sInstance == null) {
                    sInstance = new FeedStorage();
                }
            }
        }

        return sInstance;
    }

    @Override
    public FeedItem getNewItem() {
        return new FeedItem();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        FeedItem item = new FeedItem();
        return item.getDBInfo();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_FEED_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_FEED_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_FEED_DEL;
    }

}
