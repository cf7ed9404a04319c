/*
 * Singleton storage for RoleCard rows that supplies role-card change event ids to the generic
 * Storage base and adds a lookup by role id and game id.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.RoleCard;

import java.util.List;

public class RoleCardStorage extends Storage<RoleCard> {

    private static volatile RoleCardStorage sInstance;

    public static RoleCardStorage getInstance() {
        if (sInstance == null) {
            synchronized (RoleCardStorage.class) {
                if (sInstance == null) {
                    sInstance = new RoleCardStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public RoleCard getNewItem() {
        return new RoleCard();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        // A new RoleCard is built on each call only to read its table metadata.
        return new RoleCard().getDBInfo();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_ROLE_CARD_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_ROLE_CARD_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_ROLE_CARD_DEL;
    }

    public RoleCard getRoleCardByRoleId(long roleId, int gametId) {
        // A roleId of -1 short-circuits to null without touching the database.
        if (roleId == -1) {
            return null;
        }
        List<RoleCard> roles = getSelectItemList("f_roleId = ? AND f_gameId=?", new String[]{roleId + "",gametId + ""});
        // Returns the first matching row, and null when none match or the list is null.
        if (roles != null && roles.size() > 0) {
            return roles.get(0);
        }
        return null;
    }
}
