/*
 * Binds the generic Storage base to UserRemarkItem records. It uses the item class's static table
 * description and the remark-specific add, delete and modify event ids. A single lazily created
 * instance is shared process-wide. getRemarkItems adds a query that filters remarks by the owning
 * user id.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.UserRemarkItem;

import java.util.List;

/**
 * 用户备注
 */
public class UserRemarkStorage extends Storage<UserRemarkItem> {
    @Override
    public UserRemarkItem getNewItem() {
        return new UserRemarkItem();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        // Returns the one static DBInfo shared by all items rather than building a new one.
        return UserRemarkItem.dbInfo;
    }

    private static volatile UserRemarkStorage instance;

    public static UserRemarkStorage getInstance() {
        if (instance == null) {
            synchronized (UserRemarkStorage.class) {
                if (instance == null) {
                    instance = new UserRemarkStorage();
                }
            }
        }
        return instance;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_USER_REMARK_ADD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_USER_REMARK_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_USER_REMARK_MOD;
    }

    public List<UserRemarkItem> getRemarkItems(long userId) {
        // The id is turned into a string bound to the placeholder; for example, 42 becomes "42"
        // and is matched against f_userId.
        return getSelectItemList("f_userId = ?", new String[]{"" + userId});
    }
}
