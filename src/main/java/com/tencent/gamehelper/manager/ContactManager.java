/*
 * Reads contacts for a role, game or group from the local database. Most lookups join a
 * relationship table (RoleFriendShip, GameRoleShip or GroupMemberShip) to the Contact table,
 * picking role ids by owner and f_type, optionally filtering by online status, account or a
 * case-insensitive name substring. Several group lookups then merge in game-wide contacts of a
 * given type through addContactByType, which skips role ids already in the list. A few helpers
 * query one column or one membership row directly on StorageManager's current database, and one
 * writes a contact's group id back through ContactStorage.
 */
package com.tencent.gamehelper.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.StorageManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactManager {

    /**
     * True when the group type is 30001, or when it is 20000 and the parent found by
     * f_parentGroupId exists with type 30001; a missing parent or any other type gives false.
     * Example: a 20000 contact whose parent is 30001 returns true. contact must be non-null
     * because its field is read directly.
     */
    public static boolean isMessageNotSave(Contact contact){
        if(contact.f_groupType == 30001){
            return true;
        }else if(contact.f_groupType == 20000){
            Contact parnetGroup = ContactManager.getInstance().getContact(contact.f_parentGroupId);
            if(parnetGroup != null && parnetGroup.f_groupType == 30001) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used as the projection in getRoleNameById and getGroupTypeFromGroupId, so cursor column 0 is
     * always that field.
     */
    private static final String sRoleNameColumn[] = new String[]{"f_roleName"};
    private static final String sGroupTypeColumn[] = new String[]{"f_groupType"};

    private static volatile ContactManager sInstance;

    /**
     * Same double-checked locking as the other managers: volatile field, null test again inside
     * the lock.
     */
    public static ContactManager getInstance() {
        if (sInstance == null) {
            synchronized (ContactManager.class) {
                if (sInstance == null) {
                    sInstance = new ContactManager();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    public Contact getContact(long contractRoleId){
        // Takes the first matching row; returns null when storage gives null or an empty list, so
        // callers must check the result.
        List<Contact> list = ContactStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{"" + contractRoleId});
        return (list == null || list.size() == 0) ? null : list.get(0);
    }

    public List<Contact> getContactByRole(Role role){
        // A null role falls back to id "0", so the query runs for that id instead of throwing; the
        // same fallback is used by every Role-taking query below.
        String selectedId = "0";
        if (role != null) {
            selectedId = "" + role.f_roleId;
        }
        // The subquery picks every related role id of any f_type, and the inner join drops ids
        // that have no Contact row.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId";
        return ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{selectedId});
    }

    public List<Contact> getAllContact(int gameId){
        // Same join on GameRoleShip keyed by game id, with no type filter.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM GameRoleShip WHERE GameRoleShip.f_belongToGameId = ? ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId";
        return ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{"" + gameId});
    }

    /**
     * Appends in place the game's contacts of this type whose f_roleId is not already in list; a
     * null list does nothing. Example: list holds ids 5 and 7, the query returns 7 and 9, so only
     * 9 is added. The set is not updated while adding, so repeats inside the query result are all
     * appended.
     */
    public void addContactByType(List<Contact> list, int gameId, int type) {
        if (list != null) {
            Set<Long> set = new HashSet<Long>();
            for (Contact contact : list) {
                set.add(contact.f_roleId);
            }
            List<Contact> contacts = getContactByType(gameId, type);
            if (contacts != null) {
                for (Contact contact : contacts) {
                    if (!set.contains(contact.f_roleId)) {
                        list.add(contact);
                    }
                }
            }
        }
    }

    /**
     * Same merge as the three-argument form, but candidates must also contain key in their role
     * name.
     */
    public void addContactByType(List<Contact> list, int gameId, int type, String key) {
        if (list != null) {
            Set<Long> set = new HashSet<Long>();
            for (Contact contact : list) {
                set.add(contact.f_roleId);
            }
            List<Contact> contacts = getContactByTypeByKey(gameId, type, key);
            if (contacts != null) {
                for (Contact contact : contacts) {
                    if (!set.contains(contact.f_roleId)) {
                        list.add(contact);
                    }
                }
            }
        }
    }

    public List<Contact> getContactByType(int gameId, int type) {
        // type is bound as one parameter, so IN ( ? ) matches exactly that single value.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM GameRoleShip WHERE GameRoleShip.f_belongToGameId = ? AND f_type IN ( ? ) ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{"" + gameId, "" + type});
        return ret;
    }

    public List<Contact> getContactByTypeByKey(int gameId, int type,String key) {
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM GameRoleShip WHERE GameRoleShip.f_belongToGameId = ?  AND f_type IN ( ? ) ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId  WHERE C.f_roleName LIKE ? COLLATE NOCASE";
        // key is wrapped in % on both sides, so it matches anywhere in f_roleName, ignoring case;
        // a null key becomes the literal text "%null%" by string concatenation.
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{"" + gameId, "" + type, "%" + key + "%"});
        return ret;
    }
    /**
     * 获取某个用户的好友
     */
    public List<Contact> getFriendsByRole(Role role) {
        String selectedId = "0";
        if (role != null) {
            selectedId = "" + role.f_roleId;
        }
        // Only RoleFriendShip rows with f_type 0 are taken here and in the other friend queries.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type = 0 ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{selectedId});
        return ret;
    }

    public List<Contact> getFriendsByRole(Role role,String key) {
        String selectedId = "0";
        if (role != null) {
            selectedId = "" + role.f_roleId;
        }
        // Same friend query, further limited to role names containing key.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ?  AND f_type = 0 ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId  WHERE C.f_roleName LIKE ? COLLATE NOCASE";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{selectedId,"%" + key + "%"});
        return ret;
    }

    /**
     * 取得当前用户的在线好友
     */
    public List<Contact> getOnlineFriendsByRole(Role role, int limit) {
        String selectedId = "0";
        if (role != null) {
            selectedId = "" + role.f_roleId;
        }
        // Rows with f_onlineStatus 0 are dropped and any other value counts as online; at most
        // limit rows come back.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type = 0 ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId WHERE C.f_onlineStatus != 0 LIMIT ?";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{selectedId, "" + limit});
        return ret;
    }

    public List<Contact> getOnlineFriendsByRole(Role role) {
        String selectedId = "0";
        if (role != null) {
            selectedId = "" + role.f_roleId;
        }
        // Same online filter as the overload above, with no row limit.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type = 0 ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId WHERE C.f_onlineStatus != 0";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{selectedId});
        return ret;
    }

    /**
     * 获取有平台账号的好友列表
     */
    public List<Contact> getFriendsWithPlatformAccountByRole(Role role, String key) {
        String selectedId = "0";
        if (role != null) {
            selectedId = "" + role.f_roleId;
        }
        // Keeps friends with f_userId above 0 whose role name or user name contains key, which is
        // why key is bound twice.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ?  AND f_type = 0 ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId  WHERE C.f_userId > 0 AND (C.f_roleName  LIKE ? COLLATE NOCASE OR C.f_userName LIKE ? COLLATE NOCASE)";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{selectedId, "%" + key + "%", "%" + key + "%"});
        return ret;
    }

    /**
     * 返回当前角色的所有群
     */
    public List<Contact> getGroupByRole(Role role) {
        String selectedId = "0";
        if (role != null) {
            selectedId = "" + role.f_roleId;
        }
        // Loads rows of the listed f_type values, then, when role is known, appends the game's
        // type 0 contacts not already present; a null role queries id "0" and appends nothing.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type IN (1,2,3,6,7,9,10,11,13,18) ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{selectedId});
        if(role != null) {
            addContactByType(ret, role.f_gameId, 0);
        }
        return ret;
    }

    public List<Contact> getMakeTeamGroupByRole(long roleId) {
        // Takes a raw id and only f_type 18, with no game merge.
        String selectedId = "" + roleId;
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type IN (18) ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{selectedId});
        return ret;
    }

    public List<Contact> getGroupByRole(Role role,String key) {
        String selectedId = "0";
        if (role != null) {
            selectedId = "" + role.f_roleId;
        }
        // Both the query and the merge are filtered by key, so the merged game contacts also have
        // to match the name.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ?  AND f_type IN (1,2,3,6,7,9,10,11,13,18) ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId  WHERE C.f_roleName LIKE ? COLLATE NOCASE";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{selectedId,"%" + key + "%"});
        if(role != null) {
            addContactByType(ret, role.f_gameId, 0,key);
        }
        return ret;
    }

    public List<Contact> getGroupByRoleAndType(Role role, int type) {
        String selectedId = "0";
        if (role != null) {
            selectedId = "" + role.f_roleId;
        }
        // Loads rows of exactly one f_type, passed as a bound string.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ?  AND f_type = ? ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId ";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{selectedId, "" + type});
        // Only self-group types get a merge: type 7 adds the game's type 0 contacts and type 9
        // adds type 1; other self-group types add nothing.
        if (RoleFriendShip.isSelfGroup(type) && role != null) {
            if (type == 7) {
                addContactByType(ret, role.f_gameId, 0);
            } else if (type == 9) {
                addContactByType(ret, role.f_gameId, 1);
            }
        }
        return ret;
    }

    /**
     * 返回当前角色的所有小群
     */
    public List<Contact> getSmallGroupBuildByRole(long roleId) {
        String selectedId = "" + roleId;
        // Same join limited to f_type 1, 2 and 7.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type IN (1,2,7) ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{selectedId});
        // The Role is looked up only to learn its game id for the merge; if the lookup returns
        // null the result holds just the RoleFriendShip rows.
        Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        if (role != null) {
            addContactByType(ret, role.f_gameId, 0);
        }
        return ret;
    }

    /**
     * 返回当前角色的所有小群
     */
    public List<Contact> getSmallGroupByRole(Role role, String key) {
        String selectedId = "0";
        if (role != null) {
            selectedId = "" + role.f_roleId;
        }
        // Keyed variant; the merged game contacts are filtered by the same key.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ?  AND f_type IN (1,2,7) ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId  WHERE C.f_roleName LIKE ? COLLATE NOCASE";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{selectedId,"%" + key + "%"});
        if (role != null) {
            addContactByType(ret, role.f_gameId, 0, key);
        }
        return ret;
    }

    /**
     * 返回当前角色的所有陌生人
     */
    public List<Contact> getStrangersByRole(Role role) {
        String selectedId = "0";
        if (role != null) {
            selectedId = "" + role.f_roleId;
        }
        // Same join limited to f_type 4.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type = 4 ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{selectedId});
        return ret;
    }

    /**
     * 获取当前用户的黑名单
     */
    public List<Contact> getBlacklistByRole(Role role) {
        String selectedId = "0";
        if (role != null) {
            selectedId = "" + role.f_roleId;
        }
        // Same join limited to f_type 5.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM RoleFriendShip WHERE RoleFriendShip.f_belongToRoleId = ? AND f_type = 5 ORDER BY f_order ASC) R INNER JOIN Contact C ON C.f_roleId = R.f_roleId";
        List<Contact> list = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{selectedId});

        return list;
    }


    /**
     * 取得群聊组里的所有成员
     */
    public List<Contact> getAllMembersByGroupId(long groupId) {
        // Takes only GroupMemberShip rows of f_type 0 for this group.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM GroupMemberShip WHERE GroupMemberShip.f_belongToGroupId = ?  AND f_type = 0 ORDER BY f_order ASC ) G INNER JOIN Contact C On C.f_roleId = G.f_roleId ";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{"" + groupId});
        return ret;
    }

    /**
     * 获取群成员列表
     */
    public List<Contact> getGroupMembersById(long groupId, String key, int start, int limit) {
        // Uses the "offset,count" form only when both start and limit are positive, otherwise only
        // limit. Example: start 20, limit 10 gives "20,10"; start 0, limit 10 gives "10"; limit 0
        // gives "0", so no rows.
        String limitStr = start >0 && limit >0? start+","+limit:""+limit;
        // LIMIT 由整数拼接而成，"start,limit" 形式不能作为绑定参数
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM GroupMemberShip WHERE GroupMemberShip.f_belongToGroupId = ?  AND f_type = 0 ORDER BY f_order ASC ) G INNER JOIN Contact C On C.f_roleId = G.f_roleId  WHERE C.f_roleName  LIKE ? COLLATE NOCASE LIMIT " + limitStr;
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{"" + groupId,"%" + key + "%"});
        return ret;
    }

    /**
     * 获取群成员列表 排除自己
     */
    public List<Contact> getGroupMembersWithAppAccountByIdExceptRoleId(long groupId, long roleId, String key) {
        // Drops roleId itself and members whose f_userId is not above 0, and matches key against
        // role name or user name, so key is bound twice.
        String addQuery = "SELECT C.* FROM (SELECT f_roleId FROM GroupMemberShip WHERE GroupMemberShip.f_belongToGroupId = ?  AND f_type = 0 ORDER BY f_order ASC ) G INNER JOIN Contact C On C.f_roleId = G.f_roleId  WHERE C.f_userId > 0 AND C.f_roleId != ? AND (C.f_roleName  LIKE ? COLLATE NOCASE OR C.f_userName LIKE ? COLLATE NOCASE)";
        List<Contact> ret = ContactStorage.getInstance().rawQueryItemList(addQuery, new String[]{"" + groupId, "" + roleId, "%" + key + "%", "%" + key + "%"});
        return ret;
    }

    public List<Contact> getGroupByParentGroupId(long gropId) {
        // Returns the contacts whose f_parentGroupId equals the id, the same link isMessageNotSave
        // follows upward.
        return ContactStorage.getInstance().getSelectItemList("f_parentGroupId = ?",new String[]{"" + gropId});
    }

    // 返回对应的群的类型
    public int getGroupTypeFromGroupId(long groupId) {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor cursor = null;
        try {
            String[] selArgs = null;
            // groupId is a long written straight into the selection, so selArgs stays null.
            String selection = "f_roleId = " + groupId;
            cursor = db.query(Contact.dbInfo.tableName, sGroupTypeColumn, selection, selArgs, null, null, null, null);
            // Returns column 0 of the first matching row, or -1 when there is none; the finally
            // block closes the cursor after the return value is read.
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String getRoleNameById(long id) {
        SQLiteDatabase db = StorageManager.getInstance().getCurDb();
        Cursor cursor = null;
        try {
            String[] selArgs = null;
            String selection = "f_roleId = " + id;
            cursor = db.query(Contact.dbInfo.tableName, sRoleNameColumn, selection, selArgs, null, null, null, null);
            // Returns an empty string, not null, when no Contact row has this id.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //保存 roleid 对应的 groupid
    public boolean initLiveChatRoomContact(long roleId, long groupId) {
        //排除非法id
        if (roleId <= 0) {
            // Ids of 0 or below are refused before any read or write.
            return false;
        }
        // An existing contact is loaded first, so the object passed to addOrUpdate carries its
        // current field values with only f_roleId and f_groupId2 set; if none exists a new Contact
        // holds just those two values.
        Contact contact = getContact(roleId);
        if (contact == null) {
            contact = new Contact();
        }
        contact.f_roleId = roleId;
        contact.f_groupId2 = groupId;
        ContactStorage.getInstance().addOrUpdate(contact);
        return true;
    }


    //是否属于这个群聊组
    public boolean isContactInGroup(long groupId, long selfId) {
        boolean ret = false;
        Cursor cursor = StorageManager.getInstance().getCurDb().rawQuery("SELECT * FROM GroupMemberShip WHERE f_belongToGroupId = ?  AND f_type = 0 AND f_roleId = ? ",
                        new String[]{"" + groupId, "" + selfId});
        // True when at least one f_type 0 membership row links selfId to groupId; moveToFirst
        // returns false on an empty cursor.
        ret = cursor != null && cursor.moveToFirst();
        if (cursor != null) {
            cursor.close();
        }
        return ret;
    }

    public boolean isContactBelongToRole(long fid, long selfId) {
        boolean ret = false;
        Cursor cursor = StorageManager.getInstance().getCurDb().rawQuery("SELECT * FROM RoleFriendShip WHERE  f_roleId = ? AND f_belongToRoleId = ?  AND f_type = 0 ",
                               new String[]{"" + fid, "" + selfId});
        // True when selfId owns an f_type 0 friend row for fid; the arguments are bound in fid,
        // selfId order to match the placeholders.
        ret = cursor != null && cursor.moveToFirst();
        if (cursor != null) {
            cursor.close();
        }
        return ret;
    }

}
