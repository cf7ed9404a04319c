/*
 * Singleton that reads contacts from the current database by joining AppFriendShip rows, owned by
 * a user through f_belongToUserId, to AppContact rows on f_userId. The list queries differ mainly
 * in their f_type filter (0, 1, 2, 0 to 2, or none), and keyword variants add case-insensitive
 * LIKE filters. The user's own contact is cached in mySelfAppContact after the first successful
 * lookup and replaced through updateMySelfAppContact. isBlack skips the storage helper and reads
 * one column with a raw cursor.
 */
package com.tencent.gamehelper.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.StorageManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppContactManager {
    private static volatile AppContactManager sInstance;

    private AppContact mySelfAppContact;

    /**
     * Projection for isBlack, so only the flag column is read.
     */
    private static final String[] sIsBlackColumn     = {"f_isBlack"};


    public static AppContactManager getInstance() {
        if (sInstance == null) {
            synchronized (AppContactManager.class) {
                if (sInstance == null) {
                    sInstance = new AppContactManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * 获取特定用户的应用内好友
     * @param selfUserId 特定用户
     */
    public List<AppContact> getAppFriendsByUserId(long selfUserId) {
        // Ordering is applied in the outer query by AF.f_order; f_type 0 limits rows to one
        // relation kind.
        String strSql = "SELECT AC.* FROM AppFriendShip AF INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId " +
                "WHERE AF.f_belongToUserId = ? AND AF.f_type = 0 ORDER BY AF.f_order ASC";
        String[] selectionArgs = {selfUserId + ""};
        return AppContactStorage.getInstance().rawQueryItemList(strSql, selectionArgs);
    }

    /**
     * 获取特定用户的应用内好友
     * @param selfUserId 特定用户
     * @param keyword 关键字
     */
    public List<AppContact> getAppFriendsByUserId(long selfUserId, String keyword) {
        // The keyword is wrapped in % on both sides, so it matches anywhere in f_nickname; COLLATE
        // NOCASE folds only ASCII letters, and % or _ inside the keyword act as wildcards. A null
        // keyword becomes the text null in the pattern.
        String strSql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? " +
                "AND f_type = 0 ORDER BY f_order ASC) AF INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId  " +
                "WHERE AC.f_nickname LIKE ? COLLATE NOCASE";
        String[] selectionArgs = {selfUserId + "", "%" + keyword + "%"};
        return AppContactStorage.getInstance().rawQueryItemList(strSql, selectionArgs);
    }

    /**
     * 按f_order排序返回该特定用户的AppContact集合
     * @param selfUserId 特定用户id
     * @return 联系人集合
     */
    public List<AppContact> getAppContactByUserId(long selfUserId) {
        // No f_type filter, so every relation kind owned by the user is returned, blacklist
        // entries included.
        String strSql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? " +
                "ORDER BY f_order ASC) AF INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId";
        String[] selectionArgs = {selfUserId + ""};
        return AppContactStorage.getInstance().rawQueryItemList(strSql, selectionArgs);
    }

    /**
     * 获取有主角色的应用内好友
     * @param selfUserId 特定用户id
     * @param keyword 关键字
     */
    public List<AppContact> getAppFriendsWithMainRoleByUserId(long selfUserId, String keyword) {
        // f_mainRoleId > 0 drops contacts without a main role; the keyword is bound twice so
        // either the nickname or the main role name can match.
        String strSql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? " +
                "AND f_type = 0 ORDER BY f_order ASC) AF INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId  " +
                "WHERE AC.f_mainRoleId > 0 AND (AC.f_nickname LIKE ? COLLATE NOCASE OR AC.f_mainRoleName LIKE ? COLLATE NOCASE)";
        String[] selectionArgs = {selfUserId + "", "%" + keyword + "%", "%" + keyword + "%"};
        return AppContactStorage.getInstance().rawQueryItemList(strSql, selectionArgs);
    }

    /**
     * 获取有主角色的应用内好友
     * @param selfUserId 特定用户id
     * @param keyword 关键字
     */
    public List<AppContact> getAppFriendsWithMainRoleByUserIdAndInteractType(long selfUserId, String keyword, int interactType) {
        // interactType binds to f_isInteract, which resolves to AppContact because the derived AF
        // table exposes only f_userId; the four args follow placeholder order.
        String strSql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? " +
                "AND f_type = 0 ORDER BY f_order ASC) AF INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId  " +
                "WHERE AC.f_mainRoleId > 0 AND f_isInteract = ? AND (AC.f_nickname LIKE ? COLLATE NOCASE OR AC.f_mainRoleName LIKE ? COLLATE NOCASE)";
        String[] selectionArgs = {selfUserId + "", interactType + "", "%" + keyword + "%", "%" + keyword + "%"};
        return AppContactStorage.getInstance().rawQueryItemList(strSql, selectionArgs);
    }

    /**
     * 获取应用内个人类联系人
     * @param selfUserId 特定用户
     */
    public List<AppContact> getAppPersonContactByUserId(long selfUserId) {
        // IN (0,1,2) covers the three types queried one by one below.
        String strSql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? " +
                "AND f_type IN (0,1,2) ORDER BY f_order ASC) AF INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId";
        String[] selectionArgs = {selfUserId + ""};
        return AppContactStorage.getInstance().rawQueryItemList(strSql, selectionArgs);
    }

    /**
     * 获取陌生人
     * @param selfUserId 特定用户
     */
    public List<AppContact> getAppStrangerByUserId(long selfUserId) {
        String strSql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? " +
                "AND f_type = 1 ORDER BY f_order ASC) AF INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId";
        String[] selectionArgs = {selfUserId + ""};
        return AppContactStorage.getInstance().rawQueryItemList(strSql, selectionArgs);
    }

    /**
     * 获取黑名单
     * @param selfUserId 特定用户
     */
    public List<AppContact> getAppBlacklistByUserId(long selfUserId) {
        String strSql = "SELECT AC.* FROM (SELECT f_userId FROM AppFriendShip WHERE AppFriendShip.f_belongToUserId = ? " +
                "AND f_type = 2 ORDER BY f_order ASC) AF INNER JOIN AppContact AC ON AC.f_userId = AF.f_userId";
        String[] selectionArgs = {selfUserId + ""};
        return AppContactStorage.getInstance().rawQueryItemList(strSql, selectionArgs);
    }

    /**
     * 获取特定联系人
     * @param userId 联系人的userId
     */
    @Nullable
    public AppContact getAppContact(long userId) {
        // Takes the first row when several share the userId; null when none.
        List<AppContact> selectItemList = AppContactStorage.getInstance().getSelectItemList("f_userId = ?", new String[]{userId + ""});
        if (selectItemList != null && selectItemList.size() > 0) {
            return selectItemList.get(0);
        }
        return null;
    }

    /**
     * 获取特定联系人的头像
     * @param userId 联系人的userId
     */
    public JSONArray getAppContactAvatars(long userId) {
        // Always returns a JSONArray: empty when the contact or its f_avatars is missing or the
        // text fails to parse, the error only printed.
        AppContact contact = getAppContact(userId);
        JSONArray jArray = new JSONArray();
        if (null != contact && null != contact.f_avatars) {
            try {
                jArray = new JSONArray(contact.f_avatars);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jArray;
    }

    /**
     * 获取自己
     */
    @Nullable
    public AppContact getMySelfContact() {
        // A null lookup is not cached, so the next call queries again; once set, the cache changes
        // only through updateMySelfAppContact.
        if (mySelfAppContact != null) {
            return mySelfAppContact;
        }

        long userId = AccountManager.getUserIdAsLong();
        mySelfAppContact = getInstance().getAppContact(userId);
        return mySelfAppContact;
    }

    /**
     * 获取自己的userExtInfo
     */
    public JSONObject getMySelfUserExtInfo() {
        AppContact contact = getMySelfContact();
        if (contact == null) {
            return null;
        }
        // Null only when there is no own contact; otherwise whatever setUserExtInfoAndReturn
        // gives.
        return contact.setUserExtInfoAndReturn();
    }

    /**
     * 检测对方是否在黑名单中
     */
    public boolean isBlack(long userId) {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor cursor = null;
        int isBlack = 0;

        try {
            // userId is a long, so concatenating it into the selection yields only a number; a
            // missing row leaves isBlack at 0.
            cursor = db.query(AppContact.dbInfo.tableName, sIsBlackColumn, "f_userId = " + userId, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                isBlack = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released even when the query or read throws.
                cursor.close();
            }
        }

        // Only the value 1 counts as blacklisted; any other number gives false.
        return isBlack == 1;
    }

    public void updateMySelfAppContact(AppContact contact) {
        // Replaces the cached own contact that getMySelfContact returns; null makes the next call
        // reload it from the database.
        mySelfAppContact = contact;
    }

}
