/*
 * Fetches a group's info from the server and caches it locally, in one of two modes chosen by the
 * constructor. The one-argument form only refreshes the group's Contact row. The three-argument
 * form also records the group under the role's game. It then stores every member as a Contact plus
 * an ordered membership row, and writes friendship links for members that are the caller's own
 * roles. saveGroupInfo must run before saveMembers, because saveMembers reuses the groupContact
 * and roleFriendShip fields that saveGroupInfo fills.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfoScene extends BaseNetScene {
    private Map params = new HashMap();
    /**
     * True only for the three-argument constructor; it decides in onNetEnd whether members and
     * friendships are saved or only the group contact.
     */
    private boolean syncMembers;
    private long groupId;
    private long roleId;
    /**
     * Stays 0 when the role is not known to RoleManager, and then saveGroupInfo writes no
     * GameRoleShip row.
     */
    private int gameId = 0;
    private boolean isManager;
    private Contact groupContact;
    private RoleFriendShip roleFriendShip;

    public GroupInfoScene(long groupId, long roleId, boolean isManager) {
        this.roleId = roleId;
        params.put("userId", AccountManager.getUserId());
        params.put("groupId", groupId);
        this.groupId = groupId;
        this.isManager = isManager;
        syncMembers = true;
        // The game id is taken from the locally known role, not from the server reply.
        Role role = RoleManager.getInstance().getRoleByRoleId(this.roleId);
        if (role != null) {
            this.gameId = role.f_gameId;
        }
    }

    public GroupInfoScene(long groupId) {
        params.put("userId", AccountManager.getUserId());
        params.put("groupId", groupId);
        syncMembers = false;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/groupinfo";
    }

    @Override
    protected int onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject content) {
        if (errorType == 0 && errorCode == 0 && content != null) {
            JSONObject data = content.optJSONObject("data");
            if (data != null) {
                if (syncMembers == false) {
                    JSONObject info = data.optJSONObject("info");
                    // A missing info object or a groupId of 0 or less leaves the stored contact
                    // untouched.
                    if (info != null && StringUtil.getJsonLongOrZero(info,"groupId") > 0) {
                        ContactStorage.getInstance().addOrUpdate(Contact.parseGroupContact(info));
                    }
                } else {
                    JSONObject info = data.optJSONObject("info");
                    JSONArray members = data.optJSONArray("members");
                    saveGroupInfo(info);
                    saveMembers(members);
                }
            }
        }

        return 0;
    }

    /**
     * Sets groupContact and roleFriendShip for later use by saveMembers; if info is missing or has
     * no positive groupId, both stay null.
     */
    private void saveGroupInfo(JSONObject info) {
        if (info != null && StringUtil.getJsonLongOrZero(info,"groupId") > 0) {
            try {
                groupContact = Contact.parseGroupContact(info);
                roleFriendShip = RoleFriendShip.getGroupShip(groupContact, roleId, isManager);
                if (gameId > 0) {
                    GameRoleShip shipRole = new GameRoleShip();
                    shipRole.f_belongToGameId = gameId;
                    shipRole.f_roleId = groupContact.f_roleId;
                    shipRole.f_order = 0;
                    // A non-manager gets type 1 and a manager gets type 0.
                    shipRole.f_type = isManager == false ? 1 : 0;
                    GameRoleShipStorage.getInstance().addOrUpdate(shipRole);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the contact and membership lists in array order, then hands both to
     * GroupMemberShipManager in one call; an empty or null array changes nothing.
     */
    private void saveMembers(JSONArray members) {
        if (members != null && members.length() != 0) {
            ArrayList<Contact> contactList = new ArrayList<Contact>();
            ArrayList<GroupMemberShip> groupMemberShips = new ArrayList<GroupMemberShip>();
            int length = members.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject item = members.getJSONObject(i);
                    Contact contact = Contact.parseContact(item);
                    if (contact != null) {
                        contactList.add(contact);
                        GroupMemberShip groupMemberShip = new GroupMemberShip();
                        groupMemberShip.f_roleId = contact.f_roleId;
                        groupMemberShip.f_belongToGroupId = groupId;
                        // The order is the array index, so skipped entries leave gaps; if entry 1
                        // fails to parse, the saved orders are 0 and 2.
                        groupMemberShip.f_order = i;
                        groupMemberShip.f_type = 0;
                        groupMemberShips.add(groupMemberShip);
                        // Other roles of the current user get a new group friendship; the scene's
                        // own role reuses the friendship built in saveGroupInfo; members who are
                        // not the user's roles get none.
                        if (RoleManager.getInstance().containsRole(contact.f_roleId) && contact.f_roleId != roleId) {
                            RoleFriendShip friendShip = RoleFriendShip.getGroupShip(groupContact, contact.f_roleId, isManager);
                            RoleFriendShipStorage.getInstance().addOrUpdate(friendShip);
                        } else if (contact.f_roleId == roleId) {
                            RoleFriendShipStorage.getInstance().addOrUpdate(roleFriendShip);
                        }
                    }
                } catch (Exception e) {
                    // A bad entry is skipped, and the loop goes on with the next index.
                    e.printStackTrace();
                }
            }

            // Runs once after the loop with every member that parsed, even when some entries
            // failed.
            GroupMemberShipManager.getInstance().updateGroupMemberAndGroupMemberShip(groupId, contactList, groupMemberShips);

        }
    }
}
