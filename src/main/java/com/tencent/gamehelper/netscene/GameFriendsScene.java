/*
 * Fetches one role's game friends and replaces the stored friend list for that role. The request
 * is built in the constructor, which also records the request time under a per-role key. onNetEnd
 * stores the friend count, contacts and role relations, and deletes cached relations missing from
 * the reply. It then clears the contact table cache and passes the contacts to GameFriendSaver
 * along with pageToken.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.contact.newcommon.GameFriendSaver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameFriendsScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    /**
     * type is sent as "sort". from keeps its initializer value of 1, because field initializers
     * run before this body.
     */
    public GameFriendsScene(Role role, int type) {
        initRequest(role, type);
    }

    public GameFriendsScene(Role role) {
        this(role, 0);
    }

    /**
     * Set before initRequest in the three-argument constructor, so the request carries the
     * caller's value.
     */
    private int from = 1;

    public GameFriendsScene(Role s, int type, int from) {
        this.from = from;
        initRequest(s, type);
    }

    private void initRequest(Role role, int type) {
        this.role = role;
        this.sortType = type;

        Account account = AccountManager.getLoginAccountOrEmpty();
        requestParams.put("from", this.from);
        requestParams.put("userId", account.getUserId());
        requestParams.put("token", account.getToken());
        requestParams.put("gameId", role.f_gameId);
        requestParams.put("areaId", role.f_areaId);
        requestParams.put("serverId", role.f_serverId);
        requestParams.put("uin", role.f_uin);
        requestParams.put("roleId", role.f_roleId);
        // Stored when the scene is constructed, not when the reply arrives, and keyed by role id.
        MmkvPrefs.getDefault().putLongSync("GAMEFRIENDS_" +role.f_roleId,System.currentTimeMillis());
        requestParams.put("sort", type);
        requestParams.put("apiVersion", 2);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {

        return "/game/friends";
    }

    private Role role;
    private int sortType;
    /**
     * Not set in this class; callers assign it before the scene ends, otherwise GameFriendSaver
     * receives null.
     */
    public String pageToken;

    @Override
    protected int onNetEnd(int reqCmd, int errCode, String errMsg, JSONObject responseData) {
        if (errCode == 0 && reqCmd == 0) {
            ArrayList<Contact> contactList = new ArrayList<>();
            ArrayList<RoleFriendShip> roleFriendShipList = new ArrayList<>();
            JSONObject data = responseData.optJSONObject("data");
            // A missing data object or list is treated as empty. The count then becomes 0 and
            // every cached relation for the role is deleted below.
            if (data == null) {
                data = new JSONObject();
            }
            JSONArray jsonArray = data.optJSONArray("list");
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            // The count includes elements that later fail to parse or are not objects.
            int friendCount = jsonArray.length();
            role.f_friendCount = friendCount;
            Role tmpRole = RoleManager.getInstance().getRoleByRoleId(role.f_roleId);
            if (tmpRole != null) {
                tmpRole.f_friendCount = friendCount;
                RoleStorage.getInstance().addOrUpdate(tmpRole);
            }
            for (int i = 0; i < friendCount; i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    try {
                        Contact contact = Contact.parseContact(json);
                        if (contact != null) {
                            contactList.add(contact);
                            RoleFriendShip roleFriendShip = new RoleFriendShip();
                            roleFriendShip.f_roleId = contact.f_roleId;
                            roleFriendShip.f_belongToRoleId = role.f_roleId;
                            roleFriendShip.f_type = 0;
                            // f_order is the position in the reply, so skipped elements leave
                            // gaps. For example, if element 1 fails, the orders stored are 0 and
                            // 2.
                            roleFriendShip.f_order = i;
                            roleFriendShip.f_relationType = json.optInt("reType", 1);
                            roleFriendShip.f_notDel = json.optInt("notDel");
                            roleFriendShipList.add(roleFriendShip);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            ContactStorage.getInstance().addOrUpdateList(contactList);
            RoleFriendShipStorage.getInstance().addOrUpdateList(roleFriendShipList);

            RoleFriendShipManager.getInstance().updateGameFriendShipList(role.f_roleId, roleFriendShipList);

            // Relations are matched by "friendRoleId_ownerRoleId". Cached ones not in this reply
            // are deleted; the cache is read after updateGameFriendShipList, and the reply's own
            // relations are always in the key set.
            Set<String> friendKeys = new HashSet<>();
            for (RoleFriendShip friendShip : roleFriendShipList) {
                friendKeys.add(friendShip.f_roleId + "_" + friendShip.f_belongToRoleId);
            }

            List<RoleFriendShip> cacheList = RoleFriendShipManager.getInstance().getFriendShipByRole(role.f_roleId);
            List<RoleFriendShip> deleteList = new ArrayList<>();
            for (RoleFriendShip friendShipCache : cacheList) {
                String cacheKey = friendShipCache.f_roleId + "_" + friendShipCache.f_belongToRoleId;
                if (!friendKeys.contains(cacheKey)) {
                    deleteList.add(friendShipCache);
                }
            }
            if (deleteList.size() > 0) {
                RoleFriendShipStorage.getInstance().delList(deleteList);
            }

            // Runs after the contact writes, so later reads see the new contacts.
            FriendContactCacheManager.getInstance().clearTableCache(ContactStorage.class);

            GameFriendSaver.saveFriendsWithRole(contactList, role, pageToken);
        }

        return 0;
    }
}
