/*
 * Singleton storage for CircleHotFeedItem rows. It gives the Storage base fresh items, table info
 * and the circle hot-feed add, modify and delete event ids, and has no queries of its own.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.CircleHotFeedItem;
import com.tencent.gamehelper.model.DBItem;

public class CircleHotFeedStorage extends Storage<CircleHotFeedItem> {

    private static volatile CircleHotFeedStorage sInstance;

    /**
     * Creates the instance lazily, using double-checked locking on the volatile field.
     */
    public static CircleHotFeedStorage getInstance() {
        if (sInstance == null) {
            synchronized (CircleHotFeedStorage.class) {
                if (sInstance == null) {
                    sInstance = new CircleHotFeedStorage();
                }
            }
        }

        return sInstance;
    }

    @Override
    public CircleHotFeedItem getNewItem() {
        return new CircleHotFeedItem();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        // The table info comes from a throwaway item built on every call rather than from a static
        // field.
        CircleHotFeedItem contact = new CircleHotFeedItem();
        return contact.getDBInfo();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_CIRCLE_HOT_FEED_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_CIRCLE_HOT_FEED_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_CIRCLE_HOT_FEED_DEL;
    }

}
