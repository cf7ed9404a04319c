/*
 * Requests the group list for one game role from "/game/groups" and, on success, mirrors the
 * result into local storage. The constructor fixes the role and the request parameters, and
 * onNetEnd hands the returned array to saveGroups unless GameManager reports the new-common mode.
 * saveGroups stores each group contact and its role relationship, deletes relationships and
 * self-group game entries that were not returned, and queues a GroupMembersScene for each group
 * whose relationship type is 1. The role and makeTeamMode fields set in the constructor are read
 * again in saveGroups, so they decide which stored rows count as stale.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群列表
 */
public class GroupListScene extends BaseNetScene {

    /**
     * Filled once in the constructor and returned unchanged by getRequestParams.
     */
    private Map requestParams = new HashMap();
    private Role role;
    /**
     * Decides both the extra groupType parameter and which stored relationship set saveGroups
     * compares against when pruning.
     */
    private boolean makeTeamMode = false;

    public GroupListScene(Role role){
        this(role,false);
    }

    public GroupListScene(Role role,boolean makeTeamMode) {
        this.role = role;
        // The account's user id and token go into every request alongside the role's identifiers.
        Account account = AccountManager.getLoginAccountOrEmpty();
        requestParams.put("userId", account.getUserId());
        requestParams.put("token", account.getToken());
        requestParams.put("gameId", role.f_gameId);
        requestParams.put("uin", role.f_uin);
        requestParams.put("areaId", role.f_areaId);
        requestParams.put("serverId", role.f_serverId);
        requestParams.put("roleId", role.f_roleId);
        requestParams.put("apiVersion", 3);
        this.makeTeamMode = makeTeamMode;
        // In team mode the request adds groupType 1001; otherwise the key is absent.
        if(makeTeamMode)
            requestParams.put("groupType",1001);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/groups";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        // Only full success, with both codes zero, touches storage; any error leaves local data as
        // it was, and the method returns 0 either way.
        if(errCode == 0&&errSubCode == 0){
            JSONArray jsonArray = data.optJSONArray("data");
            // In new-common mode the response is read but nothing is saved.
            if(!GameManager.getInstance().isNewCommon())
                saveGroups(jsonArray,role);
        }
        return 0;
    }

