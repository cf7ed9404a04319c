/*
 * Reads friendship and chat-room rows from RoleFriendShipStorage by building selection strings
 * over f_belongToRoleId (the owning role), f_roleId (the contact) and f_type codes. Results come
 * back as lists, or as the first match for single lookups. Most methods are stateless queries. The
 * exception is a per-role in-memory map of plain friend lists: getGameFriendShipList fills it from
 * the database on a miss, and updateGameFriendShipList overwrites it. initLiveChatRoomShip is the
 * only writer. It checks its IDs and then upserts a type 6 row for the given role and chat ID.
 */
package com.tencent.gamehelper.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleFriendShipManager {

    private static volatile RoleFriendShipManager sInstance;

    /**
     * Convenience overload that takes f_roleId from the role, so role must not be null.
     */
    public RoleFriendShip getShipByRoleContact(@NonNull Role role, final long contactRoleId) {
        return getShipByRoleContact(role.f_roleId, contactRoleId);
    }

    /**
     * Returns null when storage gives null or no rows. If several rows match the owner and contact
     * pair, the first in storage order wins.
     */
    @Nullable
    public RoleFriendShip getShipByRoleContact(long roleId, final long contactRoleId) {
        List<RoleFriendShip> roleFriendShips = RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_belongToRoleId = ? AND f_roleId = ?",
                new String[]{"" + roleId, "" + contactRoleId});
        if (roleFriendShips == null || roleFriendShips.size() == 0) {
            return null;
        }

        return roleFriendShips.get(0);
    }

    /**
     * Matches on the contact alone, across every owning role. When several roles own a row for
     * this contact, the result is whichever row getShipByContact lists first.
     */
    @Nullable
    public RoleFriendShip getShipByRoleContact(final long contactRoleId) {
        List<RoleFriendShip> roleFriendShips = getShipByContact(contactRoleId);
        if (roleFriendShips == null || roleFriendShips.size() == 0) {
            return null;
        }

        return roleFriendShips.get(0);
    }

    public static RoleFriendShipManager getInstance() {
        if (sInstance == null) {
            synchronized (RoleFriendShipManager.class) {
                if (sInstance == null) {
                    sInstance = new RoleFriendShipManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Not filtered by role: returns rows of these types for every owner in storage.
     */
    public List<RoleFriendShip> getAllChatRoomShip() {
        return RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_type IN (2,3,6,12,13,15)",
                null);
    }

    /**
     * Arguments are built by string concatenation, so roleId 42 is bound as "42" to the first
     * placeholder.
     */
    public List<RoleFriendShip> getChatRoomShipByRole(final long roleId) {
        return RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_belongToRoleId = ? AND f_type IN (3,9,11,14,16)  AND f_belongToType = 0",
                new String[]{"" + roleId});
    }




    /**
     * Only type 0 rows; getPersonShipByRole widens this to types 0, 4 and 5.
     */
    public List<RoleFriendShip> getFriendShipByRole(final long roleId) {
        return RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_belongToRoleId = ? AND f_type = 0",
                new String[]{"" + roleId});
    }


    /**
     * Keyed by owning role ID. Entries are only ever added or replaced here, never removed.
     */
    private Map<Long,List<RoleFriendShip>> mGameFriendShipList = new HashMap<>();
    public List<RoleFriendShip> getGameFriendShipList(final long roleId) {

        // A cached but empty list counts as a miss, so a role with no friends queries the database
        // on every call.
        if (mGameFriendShipList.containsKey(roleId) && mGameFriendShipList.get(roleId).size() > 0) {
            return mGameFriendShipList.get(roleId);
        }else{
            List<RoleFriendShip> list =getFriendShipByRole(roleId);
            mGameFriendShipList.put(roleId,list);
            return list;
        }
    }

    /**
     * A null list is ignored and leaves any earlier entry in place. An empty list is stored, but
     * the next getGameFriendShipList re-reads it from storage anyway.
     */
    public void updateGameFriendShipList(final long roleId, List<RoleFriendShip> roleFriendShips){
        if (roleFriendShips != null) {
            mGameFriendShipList.put(roleId,roleFriendShips);
        }
    }


    public List<RoleFriendShip> getPersonShipByRole(final long roleId) {
        return RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_belongToRoleId = ? AND f_type IN (0,4,5)",
                new String[]{"" + roleId});
    }

    public List<RoleFriendShip> getShipByContact(final long roleId) {
        return RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_roleId = ?",
                new String[]{"" + roleId});
    }

    /**
     * The only query here with an explicit ordering, ascending by f_order. Null is passed for the
     * final storage parameter.
     */
    public List<RoleFriendShip> getShipByRole(final long roleId) {
        return RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_belongToRoleId = ?",
                new String[]{"" + roleId}, "f_order asc",null);
    }

    public List<RoleFriendShip> getSmallGroupByRole(final long roleId) {
        return RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_belongToRoleId = ? AND f_type IN (1,2,7)  AND f_belongToType = 0",
                new String[]{"" + roleId});
    }

    public List<RoleFriendShip> getSmallAndSelfGroupByRole(final long roleId) {
        return RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_belongToRoleId = ? AND f_type IN (1,7,8)  AND f_belongToType = 0",
                new String[]{"" + roleId});
    }


    /**
     * Uses String.valueOf instead of concatenation, which gives the same text for these numbers;
     * chatRoomTab narrows the result to one tab.
     */
    public List<RoleFriendShip> getCustomGroupShipByRole(final long roleId, final int chatRoomTab) {
        return RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_belongToRoleId = ? AND f_chatRoomTab = ? AND f_type IN (14, 16) AND f_belongToType = 0",
                new String[]{String.valueOf(roleId), String.valueOf(chatRoomTab)});
    }

    public List<RoleFriendShip> getMakeTeamGroupByRole(final long roleId) {
        return RoleFriendShipStorage.getInstance().getSelectItemList(
                "f_belongToRoleId = ? AND f_type IN (18)  AND f_belongToType = 0",
                new String[]{"" + roleId});
    }

    public boolean initLiveChatRoomShip(final long actorId, final long vchatId, boolean bindRole) {
        // A non-positive vchatId shows a toast and returns false before anything is read or
        // written.
        if(vchatId <= 0) {
            TGTToast.showToast("进入直播间失败");
            return false;
        }
        // The role check runs only outside new-common mode, and only blocks when bindRole is true.
        // For example, actorId 0 with bindRole false still goes on to write.
        if(!GameManager.isNewCommon()) {
            Role role = RoleManager.getInstance().getRoleByRoleId(actorId);
            if((actorId <= 0 || role == null) && bindRole) {
                TGTToast.showToast("使用该功能请先绑定游戏角色。");
                return false;
            }
        }
        // An existing row is reused so its other fields are kept; only a newly created row needs
        // its owner and contact set.
        RoleFriendShip roleFriendShip = getShipByRoleContact(actorId,vchatId);
        if(roleFriendShip == null) {
            roleFriendShip = new RoleFriendShip();
            roleFriendShip.f_belongToRoleId = actorId;
            roleFriendShip.f_roleId = vchatId;
        }
        // The type is forced to 6 even on a reused row, so a row of any other type for this pair
        // becomes type 6.
        roleFriendShip.f_type = 6;

        // True is returned once the row has been handed to storage, whether it was inserted or
        // updated.
        RoleFriendShipStorage.getInstance().addOrUpdate(roleFriendShip);
        return true;
    }
}
