/*
 * Singleton storage for InformationChannel rows, whose table comes from a default
 * InformationChannel's DBInfo. Its one query method, getChannels, returns every matching row as a
 * new channel object, and it reports no storage events.
 */
package com.tencent.gamehelper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.InformationChannel;

import java.util.ArrayList;
import java.util.List;

public class InfoChannelStorage extends Storage<InformationChannel> {

    private static InfoChannelStorage instance = null;
    @Override
    public InformationChannel getNewItem() {
        return new InformationChannel();
    }

    private InfoChannelStorage() {}

    /**
     * The lock is taken on every call, so only one instance is created even when callers arrive
     * concurrently.
     */
    public static InfoChannelStorage getInstance() {
        synchronized (InfoChannelStorage.class) {
            if (instance == null) {
                instance = new InfoChannelStorage();
            }
        }
        return instance;
    }

    @Override
    public EventId getAddEventId() {
        return null;
    }

    /**
     * Returns all rows matching the selection, with no ordering and no limit; a null selection
     * returns the whole table. Each row is copied into a new InformationChannel, and the cursor is
     * closed in finally.
     */
    public List<InformationChannel> getChannels(String selection, String[] selectionArgs){
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        List<InformationChannel> channels = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(mDbInfo.tableName, null, selection, selectionArgs, null, null, null, null);
            if(cursor.moveToFirst()){
                while (!cursor.isAfterLast()) {
                    InformationChannel channel = getNewItem();
                    channel.convertFrom(cursor);
                    channels.add(channel);
                    cursor.moveToNext();
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return channels;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        InformationChannel defaultItem = new InformationChannel();
        return defaultItem.getDBInfo();
    }

    @Override
    public EventId getDELEventId() {
        return null;
    }

    @Override
    public EventId getMODEventId() {
        return null;
    }
}
