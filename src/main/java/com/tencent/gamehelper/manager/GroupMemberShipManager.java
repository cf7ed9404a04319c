/*
 * Keeps group membership rows, and the contacts they point to, in step with member lists;
 * GroupMemberShipStorage holds rows keyed by group and role id, and ContactStorage holds member
 * details. The sync methods write new rows first and then either delete the rows the new list no
 * longer holds or replace the group's rows outright. The query methods read rows by
 * f_belongToGroupId or join them to Contact.
 */
package com.tencent.gamehelper.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GroupMemberShipStorage;
import com.tencent.gamehelper.storage.StorageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupMemberShipManager {
    private static volatile GroupMemberShipManager sInstance;

    public static GroupMemberShipManager getInstance() {
        if (sInstance == null) {
            synchronized (GroupMemberShipManager.class) {
                if (sInstance == null) {
                    sInstance = new GroupMemberShipManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Upserts the new rows, then deletes this group's rows whose role id is absent from the new
     * list. Example: stored roles {1,2,3} and new {2,3,4} add 4, update 2 and 3, and delete 1. A
     * null list changes nothing, while an empty list deletes every row of the group.
     */
    public void addOrUpdateAndDel(long belongToGroupId, List<GroupMemberShip> groupMemberShipList) {
        if (groupMemberShipList != null) {
            GroupMemberShipStorage.getInstance().addOrUpdateList(groupMemberShipList);

            Set<Long> newMemberIds = new HashSet<>();
            List<GroupMemberShip> delList = new ArrayList<>();
            for (GroupMemberShip groupMemberShip : groupMemberShipList) {
                newMemberIds.add(groupMemberShip.f_roleId);
            }

            // Read after the upsert, so the rows just written are included but kept, because their
            // ids are in newMemberIds.
            List<GroupMemberShip> oldGroupMemberShips = getMemberShipByGroup(belongToGroupId);
            for (GroupMemberShip oldGroupMemberShip : oldGroupMemberShips) {
                if (!newMemberIds.contains(oldGroupMemberShip.f_roleId)) {
                    delList.add(oldGroupMemberShip);
                }
            }

            if (delList.size() > 0) {
                GroupMemberShipStorage.getInstance().delList(delList);
            }
        }
    }

    /**
     * Gathers the rows of every listed group and deletes them in one call; groupIdList must not be
     * null.
     */
    public void delMemberShipByGroupId(List<Long> groupIdList) {
        List<GroupMemberShip> groupMemberShipList = new ArrayList<>();
        for (Long groupId : groupIdList) {
            List<GroupMemberShip> groupMemberShips = getMemberShipByGroup(groupId);
            if (groupMemberShips != null) {
                groupMemberShipList.addAll(groupMemberShips);
            }
        }
        if (groupMemberShipList.size() > 0) {
            GroupMemberShipStorage.getInstance().delList(groupMemberShipList);
        }
    }

    /**
     * 获取有序的群成员
     */
    public List<Contact> getGroupMemberByGroup(long groupId) {
        // The result is sorted by f_order; members whose role id has no Contact row are
        // dropped by the inner join.
        String querySql = "SELECT C.* FROM (SELECT f_roleId, f_order FROM GroupMemberShip WHERE GroupMemberShip.f_belongToGroupId = ? ORDER BY f_order ASC) G" +
                " INNER JOIN Contact C ON C.f_roleId = G.f_roleId ORDER BY G.f_order ASC";
        List<Contact> contacts = ContactStorage.getInstance().rawQueryItemList(querySql,new String[]{groupId + ""});
        return contacts;
    }

    public int getGroupMemberCount(long groupId) {
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = StorageManager.getInstance().getCurDb();
        try {
            // Fetches every matching row with all columns and returns the cursor's row count.
            cursor = sqLiteDatabase.query(GroupMemberShip.dbInfo.tableName, null, "f_belongToGroupId = ?", new String[] {groupId + ""}, null, null, null, null);
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getGroupMemberOnlineCount(long groupId) {
        int onlineCount = 0;
        List<Contact> contacts = getGroupMemberByGroup(groupId);
        for (Contact contact : contacts) {
            // Any non-zero f_onlineStatus counts as online.
            if (contact.f_onlineStatus != 0) {
                onlineCount++;
            }
        }
        return onlineCount;
    }

    /**
     * 获取群关系
     */
    public List<GroupMemberShip> getMemberShipByGroup(long groupId) {
        List<GroupMemberShip> groupMemberShips = GroupMemberShipStorage.getInstance().getSelectItemList("f_belongToGroupId = ?", new String[]{groupId + ""});
        return groupMemberShips;
    }

    /**
     * A null for either list changes nothing. Otherwise it replaces this group's rows wholesale,
     * deleting and then adding, and upserts only the contacts that are new or differ from the
     * stored one by equals.
     */
    public void updateGroupMemberAndGroupMemberShip(final long groupId, final List<Contact> groupMemberList, final List<GroupMemberShip> groupMembers) {
        if (groupMemberList == null || groupMembers == null) {
            return;
        }

        List<GroupMemberShip> oldGroupMemberShips = getMemberShipByGroup(groupId);
            GroupMemberShipStorage.getInstance().delList(oldGroupMemberShips, false);
            GroupMemberShipStorage.getInstance().addList(groupMembers, true);

            List<Contact> needUpdateContacts = new ArrayList<>();
            // Read after the rows are replaced, so the join uses the new membership; a newly added
            // member has an old contact only if its Contact row already existed.
            List<Contact> oldContacts = getGroupMemberByGroup(groupId);
            Map<Long, Contact> contactMap = new HashMap<>();
            for (Contact oldContact : oldContacts) {
                contactMap.put(oldContact.f_roleId, oldContact);
            }
    
            for (Contact newContact : groupMemberList) {
                long roleId = newContact.f_roleId;
                if (contactMap.containsKey(roleId)) {
                    Contact oldContact = contactMap.get(roleId);
                    if (oldContact.equals(newContact)) {
                        continue;
                    }
                }
                needUpdateContacts.add(newContact);
            }
            if(needUpdateContacts.size() > 0) {
                ContactStorage.getInstance().addOrUpdateList(needUpdateContacts);
            }
    }

}
