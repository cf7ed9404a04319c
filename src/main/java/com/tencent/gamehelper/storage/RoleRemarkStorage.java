/*
 * Singleton storage for RoleRemarkItem rows, wiring the static table metadata and role-remark
 * change event ids into the generic Storage base and adding a lookup of all remarks for one role.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleRemarkItem;

import java.util.List;

public class RoleRemarkStorage extends Storage<RoleRemarkItem> {

    private volatile static RoleRemarkStorage instance;

    public static RoleRemarkStorage getInstance() {
        if (instance == null) {
            synchronized (RoleRemarkStorage.class) {
                if (instance == null) {
                    instance = new RoleRemarkStorage();
                }
            }
        }
        return instance;
    }

    @Override
    public RoleRemarkItem getNewItem() {
        return new RoleRemarkItem();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return RoleRemarkItem.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_ROLE_REMARK_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_ROLE_REMARK_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_ROLE_REMARK_DEL;
    }

    public List<RoleRemarkItem> getRemarkItems(long roleId) {
        // Filters on role id alone and returns every matching row that getSelectItemList loads;
        // the long id is bound as its decimal text, so 12345 becomes "12345".
        return getSelectItemList("f_roleId = ?", new String[]{roleId + ""});
    }
}
