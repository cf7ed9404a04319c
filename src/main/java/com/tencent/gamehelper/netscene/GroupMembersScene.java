/*
 * Fetches a group's member list from /game/groupmembers and mirrors it into local storage. The
 * group is identified either by a Contact or by a GameGroup, and the Role supplies the game, area
 * and server. onNetEnd parses each member into a Contact and records that member's position in
 * this group. It then saves members and membership rows through GroupMemberShipManager and
 * GameFriendSaver. Finally it writes the online count back onto whichever Contact or GameGroup
 * built the scene. groupName is a public field that callers can set before the reply arrives; it
 * is passed on to GameFriendSaver.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.contact.newcommon.GameFriendSaver;
import com.tencent.gamehelper.ui.contact.newcommon.service.GameGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMembersScene extends BaseNetScene {
    private Map params = new HashMap();
    /**
     * Key for the membership rows and for this group's entry in each member's f_teamPosData. It
     * stays 0 if the Contact constructor received a null contact.
     */
    private long groupId;
    private Contact contact;
    private GameGroup gameGroup;
    private Role role;
    public String groupName;

    /**
     * Either argument may be null. A null role leaves out gameId, areaId, serverId and apiVersion.
     * A null contact leaves out groupType and groupId. For a group contact, f_roleId carries the
     * group id.
     */
    public GroupMembersScene(Role role, Contact contact) {
        this.contact = contact;
        this.role = role;
        if (role != null) {
            params.put("gameId", role.f_gameId);
            params.put("areaId", role.f_areaId);
            params.put("serverId", role.f_serverId);
            params.put("apiVersion", 2);
        }
        if (contact != null) {
            params.put("groupType", contact.f_groupType);
            params.put("groupId", contact.f_roleId);
            this.groupId = contact.f_roleId;
        }
    }

    /**
     * Unlike the Contact constructor, gameGroup must be non-null, because its fields are read
     * without a check.
     */
    public GroupMembersScene(Role role, GameGroup gameGroup) {
        this.role = role;
        this.gameGroup = gameGroup;
        if (role != null) {
            params.put("gameId", role.f_gameId);
            params.put("areaId", role.f_areaId);
            params.put("serverId", role.f_serverId);
            params.put("apiVersion", 2);
        }
        params.put("groupType", gameGroup.groupType);
        params.put("groupId", gameGroup.groupId);
        this.groupId = gameGroup.groupId;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/groupmembers";
    }

    @Override
    protected int onNetEnd(int resultCode, int reasonCode, String message, JSONObject responseJson) {

        if (resultCode == 0 && reasonCode == 0) {

            List<Contact> contactList = new ArrayList<>();
            List<GroupMemberShip> groupMemberShipList = new ArrayList<>();

            JSONArray contacts = responseJson.optJSONArray("data");
            // If the data array is absent, the method returns before touching storage, so the
            // stored members stay as they were.
            if(contacts == null){
                return 0;
            }
            int size = contacts.length();
            int friendOnlineCount = 0;
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject c = contacts.getJSONObject(i);
                    Contact contact = Contact.parseContact(c);
                    if (contact != null) {
                        // Any non-zero online status counts as online.
                        if (contact.f_onlineStatus != 0) {
                            ++friendOnlineCount;
                        }
                        //保存所有群成员
                        JSONObject teamPosData = TextUtils.isEmpty(contact.f_teamPosData) ? new JSONObject() : new JSONObject(contact.f_teamPosData);
                        // f_teamPosData is a JSON object keyed by group id, so a member of several
                        // groups keeps one position per group. For example, groupId 42 with pos
                        // "1" adds {"42":"1"} beside any entries already there.
                        teamPosData.put(groupId + "", c.optString("pos"));
                        contact.f_teamPosData = teamPosData.toString();
                        contactList.add(contact);

                        GroupMemberShip groupMemberShip = new GroupMemberShip();
                        groupMemberShip.f_roleId = contact.f_roleId;
                        groupMemberShip.f_belongToGroupId = groupId;
                        // f_order keeps the member's index in the server list. An entry skipped
                        // below still uses up its index, which leaves a gap.
                        groupMemberShip.f_order = i;
                        groupMemberShip.f_type = 0;
                        groupMemberShipList.add(groupMemberShip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs even when every entry failed to parse, passing empty lists for this groupId.
            GroupMemberShipManager.getInstance().updateGroupMemberAndGroupMemberShip(groupId, contactList, groupMemberShipList);
            // This contact is the constructor's field, since the loop's local contact is out of
            // scope here. For example, 3 online members give "3人在线".
            if (contact != null) {
                contact.f_friendGroupCountStr = friendOnlineCount + "人在线";
            }
            if(gameGroup != null){
                gameGroup.onlineCount = friendOnlineCount;
            }
            // groupName is null unless a caller set it before the reply arrived.
            GameFriendSaver.saveFriendsWithRole(contactList, role, groupName);
        }
        return 0;
    }
}
