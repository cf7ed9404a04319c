/*
 * Singleton storage for HotFeedItem rows that supplies the Storage base with new items, table info
 * and the hot-feed add, modify and delete event ids.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.HotFeedItem;

public class HotFeedStorage extends Storage<HotFeedItem> {

    private static volatile HotFeedStorage sInstance;

    /**
     * Double-checked lazy creation guarded by the volatile field.
     */
    public static HotFeedStorage getInstance() {
        if (sInstance == null) {
            synchronized (HotFeedStorage.class) {
                if (sInstance == null) {
                    sInstance = new HotFeedStorage();
                }
            }
        }

        return sInstance;
    }

    @Override
    public HotFeedItem getNewItem() {
        return new HotFeedItem();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        // A new HotFeedItem is built on each call just to read its table description.
        HotFeedItem item = new HotFeedItem();
        return item.getDBInfo();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_HOT_FEED_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_HOT_FEED_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_HOT_FEED_DEL;
    }

}
