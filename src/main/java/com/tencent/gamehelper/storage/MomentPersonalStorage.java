/*
 * Singleton storage for MomentPersonalData rows. It uses the model's static dbInfo as its table
 * description and the ON_STG_MOMENT_PERSONAL add, delete and modify event ids. getItemByUserId
 * looks up a row by user id through the inherited getSelectItemList.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.MomentPersonalData;

import java.util.List;

public class MomentPersonalStorage extends Storage<MomentPersonalData> {

    private static volatile MomentPersonalStorage sInstance = null;

    @Override
    public MomentPersonalData getNewItem() {
        return new MomentPersonalData();
    }

    public static MomentPersonalStorage getInstance() {
        if (null == sInstance) {
            synchronized (MomentPersonalStorage.class) {
                if (null == sInstance) {
                    sInstance = new MomentPersonalStorage();
                }
            }
        }
        return sInstance;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_MOMENT_PERSONAL_ADD;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return MomentPersonalData.dbInfo;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_MOMENT_PERSONAL_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_MOMENT_PERSONAL_MOD;
    }

    /**
     * Returns the first row whose f_userId matches, or null when the result list is null or empty;
     * when several rows share the user id, only the first one returned is used.
     */
    public MomentPersonalData getItemByUserId(long userId) {
        List<MomentPersonalData> result = MomentPersonalStorage.getInstance().getSelectItemList(
                "f_userId = ?",
                new String[]{String.valueOf(userId)});
        return (result != null && result.size() > 0) ? result.get(0) : null;
    }
}
