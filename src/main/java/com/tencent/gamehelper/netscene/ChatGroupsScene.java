/*
 * Fetches a role's chat groups for one game and reconciles them with local contacts, role-to-group
 * links and the role's stored group list. onNetEnd runs in a fixed order. First syncChatGroups
 * prunes links of groups dropped from attributeList and notifyHotGroups posts hot-group contacts.
 * Then the list entries are parsed into top-level contacts and links, with sub-groups handled by
 * parseSubGroups. Contacts are de-duplicated by id before storage, stale custom group links are
 * deleted, and a role-friendship change event ends every successful reply.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.utils.ResourceAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupsScene extends BaseNetScene {
   private HashMap requestParams = new HashMap();
   private long roleId;
   private int gameId;

   /**
    * apiVersion 1 is requested only when the ChatDimenIds.dimenIdQ resource flag is true;
    * otherwise the key is left out.
    */
   public ChatGroupsScene(long roleId, int gameId) {
      this.requestParams.put("roleId", roleId);
      this.requestParams.put("gameId", gameId);
      if (ResourceAccess.getBooleanOr(AppContextHolder.getContext(),
              ChatDimenIds.dimenIdQ, false)) {
         this.requestParams.put("apiVersion", 1);
      }

      this.roleId = roleId;
      this.gameId = gameId;
   }

   // Drops ships of groups that are no longer in the attribute list and stores the new group list on the role
   private void syncChatGroups(JSONObject data, Role role) {
      // Example: the stored list has groups 1 and 2 and attributeList has only 2. The link for
      // group 1 owned by this role is deleted, and the stored list becomes the new attributeList.
      Set<Long> groupSet = new HashSet();
      JSONArray attributeList = data.optJSONArray("attributeList");

      int i;
      for (i = 0; attributeList != null && i < attributeList.length(); ++i) {
         JSONObject item = attributeList.optJSONObject(i);
         long groupId = StringUtil.getJsonLongOrZero(item, "groupId");
         groupSet.add(groupId);
      }

      // The deletion records carry only what identifies a link: group id, owning role and the type
      // derived from groupType.
      List<RoleFriendShip> delRoleFriendShips = new ArrayList();
      if (role != null && !TextUtils.isEmpty(role.f_chatGroupList)) {
         try {
            JSONArray chatGroupArray = new JSONArray(role.f_chatGroupList);

            for (i = 0; i < chatGroupArray.length(); ++i) {
               JSONObject jsonObject = chatGroupArray.optJSONObject(i);
               long groupId = StringUtil.getJsonLongOrZero(jsonObject, "groupId");
               int groupType = jsonObject.optInt("groupType");
               if (!groupSet.contains(groupId)) {
                  RoleFriendShip delShip = new RoleFriendShip();
                  delShip.f_roleId = groupId;
                  delShip.f_belongToRoleId = this.roleId;
                  delShip.f_type = RoleFriendShip.getGroupShipType(groupType, true);
                  delRoleFriendShips.add(delShip);
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      if (delRoleFriendShips.size() > 0) {
         RoleFriendShipStorage.getInstance().delList(delRoleFriendShips);
      }

      // When attributeList is absent, groupSet is empty, so every previously listed group's link
      // is deleted while the stored list stays unchanged.
      if (role != null && attributeList != null) {
         role.f_chatGroupList = attributeList.toString();
         RoleStorage.getInstance().update(role);
      }
   }

   /**
    * Always posts the event, with an empty list when hotGroupRsp is missing.
    */
   private void notifyHotGroups(JSONObject data) {
      ArrayList<Contact> hotGroupContacts = new ArrayList(0);
      JSONArray hotGroupArray = data.optJSONArray("hotGroupRsp");

      for (int i = 0; hotGroupArray != null && i < hotGroupArray.length(); ++i) {
         JSONObject item = hotGroupArray.optJSONObject(i);
         Contact contact = Contact.parseGroupContact(item);
         if (contact != null) {
            hotGroupContacts.add(contact);
         }
      }

      EventCenter.getInstance().postEventWithData(EventId.ON_STG_HOT_GROUP_CONTACT_MOD, hotGroupContacts);
   }

   /**
    * Parses item.subs.list and skips entries that fail to parse. Each parsed sub-group is appended
    * to the caller's contacts list, and a link owned by this role is returned for it.
    */
   private List parseSubGroups(JSONObject item, Map createTextMap, List contacts) {
      List<RoleFriendShip> subShips = new ArrayList();
      JSONObject subJson = item.optJSONObject("subs");
      if (subJson != null) {
         JSONArray subChatGroupArray = subJson.optJSONArray("list");

         for (int j = 0; subChatGroupArray != null && j < subChatGroupArray.length(); ++j) {
            JSONObject subGroup = subChatGroupArray.optJSONObject(j);
            Contact subContact = Contact.parseGroupContact(subGroup);
            if (subContact != null) {
               RoleFriendShip subShip = new RoleFriendShip();
               subShip.f_roleId = subContact.f_roleId;
               subShip.f_belongToRoleId = this.roleId;
               subShip.f_type = RoleFriendShip.getGroupShipType(subContact.f_groupType, true);
               subShips.add(subShip);
               contacts.add(subContact);
               // isCreate defaults to 1, and an empty createText falls back to the default prompt.
               // Only entries with isCreate 1 go into createTextMap, keyed by group id.
               int isCreate = subGroup.optInt("isCreate", 1);
               String createText = subGroup.optString("createText", "快来参与群聊吧");
               if (TextUtils.isEmpty(createText)) {
                  createText = "快来参与群聊吧";
               }

               if (isCreate == 1) {
                  createTextMap.put(subContact.f_roleId, createText);
               }
            }
         }
      }

      return subShips;
   }

   /**
    * Returns null when item is null or has no groupId. An existing contact from ContactManager is
    * reused with its name, icon and group type overwritten; otherwise a new one is created.
    */
   private static Contact parseChatRoomContact(JSONObject item, long roleId, int gameId) {
      if (item != null && item.has("groupId")) {
         long groupId = StringUtil.getJsonLongOrZero(item, "groupId");
         Contact contact = ContactManager.getInstance().getContact(groupId);
         if (contact == null) {
            contact = new Contact();
         }

         ((Contact)contact).f_roleId = groupId;
         ((Contact)contact).f_roleName = item.optString("groupName");
         ((Contact)contact).f_roleIcon = item.optString("groupIcon");
         ((Contact)contact).f_groupType = item.optInt("groupType");
         JSONObject subJson = item.optJSONObject("subs");
         if (subJson != null) {
            // Caches the raw subs JSON per group, role and game, e.g. group 100, role 200, game 3
            // gives CHAT_ROOM_SUB_CONTACT_100_200_3. An absent subs object leaves any earlier
            // cached value in place.
            String key = "CHAT_ROOM_SUB_CONTACT_" + ((Contact)contact).f_roleId + "_" + roleId + "_" + gameId;
            String json = subJson.toString();
            MmkvPrefs.getDefault().putStringSync(key, json);
            TLog.d("chatRoomSubContact-json write:", "key=" + key + " value=" + json);
         }

         return (Contact)contact;
      } else {
         return null;
      }
   }

   @Override
   protected Map getRequestParams() {
      return this.requestParams;
   }

   @Override
   public String getSceneCmd() {
      return "/game/chatgroups";
   }

   @Override
   protected int onNetEnd(int sceneType, int errCode, String errMsg, JSONObject json) {
      TLog.d("ChatGroupsScene", "onNetEnd " + sceneType + " " + errCode + " " + errMsg + " " + json);
      if (sceneType == 0 && errCode == 0) {
         JSONObject data = json.optJSONObject("data");
         if (data != null) {
            // When the role is not found, a new Role carrying only roleId and gameId is built so
            // syncChatGroups can still store the list.
            Role role = RoleManager.getInstance().getRoleByRoleId(this.roleId);
            if (role == null) {
               role = new Role();
               role.f_roleId = this.roleId;
               role.f_gameId = this.gameId;
            }

            // These two run before the list is parsed, so stale links are pruned first.
            this.syncChatGroups(data, role);
            this.notifyHotGroups(data);
            List<Contact> contacts = new ArrayList();
            List<RoleFriendShip> roleShips = new ArrayList();
            List<RoleFriendShip> roleGroupShips = new ArrayList();
            List<Contact> groupContacts = new ArrayList();
            Map<Long, String> createTextMap = new HashMap();
            JSONArray groupList = data.optJSONArray("list");

            // Each entry that parses gets a link with its list index as f_order. Skipped entries
            // leave gaps, e.g. if entry 1 lacks groupId the orders are 0 and 2.
            for (int i = 0; groupList != null && i < groupList.length(); ++i) {
               JSONObject item = groupList.optJSONObject(i);
               Contact topContact = parseChatRoomContact(item, this.roleId, this.gameId);
               if (topContact != null && item != null) {
                  RoleFriendShip topShip = new RoleFriendShip();
                  topShip.f_roleId = topContact.f_roleId;
                  topShip.f_belongToRoleId = this.roleId;
                  topShip.f_chatRoomTab = this.gameId;
                  topShip.f_type = RoleFriendShip.getGroupShipType(topContact.f_groupType, true);
                  topShip.f_order = i;
                  roleShips.add(topShip);
                  contacts.add(topContact);
                  int isCreate = item.optInt("isCreate", 1);
                  String createText = item.optString("createText", "快来参与群聊吧");
                  if (TextUtils.isEmpty(createText)) {
                     createText = "快来参与群聊吧";
                  }

                  if (isCreate == 1) {
                     createTextMap.put(topContact.f_roleId, createText);
                  }

                  // Top-level links and contacts are also collected together with their sub-groups
                  // for the second storage pass below.
                  roleGroupShips.add(topShip);
                  groupContacts.add(topContact);
                  List<RoleFriendShip> subShips = parseSubGroups(item, createTextMap, groupContacts);
                  if (subShips != null && subShips.size() > 0) {
                     roleGroupShips.addAll(subShips);
                  }
               }
            }

            Set<Long> contactIdSet = new HashSet();
            List<Contact> tmpContacts = new ArrayList();

            // De-duplicates by group id, keeping the first occurrence.
            for (Contact tmpContact : contacts) {
               if (!contactIdSet.contains(tmpContact.f_roleId)) {
                  contactIdSet.add(tmpContact.f_roleId);
                  tmpContacts.add(tmpContact);
               }
            }

            ContactStorage.getInstance().addOrUpdateList(tmpContacts);
            List<RoleFriendShip> tmpRoleShips = new ArrayList();

            for (RoleFriendShip tmpRoleShip : roleShips) {
               if (tmpRoleShip.f_belongToRoleId == this.roleId) {
                  tmpRoleShips.add(tmpRoleShip);
               }
            }

            if (tmpRoleShips.size() > 0) {
               RoleFriendShipStorage.getInstance().addOrUpdateList(tmpRoleShips);
            }

            // Local custom group ships missing from the server list are deleted
            Set<String> roleFriendShipIdSet = new HashSet();
            List<RoleFriendShip> newRoleFriendShipList = new ArrayList();

            for (RoleFriendShip tmp : tmpRoleShips) {
               // A link's identity is groupId_ownerRoleId, e.g. 100_200. Local custom group links
               // of this role and game missing from that set are deleted, so an empty server list
               // removes them all.
               roleFriendShipIdSet.add(tmp.f_roleId + "_" + tmp.f_belongToRoleId);
            }

            List<RoleFriendShip> localShips = RoleFriendShipManager.getInstance().getCustomGroupShipByRole(this.roleId, this.gameId);

            for (RoleFriendShip ship : localShips) {
               if (!roleFriendShipIdSet.contains(ship.f_roleId + "_" + ship.f_belongToRoleId)) {
                  newRoleFriendShipList.add(ship);
               }
            }

            if (newRoleFriendShipList.size() > 0) {
               RoleFriendShipStorage.getInstance().delList(newRoleFriendShipList);
            }

            Set<Long> groupContactSet = new HashSet();
            List<Contact> tmpGroupContacts = new ArrayList();

            // The second pass stores top-level and sub-group contacts, again keeping the first
            // contact per id, then upserts their links.
            for (Contact tmp1 : groupContacts) {
               if (!groupContactSet.contains(tmp1.f_roleId)) {
                  groupContactSet.add(tmp1.f_roleId);
                  tmpGroupContacts.add(tmp1);
               }
            }

            ContactStorage.getInstance().addOrUpdateList(tmpGroupContacts);
            List<RoleFriendShip> tmpRoleGroupShips = new ArrayList();

            for (RoleFriendShip tmp2 : roleGroupShips) {
               if (tmp2.f_belongToRoleId == this.roleId) {
                  tmpRoleGroupShips.add(tmp2);
               }
            }

            if (tmpRoleGroupShips.size() > 0) {
               RoleFriendShipStorage.getInstance().addOrUpdateList(tmpRoleGroupShips);
            }
         }

         // Posted on every successful reply, including one with no data object.
         EventCenter.getInstance().postEventWithData(EventId.ON_STG_ROLEFRIENDSHIP_MOD, (Object)null);
      }

      return 0;
   }
}
