/*
 * Stores chat message rows (MsgInfo) in the current database and sends every write through one
 * Handler bound to LooperHolder's looper. Each overridden write from Storage checks isMsgLooper.
 * On that thread it calls the superclass at once and returns the real count, row id or flag. From
 * any other thread it posts the same superclass call and returns 0 or false, so those callers
 * never see the real result. Read helpers turn a Session's type and role ids into WHERE clauses,
 * or compute MAX(f_svrId) over a slice of the table. A per-group high-water mark for deleted
 * messages is kept in MmkvPrefs, not in the table.
 */
package com.tencent.gamehelper.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.LooperHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MsgStorage extends Storage<MsgInfo> {

    private static final String GROUP_MSG_DEL_MAX_MSG_ID = "GROUP_MSG_DEL_MAX_MSG_ID_";
    /**
     * Created once per instance, and getInstance keeps a single instance, so every posted write
     * shares one queue and runs after writes posted earlier from the same thread.
     */
    private Handler mMsgHandler = new Handler(LooperHolder.getLooper());

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each constructing
     * one.
     */
    public static MsgStorage getInstance() {
        if (null == sInstance) {
            synchronized (MsgStorage.class) {
                if (null == sInstance) {
                    sInstance = new MsgStorage();
                }
            }
        }
        return sInstance;
    }

    /**
     * Volatile so that a thread taking the unlocked path in getInstance sees a fully constructed
     * instance, not a partly initialised one.
     */
    private static volatile MsgStorage sInstance = null;

    @Override
    public DBItem.DBInfo getDBInfo() {
        // Builds a throwaway MsgInfo only to read its DBInfo; other methods here read the table
        // name from the static MsgInfo.dbInfo instead.
        MsgInfo item = new MsgInfo();
        return item.getDBInfo();
    }

    @Override
    public MsgInfo getNewItem() {
        return new MsgInfo();
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_MSG_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_MSG_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_MSG_DEL;
    }

    /**
     * Every write override below follows this pattern. The Runnable is built up front but used
     * only when posting, and a posted call's return value is dropped, which is why 0 is returned
     * in that case.
     */
    @Override
    public int addList(final List<MsgInfo> list) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.addList(list);
            }
        };

        // Already on the message looper: run inline so the caller gets the real count and the
        // write is not reordered behind queued tasks.
        if (isMsgLooper()) {
            return super.addList(list);
        }

        mMsgHandler.post(task);
        return 0;
    }

    @Override
    public void addOrUpdateList(final List<MsgInfo> list) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.addOrUpdateList(list);
            }
        };

        if (isMsgLooper()) {
            super.addOrUpdateList(list);
            return;
        }

        mMsgHandler.post(task);
    }

    @Override
    public int delList(final List<MsgInfo> list) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.delList(list);
            }
        };

        if (isMsgLooper()) {
            return super.delList(list);
        }

        mMsgHandler.post(task);
        return 0;
    }

    /**
     * Defaults saveFlag to true, so a successful update posts ON_STG_MSG_MOD.
     */
    public void updateByMsgId(MsgInfo item) {
        updateByMsgId(item, true);
    }

    @Override
    public int updateList(final List<MsgInfo> list) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.updateList(list);
            }
        };

        if (isMsgLooper()) {
            return super.updateList(list);
        }

        mMsgHandler.post(task);
        return 0;
    }

    /**
     * Updates the row matching item.f_msgId. When the item carries a server id, it first removes
     * other rows with the same f_svrId. The whole job runs on the message looper, inline or
     * posted, and returns nothing, so callers cannot learn whether a row changed.
     */
    synchronized public void updateByMsgId(final MsgInfo item, final boolean saveFlag) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // f_svrId of 0 or below skips de-duplication entirely; exist is checked first so
                // the svrId delete runs only for items Storage already reports as present.
                if (item.f_svrId > 0 && MsgStorage.getInstance().exist(item)) {
                    MsgStorage.getInstance().deleteDuplicateMsgBySvrId(item);
                }

                // Matches on f_msgId rather than the row id used by Storage.update; i is the
                // number of rows changed, 0 when no row has that msgId.
                int i = StorageManager.getInstance().getCurDb().update(getDBInfo().tableName, item.getContentValues(), "f_msgId = ?", new String[]{item.f_msgId + ""});
                // The MOD event goes out only when a row actually changed and saveFlag is true,
                // with a one-item list holding the caller's object, not a re-read row.
                if (i > 0 && saveFlag && getMODEventId() != null) {
                    List<MsgInfo> list = new ArrayList<>();
                    list.add(item);
                    EventCenter.getInstance().postEventWithData(EventId.ON_STG_MSG_MOD, list);
                }
            }
        };

        if (isMsgLooper()) {
            runnable.run();
        } else {
            mMsgHandler.post(runnable);
        }
    }

    /**
     * On the looper this returns Storage's add result; when posted it returns 0, so a 0 here does
     * not by itself mean the insert failed.
     */
    @Override
    public long add(final MsgInfo item) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.add(item);
            }
        };

        if (isMsgLooper()) {
            return super.add(item);
        }

        mMsgHandler.post(task);
        return 0;
    }

    /**
     * A posted call returns false, which the caller cannot tell apart from a false returned by
     * Storage.
     */
    @Override
    public boolean addOrUpdate(final MsgInfo item) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.addOrUpdate(item);
            }
        };

        if (isMsgLooper()) {
            return super.addOrUpdate(item);
        }

        mMsgHandler.post(task);
        return false;
    }

    @Override
    public int del(final long rowId) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.del(rowId);
            }
        };

        if (isMsgLooper()) {
            return super.del(rowId);
        }

        mMsgHandler.post(task);
        return 0;
    }

    /**
     * Runs on the caller's thread, not through mMsgHandler; the svrId is bound as a string
     * argument.
     */
    public List<MsgInfo> getMsgListBySvrId(long svrId) {
        String where = "f_svrId = ? ";
        String[] args = new String[] { svrId + "" };
        return getSelectItemList(where, args);
    }

    /**
     * Returns null for a null input instead of querying, so callers must check for null as well as
     * for an empty list.
     */
    private List<MsgInfo> getMsgListBySvrId(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return null;
        }

        return getMsgListBySvrId(msgInfo.f_svrId);
    }

    /**
     * Same dispatch: delAll on the message looper returns Storage's count, elsewhere it is queued
     * and returns 0.
     */
    @Override
    public int delAll() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.delAll();
            }
        };

        if (isMsgLooper()) {
            return super.delAll();
        }

        mMsgHandler.post(task);
        return 0;
    }

    @Override
    public int update(final MsgInfo item) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.update(item);
            }
        };

        if (isMsgLooper()) {
            return super.update(item);
        }

        mMsgHandler.post(task);

        return 0;
    }

    /**
     * The saveFlag overloads dispatch exactly like the one-argument forms and pass saveFlag
     * through to Storage unchanged.
     */
    @Override
    public int addList(final List<MsgInfo> list, final boolean saveFlag) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.addList(list, saveFlag);
            }
        };

        if (isMsgLooper()) {
            return super.addList(list, saveFlag);
        }

        mMsgHandler.post(task);
        return 0;
    }

    @Override
    public void addOrUpdateList(final List<MsgInfo> list, final boolean saveFlag) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.addOrUpdateList(list, saveFlag);
            }
        };

        if (isMsgLooper()) {
            super.addOrUpdateList(list, saveFlag);
            return;
        }

        mMsgHandler.post(task);
    }

    @Override
    public int delList(final List<MsgInfo> list, final boolean saveFlag) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.delList(list, saveFlag);
            }
        };

        if (isMsgLooper()) {
            return super.delList(list, saveFlag);
        }

        mMsgHandler.post(task);
        return 0;
    }

    @Override
    public int updateList(final List<MsgInfo> list, final boolean saveFlag) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.updateList(list, saveFlag);
            }
        };

        if (isMsgLooper()) {
            return super.updateList(list, saveFlag);
        }

        mMsgHandler.post(task);
        return 0;
    }

    @Override
    public long add(final MsgInfo item, final boolean saveFlag) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.add(item, saveFlag);
            }
        };

        if (isMsgLooper()) {
            return super.add(item, saveFlag);
        }

        mMsgHandler.post(task);
        return 0;
    }

    @Override
    public boolean addOrUpdate(final MsgInfo item, final boolean saveFlag) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.addOrUpdate(item, saveFlag);
            }
        };

        if (isMsgLooper()) {
            return super.addOrUpdate(item, saveFlag);
        }

        mMsgHandler.post(task);
        return false;
    }

    @Override
    public int del(final long rowId, final boolean saveFlag) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.del(rowId, saveFlag);
            }
        };

        if (isMsgLooper()) {
            return super.del(rowId, saveFlag);
        }

        mMsgHandler.post(task);
        return 0;
    }

    @Override
    public int update(final MsgInfo item, final boolean saveFlag) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.update(item, saveFlag);
            }
        };

        if (isMsgLooper()) {
            return super.update(item, saveFlag);
        }

        mMsgHandler.post(task);
        return 0;
    }

    /**
     * Deletes by item through Storage; queued off the looper with a 0 result, like the other
     * deletes.
     */
    @Override
    public int del(final MsgInfo msgInfo) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.del(msgInfo);
            }
        };

        if (isMsgLooper()) {
            return super.del(msgInfo);
        }

        mMsgHandler.post(task);
        return 0;
    }

    @Override
    public int del(final MsgInfo msgInfo, final boolean saveFlag) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                MsgStorage.super.del(msgInfo, saveFlag);
            }
        };

        if (isMsgLooper()) {
            return super.del(msgInfo, saveFlag);
        }

        mMsgHandler.post(task);
        return 0;
    }

    /**
     * Removes every row sharing item's f_svrId except the one with item's own f_msgId, then
     * reports the removed set. Called only from inside updateByMsgId's Runnable, so it runs on the
     * message looper.
     */
    private void deleteDuplicateMsgBySvrId(MsgInfo item) {
        if (item == null) {
            return;
        }

        // Queried before the delete, so the list still holds the rows about to go; the row
        // matching item's msgId is taken out of it, since it is kept.
        List<MsgInfo> msgInfos = getMsgListBySvrId(item);
        if (msgInfos != null) {
            Iterator<MsgInfo> it = msgInfos.iterator();
            while (it.hasNext()) {
                if (it.next().f_msgId == item.f_msgId) {
                    it.remove();
                }
            }
        }
        // The f_msgId != ? term keeps the row that updateByMsgId is about to overwrite. Example:
        // svrId 500 held by msgIds 1, 2 and 3 with item msgId 2 deletes 1 and 3.
        String where = "f_svrId = ? AND f_msgId != ?";
        String[] args = new String[]{item.f_svrId + "", item.f_msgId + ""};
        int i = StorageManager.getInstance().getCurDb().delete(MsgInfo.dbInfo.tableName, where, args);

        // The DEL event fires only when the delete removed at least one row and the pre-query
        // found rows.
        if (i > 0) {
            EventId eventId = getDELEventId();
            if (eventId != null && msgInfos != null && msgInfos.size() > 0) {
                EventCenter.getInstance().postEventWithData(eventId, msgInfos);
            }
        }
    }

    /**
     * Returns the largest f_svrId among type-3 messages sent to the current user from any official
     * account linked to gameId, or 0 when the game has no accounts. Runs on the caller's thread.
     */
    public long getGameOffMaxMsgId(int gameId) {
        long ret = 0;
        List<OfficialAccountsItem> lists = OfficialAccountManager.getInstance().getOfficialAccountListByGameId(gameId);
        if (lists == null || lists.size() <= 0) {
            return ret;
        }

        // Joins the account ids into an inline SQL list. Example: ids 11 and 22 give "(11 , 22)";
        // a single id 11 gives "(11)".
        StringBuilder sb = new StringBuilder("(");
        for(int i = 0; i < lists.size(); ++i) {
            if (i == 0) {
                sb.append(lists.get(i).f_accountId);
            } else {
                sb.append(" , ").append(lists.get(i).f_accountId);
            }
        }
        sb.append(")");
        final Cursor cursor;
        SQLiteDatabase db;
        // The account ids are written into the SQL text, while only the user id is bound as an
        // argument.
        final String where = "f_msgType = 3 AND f_toRoleId = ? AND f_fromRoleId IN " + sb.toString();
        String userId = AccountManager.getUserId();
        db = StorageManager.getInstance().getCurDb();

        // An aggregate query with no GROUP BY always yields one row, even when nothing matches;
        // MAX is then NULL.
        cursor = db.query(MsgInfo.dbInfo.tableName, new String[] { "MAX(f_svrId)" }, where,
                new String[]{userId + ""}, null, null, null);

        // ret starts at 0 and any exception from getLong is swallowed, so it stays 0 in that case.
        // The finally block closes the cursor on every path.
        try {
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                try {
                    ret = cursor.getLong(0);
                } catch (Throwable e) {

                }
            }
        } finally {
            cursor.close();
        }

        return ret;
    }



    /**
     * Returns the largest f_svrId across messages of any type whose f_groupId is in groupIds, or 0
     * for a null or empty set without touching the database.
     */
    public long getMaxMsgIdOnGroup(Set<Long> groupIds) {
        long ret = 0;

        if (groupIds == null || groupIds.size() <= 0) {
            return ret;
        }

        // Copies the set into a list so the join below can index it and tell the last element
        // apart.
        List<Long> groups = new ArrayList<>();
        Iterator iter = groupIds.iterator();
        Long temp;
        while (iter.hasNext()) {
            temp = (Long) iter.next();
            groups.add(temp);
        }

        // Builds the filter with commas between ids. Example: {5, 7} gives "f_groupId IN (5,7)",
        // in the set's iteration order, which does not affect MAX.
        StringBuilder sb = new StringBuilder("f_groupId IN (");
        for (int i = 0;i < groups.size();i++) {
            sb.append(groups.get(i));
            if (i < groups.size() - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        final Cursor cursor;
        SQLiteDatabase db;
        db = StorageManager.getInstance().getCurDb();

        // No selection arguments are passed because the ids are already inside the SQL text.
        cursor = db.query(MsgInfo.dbInfo.tableName, new String[] { "MAX(f_svrId)" }, sb.toString(), null, null, null, null);

        try {
            if(cursor.moveToFirst() && !cursor.isAfterLast()) {
                try {
                    ret = cursor.getLong(0);
                } catch (Throwable ex) {

                }
            }
        } finally {
            cursor.close();
        }

        return ret;
    }

    /**
     * Largest f_svrId over the whole table, regardless of message type, group or user; 0 when the
     * table is empty.
     */
    public long getMaxMsgId() {
        long ret = 0;
        final Cursor cursor;
        SQLiteDatabase db;
        db = StorageManager.getInstance().getCurDb();

        cursor = db.query(MsgInfo.dbInfo.tableName, new String[] { "MAX(f_svrId)" }, null, null, null, null, null);
        try {
            if(cursor.moveToFirst() && !cursor.isAfterLast()) {
                try {
                    ret = cursor.getLong(0);
                } catch (Throwable ex) {

                }
            }
        } finally {
            cursor.close();
        }

        return ret;
    }

    /**
     * Largest f_svrId among type-0 messages in the group whose f_hostType is 1 or 2; the guest
     * variant below takes f_hostType 0, so the two split the group's rows by that column.
     */
    public long getGroupMaxMsgIdWithHost(long groupId) {
        long ret = 0;
        final Cursor cursor;
        SQLiteDatabase db;
        db = StorageManager.getInstance().getCurDb();

        final String where = "f_msgType = 0 AND  f_groupId = ? AND f_hostType IN (1,2)";
        cursor = db.query(MsgInfo.dbInfo.tableName, new String[] { "MAX(f_svrId)" }, where,
                new String[]{groupId + ""}, null, null, null);
        try {
            if(cursor.moveToFirst() && !cursor.isAfterLast()) {
                try {
                    ret = cursor.getLong(0);
                } catch (Throwable ex) {

                }
            }
        } finally {
            cursor.close();
        }

        return ret;
    }

    /**
     * Counterpart of getGroupMaxMsgIdWithHost for rows with f_hostType 0; returns 0 when the group
     * has none.
     */
    public long getGroupMaxMsgIdWithGuest(long groupId) {
        long ret = 0;
        final Cursor cursor;
        SQLiteDatabase db;
        db = StorageManager.getInstance().getCurDb();

        final String where = "f_msgType = 0 AND f_groupId = ? AND f_hostType = 0";
        cursor = db.query(MsgInfo.dbInfo.tableName, new String[] { "MAX(f_svrId)" }, where,
                new String[]{groupId + ""}, null, null, null);
        try {
            if(cursor.moveToFirst() && !cursor.isAfterLast()) {
                try {
                    ret = cursor.getLong(0);
                } catch (Throwable ex) {

                }
            }
        } finally {
            cursor.close();
        }

        return ret;
    }

    /**
     * Builds the MmkvPrefs key from the prefix, the group type and the group id. Example: groupId
     * 42 and msgGroupType 1 give "GROUP_MSG_DEL_MAX_MSG_ID_1_42".
     */
    private String getGroupMsgDelMaxMsgId(long groupId, int msgGroupType) {
        return String.format(Locale.getDefault(), "%s%d_%d", GROUP_MSG_DEL_MAX_MSG_ID, msgGroupType, groupId);
    }

    /**
     * Returns 0 for a group and type pair that has never been stored.
     */
    public long getMaxDelMsgId(long groupId, int msgGroupType) {
        return MmkvPrefs.getDefault().getLongOrDefault(getGroupMsgDelMaxMsgId(groupId, msgGroupType), 0);
    }

    /**
     * Keeps a per group and type maximum that only ever grows. Example: stored 100, msgId 90 is
     * ignored; msgId 120 replaces it with 120.
     */
    public void updateMaxDelMsgId(long msgId, long groupId, int msGroupType) {
        // Group ids or message ids below 1 are dropped, so 0 can still mean "nothing deleted yet".
        if (groupId < 1 || msgId < 1) {
            return;
        }
        final long curMsgId = getMaxDelMsgId(groupId, msGroupType);
        // Read then compare then write, with no lock around the three steps; putLongSync writes
        // the new value through before returning.
        if (msgId > curMsgId) {
            MmkvPrefs.getDefault().putLongSync(getGroupMsgDelMaxMsgId(groupId, msGroupType), msgId);
        }
    }

    /**
     * Deletes the stored messages of one session, on the message looper either inline or queued.
     * The filter depends on f_sessionType, as in getmsglistBySession. Rows are deleted straight
     * from the database, so no DEL event is posted.
     */
    public void delMsgBySession(final Session session) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Checked inside the Runnable, so a null session from another thread still queues
                // a task that does nothing.
                if (session == null) {
                    return;
                }

                String where = null;
                String[] args = null;
                // Type 10, or type 0 with a positive f_groupId, is treated as a group. The test
                // reads f_groupId, but the value bound to the f_groupId column is
                // session.f_roleId.
                if ((session.f_sessionType == 10 ||
                        session.f_sessionType == 0)
                        && session.f_groupId > 0) {
                    where = "f_groupId = ? AND f_msgType = ?";
                    args = new String[]{session.f_roleId + "", "0"};
                    StorageManager.getInstance().getCurDb().delete(MsgInfo.dbInfo.tableName, where, args);
                    // Also clears type-0 messages of every contact returned as a child of this
                    // group; a null result skips that part.
                    List<Contact> circles = ContactManager.getInstance().getGroupByParentGroupId(session.f_roleId);
                    if (circles != null) {
                        for (Contact circle : circles) {
                            where = "f_groupId = ? AND f_msgType = ?";
                            args = new String[]{circle.f_roleId + "", "0"};
                            StorageManager.getInstance().getCurDb().delete(MsgInfo.dbInfo.tableName, where, args);
                        }
                    }
                    // Returns here so the shared delete at the end does not run with the group
                    // clause again.
                    return;
                } else if (session.f_sessionType == 8) {
                    where = "(f_toRoleId = ? AND f_fromUserId = ? AND f_msgType = ?) OR (f_toUserId = ? AND f_fromRoleId = ? AND f_msgType = ?)";
                    // Type 8 covers both directions with different message types: f_msgType 4 from
                    // the belong user to this role, and 5 from this role to the belong user. Type
                    // 9 below mirrors it.
                    args = new String[]{session.f_roleId + "", session.f_belongRoleId + "", "4",
                            session.f_belongRoleId + "", session.f_roleId + "", "5"};
                } else if (session.f_sessionType == 9) {
                    where = "(f_toUserId = ? AND f_fromRoleId = ? AND f_msgType = ?) OR (f_toRoleId = ? AND f_fromUserId = ? AND f_msgType = ?)";
                    args = new String[]{session.f_roleId + "", session.f_belongRoleId + "", "5",
                            session.f_belongRoleId + "", session.f_roleId + "", "4"};
                } else if (session.f_sessionType == 1) {
                    //roleA to roleB 和 roleB to roleA
                    where = "(f_toUserId = ? AND f_fromUserId = ? AND f_msgType = ?) OR (f_toUserId = ? AND f_fromUserId = ? AND f_msgType = ?)";
                    // Example: f_roleId 100 and f_belongRoleId 200 delete type-1 rows with to 100
                    // and from 200, and rows with to 200 and from 100.
                    args = new String[]{session.f_roleId + "", session.f_belongRoleId + "", "1",
                            session.f_belongRoleId + "", session.f_roleId + "", "1"};
                } else if (session.f_sessionType == 0) {
                    //roleA to roleB 和 roleB to roleA
                    where = "(f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?) OR (f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?)";
                    args = new String[]{session.f_roleId + "", session.f_belongRoleId + "", "0",
                            session.f_belongRoleId + "", session.f_roleId + "", "0"};
                }

                // Any session type not handled above, including 3, leaves where null and deletes
                // nothing.
                if (where == null || args == null) {
                    return;
                }

                StorageManager.getInstance().getCurDb().delete(MsgInfo.dbInfo.tableName, where, args);
            }
        };

        if (isMsgLooper()) {
            runnable.run();
        } else {
            mMsgHandler.post(runnable);
        }
    }

    /**
     * Type-2 messages addressed to roleId, newest first; runs on the caller's thread.
     */
    public List<MsgInfo> getSysMessageListByRoleId(long roleId) {
        return getSelectItemList("f_toRoleId = ? AND f_msgType = 2",
                new String[]{roleId + ""}, "f_createTime DESC", null);
    }

    /**
     * Returns all messages of a session, newest first by f_createTime, using the same
     * type-to-filter mapping as delMsgBySession. Returns null for a null session or an unhandled
     * type, including 3. Runs on the caller's thread.
     */
    @Nullable
    public List<MsgInfo> getmsglistBySession(Session session) {
        if (session == null) {
            return null;
        }

        String where = null;
        String orderBy = "f_createTime DESC";
        String limit = "";
        String[] args = null;

        // The group test comes first, so a type-0 session with a positive f_groupId never reaches
        // the one-to-one type-0 branch further down.
        if ((session.f_sessionType == 10 ||
                session.f_sessionType == 0)
                && session.f_groupId > 0) {
            where = "f_groupId = ? AND f_msgType = ?";
            args = new String[] { session.f_roleId + "", "0" };
        } else if (session.f_sessionType == 8) {
            where = "(f_toRoleId = ? AND f_fromUserId = ? AND f_msgType = ?) OR (f_toUserId = ? AND f_fromRoleId = ? AND f_msgType = ?)";
            args = new String[] {session.f_roleId + "", session.f_belongRoleId + "", "4",
                    session.f_belongRoleId + "", session.f_roleId + "", "5"  };
        } else if (session.f_sessionType == 9) {
            where = "(f_toUserId = ? AND f_fromRoleId = ? AND f_msgType = ?) OR (f_toRoleId = ? AND f_fromUserId = ? AND f_msgType = ?)";
            args = new String[] {session.f_roleId + "", session.f_belongRoleId + "", "5",
                    session.f_belongRoleId + "", session.f_roleId + "", "4"  };
        } else if (session.f_sessionType == 1) {
            where = "(f_toUserId = ? AND f_fromUserId = ? AND f_msgType = ?) OR (f_toUserId = ? AND f_fromUserId = ? AND f_msgType = ?)";
            args = new String[] {session.f_roleId + "", session.f_belongRoleId + "", "1",
                    session.f_belongRoleId + "", session.f_roleId + "", "1"  };
        }  else if (session.f_sessionType == 0) {
            where = "(f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?) OR (f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?)";
            args = new String[] {session.f_roleId + "", session.f_belongRoleId + "", "0",
                    session.f_belongRoleId + "", session.f_roleId + "", "0"  };
        }

        if (where == null || args == null) {
            return null;
        }

        // The result comes straight from Storage's query helper; this method adds no null or empty
        // handling of its own.
        return getSelectItemList(where, args, orderBy, limit);
    }

    /**
     * Returns the newest message of a session, or null. Unlike getmsglistBySession it also handles
     * type 3, using f_msgType 3 in both directions between f_roleId and f_belongRoleId.
     */
    @Nullable
    public MsgInfo getLastBySession(Session session) {
        if (session == null) {
            return null;
        }

        String where = null;
        String limit = "1";
        String orderBy = "f_createTime DESC";
        String[] args = null;

        if ((session.f_sessionType == 10 ||
                session.f_sessionType == 0)
                && session.f_groupId > 0) {
            where = "f_groupId = ? AND f_msgType = ?";
            args = new String[] { session.f_roleId + "", "0" };
        } else if (session.f_sessionType == 8) {
            where = "(f_toRoleId = ? AND f_fromUserId = ? AND f_msgType = ?) OR (f_toUserId = ? AND f_fromRoleId = ? AND f_msgType = ?)";
            args = new String[] {session.f_roleId + "", session.f_belongRoleId + "", "4",
                    session.f_belongRoleId + "", session.f_roleId + "", "5"  };
        } else if (session.f_sessionType == 9) {
            where = "(f_toUserId = ? AND f_fromRoleId = ? AND f_msgType = ?) OR (f_toRoleId = ? AND f_fromUserId = ? AND f_msgType = ?)";
            args = new String[] {session.f_roleId + "", session.f_belongRoleId + "", "5",
                    session.f_belongRoleId + "", session.f_roleId + "", "4"  };
        } else if (session.f_sessionType == 1) {
            where = "(f_toUserId = ? AND f_fromUserId = ? AND f_msgType = ?) OR (f_toUserId = ? AND f_fromUserId = ? AND f_msgType = ?)";
            args = new String[] {session.f_roleId + "", session.f_belongRoleId + "", "1",
                    session.f_belongRoleId + "", session.f_roleId + "", "1"  };
        }  else if (session.f_sessionType == 0) {
            where = "(f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?) OR (f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?)";
            args = new String[] {session.f_roleId + "", session.f_belongRoleId + "", "0",
                    session.f_belongRoleId + "", session.f_roleId + "", "0"  };
        } else if (session.f_sessionType == 3) {
            where = "(f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?) OR (f_toRoleId = ? AND f_fromRoleId = ? AND f_msgType = ?)";
            // Same two-way role pairing as type 0, but on message type 3.
            args = new String[] {session.f_roleId + "", session.f_belongRoleId + "", "3",
                    session.f_belongRoleId + "", session.f_roleId + "", "3"  };
        }

        if (where == null || args == null) {
            return null;
        }

        List<MsgInfo> msgInfoList = getSelectItemList(where
                , args, orderBy, limit);
        // With the limit "1" and the descending order, the first element is the latest by
        // f_createTime; an empty or null result gives null.
        if (msgInfoList != null && msgInfoList.size() > 0) {
            return msgInfoList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Deletes by f_msgId on the message looper, inline or queued. On success it
     * posts a DEL event holding only the caller's object.
     */
    public void deleteByMsgId(final MsgInfo item) {
        if (item == null) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String where = "f_msgId = ?";
                String[] args = new String[] { item.f_msgId + "" };
                int i = StorageManager.getInstance().getCurDb().delete(MsgInfo.dbInfo.tableName, where, args);

                if (i > 0) {
                    EventId eventId = getDELEventId();
                    if (eventId != null) {
                        List<MsgInfo> msgInfos = new ArrayList<>();
                        msgInfos.add(item);
                        EventCenter.getInstance().postEventWithData(eventId, msgInfos);
                    }
                }
            }
        };

        if (isMsgLooper()) {
            runnable.run();
        } else {
            mMsgHandler.post(runnable);
        }
    }

    /**
     * Removes all type-0 messages of a group on the message looper. Exceptions are swallowed and
     * no event is posted, so callers get no sign of failure.
     */
    public void deleteGroupMsg(final long groupId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String where = "f_msgType = 0 AND f_groupId = ? ";
                    String[] args = new String[]{groupId + ""};
                    StorageManager.getInstance().getCurDb().delete(MsgInfo.dbInfo.tableName, where, args);
                } catch (Exception e) {

                }
            }
        };

        if (isMsgLooper()) {
            runnable.run();
        } else {
            mMsgHandler.post(runnable);
        }
    }

    /**
     * Deletes one sender's type-0 messages in a group. It selects the rows first and then calls
     * delList, so the delete goes through Storage rather than a raw SQL delete.
     */
    public void deleteSomeoneMsg(final long groupId, final long fromRoleId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String where = "f_msgType = 0 AND f_groupId = ? AND f_fromRoleId = ?";
                    String[] args = new String[]{groupId + "", fromRoleId + ""};
                    List<MsgInfo> list = getSelectItemList(where, args);
                    if (list.size() > 0) {
                        // This Runnable always runs on the message looper, so delList takes its
                        // inline branch instead of queuing a second task.
                        getInstance().delList(list);
                    }
                } catch (Exception e) {

                }
            }
        };

        if (isMsgLooper()) {
            runnable.run();
        } else {
            mMsgHandler.post(runnable);
        }
    }

    /**
     * Compares threads rather than loopers: true only when the current thread is the one running
     * LooperHolder's looper.
     */
    private boolean isMsgLooper() {
       return mMsgHandler.getLooper().getThread() == Thread.currentThread();
    }
}
