/*
 * Creates and upgrades the tables of the app's DBItem rows in the per-user database: each table is
 * created from its class's description, and an upgrade adds the columns a newer class has. A
 * downgrade drops and recreates every table.
 */
package com.tencent.gamehelper.bridge.storage;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.netscene.model.SceneCache;
import com.tencent.gamehelper.storage.*;
import com.tencent.gamehelper.ui.information.comment.CommentMsg;

import java.util.ArrayList;
import java.util.List;

public class StorageDbHandler extends StorageDBHandler {

    /**
     * Collects the table description of each listed storage, skipping a storage or description
     * that is null, then appends the SceneCache and CommentMsg tables; onCreate, onUpgrade and
     * onDowngrade all walk this same list, so a table added here is created, upgraded and dropped
     * alike.
     */
    private static List<DBItem.DBInfo> tables() {
        List<DBItem.DBInfo> list = new ArrayList<>();
        Storage<?>[] storages = {
                AlarmStorage.getInstance(), AppContactStorage.getInstance(), AppFriendShipStorage.getInstance(),
                CircleHotFeedStorage.getInstance(), CircleShipStorage.getInstance(), CircleStorage.getInstance(),
                ColumnInfoStorage.getInstance(), ConfigVideoStorage.getInstance(), ContactPropertiesStorage.getInstance(),
                ContactStorage.getInstance(), DownloadPkgInfoStorage.getInstance(), FeedStorage.getInstance(),
                GameRoleShipStorage.getInstance(), GameStorage.getInstance(), GroupMemberShipStorage.getInstance(),
                HotFeedStorage.getInstance(), InfoCacheStorage.getInstance(), InfoChannelStorage.getInstance(),
                InfoCommentStorage.getInstance(), LeagueStorage.getInstance(), MomentPersonalStorage.getInstance(),
                MsgStorage.getInstance(), OfficialAccountsStorage.getInstance(), OrderStorage.getInstance(),
                RecommandFeedStorage.getInstance(), RemindMsgStorage.getInstance(), RoleCardStorage.getInstance(),
                RoleFriendShipStorage.getInstance(), RoleRemarkStorage.getInstance(), RoleStorage.getInstance(),
                SearchKeyStorage.getInstance(), SessionStorage.getInstance(), SlideMenuItemStorage.getInstance(),
                SnsFriendShipStorage.getInstance(), SuggestStorage.getInstance(), UserRemarkStorage.getInstance(),
        };
        for (Storage<?> storage : storages) {
            if (storage != null && storage.getDBInfo() != null)
                list.add(storage.getDBInfo());
        }
        list.add(SceneCache.dbInfo);
        list.add(CommentMsg.dbInfo);
        return list;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DBItem.DBInfo info : tables()) {
            db.execSQL(DBItem.getCreateSql(info));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DBItem.DBInfo info : tables()) {
            // The create statement runs first so that a table new in this version exists before
            // its columns are visited.
            db.execSQL(DBItem.getCreateSql(info));
            for (int i = 0; i < info.columns.length; i++) {
                // The primary key column is skipped because it comes with the table itself, and
                // SQLite's ALTER TABLE ADD COLUMN cannot add a primary key.
                if (!info.columns[i].equals(info.primaryKey)) {
                    // The substring drops the column name and the one character after it, so a
                    // definition such as "f_name TEXT" leaves "TEXT"; addColumnSafe from the base
                    // class gets the table, the name and that remainder.
                    addColumnSafe(db, info.tableName, info.columns[i], DBItem.getColumnSql(info, i).substring(info.columns[i].length() + 1));
                }
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DBItem.DBInfo info : tables()) {
            db.execSQL("DROP TABLE IF EXISTS " + info.tableName);
        }
        // Once every listed table is dropped, onCreate rebuilds them from the current
        // descriptions, so all stored rows are lost on a downgrade.
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }
}
