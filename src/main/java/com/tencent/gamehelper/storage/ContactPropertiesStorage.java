/*
 * Singleton storage for ContactProperties rows. It has no add, modify or delete event ids and no
 * queries beyond those the Storage base provides.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.DBItem;

/**
 * 联系人属性表管理
 **/
public class ContactPropertiesStorage extends Storage<ContactProperties> {

    private static volatile ContactPropertiesStorage sInstance;

    public static ContactPropertiesStorage getInstance() {
        if (sInstance == null) {
            synchronized (ContactPropertiesStorage.class) {
                if (sInstance == null) {
                    sInstance = new ContactPropertiesStorage();
                }
            }
        }

        return sInstance;
    }

    @Override
    public ContactProperties getNewItem() {
        return new ContactProperties();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        // The table info is read from a new instance built on each call.
        ContactProperties contact = new ContactProperties();
        return contact.getDBInfo();
    }

    @Override
    public EventId getAddEventId() {
        // All three event getters return null, so this table supplies no storage event id for any
        // write.
        return null;
    }

    @Override
    public EventId getMODEventId() {
        return null;
    }

    @Override
    public EventId getDELEventId() {
        return null;
    }

}