    /**
     * 保存群组数据并且修改关系树
     * @param groups
     * @param role
     */
    public void saveGroups(JSONArray groups, Role role) {
        // Three collections are built together: contacts, their relationships in response order,
        // and the role ids of groups classed as self groups.
        List<Contact> list = new ArrayList<>();
        List<RoleFriendShip> shipList = new ArrayList<>();
        List<Long> mineRoleList = new ArrayList<>();
        //如果接口有数据
        if (groups != null) {
            int len = groups.length();
            //遍历所有群数据
            for (int i = 0; i < len; i++) {
                // A parse failure on one entry is logged and skipped, so the remaining groups are
                // still saved.
                try {
                    JSONObject jsonObject = groups.getJSONObject(i);
                    Contact groupContact = Contact.parseGroupContact(jsonObject);
                    if (groupContact != null) {
                        list.add(groupContact);
                        //创建我加入群与群主关系数据模型
                        RoleFriendShip friendShip = RoleFriendShip.getGroupShip(groupContact, role.f_roleId, true);
                        // f_order keeps the server's position, e.g. the third entry gets order 2
                        // even when an earlier entry was skipped.
                        friendShip.f_order = i;
                        shipList.add(friendShip);

                        // Groups whose relationship type counts as a self group add their group
                        // role id for the GameRoleShip rows built below.
                        if (RoleFriendShip.isSelfGroup(friendShip.f_type)) {
                            mineRoleList.add(groupContact.f_roleId);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            //更新数据
            ContactStorage.getInstance().addOrUpdateList(list);
            RoleFriendShipStorage.getInstance().addOrUpdateList(shipList);
            //判断是否有已退出的群
            Set<String> roleFriendShipKeys = new HashSet<>();
            List<RoleFriendShip> obsoleteData = new ArrayList<>();
            for(RoleFriendShip shp :shipList){
                roleFriendShipKeys.add(shp.f_roleId+"_"+shp.f_belongToRoleId);
            }
            // Team mode compares against the make-team groups for this role and normal mode
            // against its small groups, so each mode only prunes its own set.
            List<RoleFriendShip> allSmallGroupByRole = makeTeamMode ? RoleFriendShipManager.getInstance().getMakeTeamGroupByRole(role.f_roleId) : RoleFriendShipManager.getInstance().getSmallGroupByRole(role.f_roleId);
            // Group role ids of this role's self groups (types 7 and 8), read before the stale
            // ships are deleted; a team-mode reply lists no self groups, so it collects none.
            Set<String> modeGroupRoleIds = new HashSet<>();
            if (!makeTeamMode) {
                for (RoleFriendShip shp : RoleFriendShipManager.getInstance().getSmallAndSelfGroupByRole(role.f_roleId)) {
                    if (RoleFriendShip.isSelfGroup(shp.f_type)) {
                        modeGroupRoleIds.add(String.valueOf(shp.f_roleId));
                    }
                }
            }
            for(RoleFriendShip shp : allSmallGroupByRole){
                if (!roleFriendShipKeys.contains(shp.f_roleId+"_"+shp.f_belongToRoleId)) {
                    //类型为8的关系保留
                    if (shp.f_type != 8) {
                        obsoleteData.add(shp);
                    }
                }
            }
            //删除已退出的群的RoleFriendShip
            if(obsoleteData.size()>0){
                RoleFriendShipStorage.getInstance().delList(obsoleteData);
            }
            //派发群任务
            dispatchGroupTasks(list,shipList,role);

            List<GameRoleShip> gameRoleShipList = new ArrayList<>();
            Set<String> gameRoleShipMap = new HashSet<>();
            // Each self group gets a GameRoleShip under the role's game with type 0, ordered by
            // its position among self groups only.
            for (int i = 0; i < mineRoleList.size(); i++) {
                long rid = mineRoleList.get(i);
                GameRoleShip ship = new GameRoleShip();
                ship.f_belongToGameId = role.f_gameId;
                ship.f_roleId = rid;
                ship.f_type = 0;
                ship.f_order = i;
                gameRoleShipList.add(ship);
                // Keys are "gameId_roleId" and mark which stored self-group ships are still
                // current.
                gameRoleShipMap.add(ship.f_belongToGameId + "_" + ship.f_roleId);
            }
            GameRoleShipStorage.getInstance().addOrUpdateList(gameRoleShipList);

            List<GameRoleShip> gameRoleShipObsoleteData = new ArrayList<>();
            // Stored self-group ships for this role's self groups that were not returned are
            // deleted, so a left group disappears from both relationship tables.
            List<GameRoleShip> allGameRoleByGameId = GameRoleShipStorage.getInstance().getSelfGroupShipByGameId(role.f_gameId);
            for (GameRoleShip e : allGameRoleByGameId) {
                if (modeGroupRoleIds.contains(String.valueOf(e.f_roleId))
                        && !gameRoleShipMap.contains(e.f_belongToGameId + "_" + e.f_roleId)) {
                    gameRoleShipObsoleteData.add(e);
                }
            }
            //删除已退出的群，需要同时删除GameRoleShip
            if (gameRoleShipObsoleteData.size() > 0) {
                GameRoleShipStorage.getInstance().delList(gameRoleShipObsoleteData);
            }

        }
    }


    /**
     * Queues a GroupMembersScene for each group whose relationship type is 1; does nothing if
     * either list is null or their sizes differ, since entries are paired by index.
     */
    private static void dispatchGroupTasks(List<Contact> list, List<RoleFriendShip> shipList,Role role) {
        if (list != null && shipList != null && list.size() == shipList.size()) {
            for (int i = 0; i < list.size(); i++) {
                //所有群数据
                Contact contact = (Contact) list.get(i);
                //群与角色关系数据
                RoleFriendShip roleFriendShip = shipList.get(i);
                if (roleFriendShip.f_type == 1) {
                    GroupMembersScene scene = new GroupMembersScene(role, contact);
                    EventDispatcher.getInstance().sendWithPriority(scene);
                }
            }
        }
    }
}
