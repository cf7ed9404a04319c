/*
 * Singleton storage for AppContact rows. Whenever the signed-in user's own contact is written, it
 * also keeps the contact manager's copy of that contact in step.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.DBItem;

public class AppContactStorage extends Storage<AppContact> {

    private static volatile AppContactStorage sInstance;

    public static AppContactStorage getInstance() {
        if (sInstance == null) {
            synchronized (AppContactStorage.class) {
                if (sInstance == null) {
                    sInstance = new AppContactStorage();
                }
            }
        }

        return sInstance;
    }

    @Override
    public AppContact getNewItem() {
        return new AppContact();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        // Uses the static table description on AppContact instead of building an item.
        return AppContact.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_APPCONTACT_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_APPCONTACT_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_APPCONTACT_DEL;
    }

    @Override
    public boolean addOrUpdate(AppContact obj) {
        // 当前登录用户自身的联系人信息同步到管理器
        if (obj != null && obj.f_userId != 0 && obj.f_userId == AccountManager.getUserIdAsLong()) {
            AppContactManager.getInstance().updateMySelfAppContact(obj);
        }
        return super.addOrUpdate(obj);
    }
}
