/*
 * Singleton storage for the basic Contact rows, giving the Storage base new items, table info and
 * the contact add, modify and delete event ids.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.DBItem;

/**
 * 联系人基础信息入口
 **/
public class ContactStorage extends Storage<Contact>{

    private static volatile ContactStorage sInstance;

    /**
     * Double-checked locking on a volatile field means concurrent first calls still yield one
     * shared instance.
     */
    public static ContactStorage getInstance() {
        if (sInstance == null) {
            synchronized (ContactStorage.class) {
                if (sInstance == null) {
                    sInstance = new ContactStorage();
                }
            }
        }

        return sInstance;
    }

    @Override
    public Contact getNewItem() {
        return new Contact();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        // Builds a throwaway Contact just to read its table description.
        Contact contact = new Contact();
        return contact.getDBInfo();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_CONTACT_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_CONTACT_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_CONTACT_DEL;
    }

}
