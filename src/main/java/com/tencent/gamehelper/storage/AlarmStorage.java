/*
 * Singleton storage for AlarmItem rows. It gives the Storage base new items, table info and the
 * alarm event ids, and finds one alarm by its type and linked id.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.AlarmItem;
import com.tencent.gamehelper.model.DBItem;

import java.util.List;

public class AlarmStorage extends Storage<AlarmItem> {

    private static volatile AlarmStorage sInstance;

    public static AlarmStorage getInstance() {
        if (sInstance == null) {
            synchronized (AlarmStorage.class) {
                if (sInstance == null) {
                    sInstance = new AlarmStorage();
                }
            }
        }

        return sInstance;
    }

    @Override
    public AlarmItem getNewItem() {
        return new AlarmItem();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        // The table info is read off a throwaway AlarmItem built on every call.
        AlarmItem alarm = new AlarmItem();
        return alarm.getDBInfo();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_ALARM_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_ALARM_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_ALARM_DEL;
    }


    public AlarmItem getAlarmItem(int alarmType, long linkId) {
        // Both numbers are bound as text, so type 2 and link 15 give "2" and "15". A null or empty
        // result yields null; otherwise the first row is returned.
        List<AlarmItem> alarmItems = getSelectItemList("f_alarmType = ? AND f_linkId = ?", new String[]{alarmType + ""
                , linkId + ""});
        if (alarmItems == null || alarmItems.size() == 0)
            return null;

        return alarmItems.get(0);
    }

}
