/*
 * Fetches the roles of one game from /game/chatroles and, on success, makes local storage match
 * the response. Group contacts, roles, each role's group links and the first role's own groups are
 * upserted, and local rows the response no longer lists are deleted. Groups are parsed before
 * roles because every role looks its groups up in the group map by id. After storage is updated,
 * onNetEnd may dispatch a refresh event and a max message id event, then posts
 * ON_GET_ROLE_SUCCESS. On failure it may hand this same instance back to the dispatcher to retry.
 */
package com.tencent.gamehelper.netscene;

import android.os.SystemClock;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ChatProtocolFileCache;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.TeamTopEntryManager;
import com.tencent.gamehelper.role.RoleParser;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRolesScene extends BaseNetScene {

    /**
     * Filled once in the constructor and returned on every send. onNetEnd reads gameId back from
     * it, so the keys set here must stay.
     */
    private Map params = new HashMap();

    /**
     * Resolved once in the constructor and stamped onto every parsed role.
     */
    private String gameName;
    private int gameId = 0;

    /**
     * 切换回调通知最新数据。
     */
    private boolean notifyRoleChange = false;

    /**
     * 切游戏前判断该游戏阵营频道是否开启。如果开启，则检查最大消息id。
     */
    private boolean checkChatEnabled = false;

    /**
     * Remaining automatic retries. It lives on the instance that gets re-dispatched, so at most
     * three retries follow the first attempt.
     */
    private int retryCount = 3;

    /**
     * 拉角色信息。
     *
     * @param gameId 游戏id。
     * @param notifyRoleChange 是否回调实时通知切换角色。
     * @param checkChatEnabled 是否检查频道开启。
     */
    public ChatRolesScene(int gameId, boolean notifyRoleChange, boolean checkChatEnabled) {
        // Credentials are captured at construction, not per send, so a retry reuses the same
        // userId and token.
        params.put("userId", AccountManager.getUserId());
        params.put("token", AccountManager.getToken());
        params.put("gameId", gameId);
        params.put("apiVersion", 6);

        this.gameId = gameId;
        this.gameName = GameManager.getInstance().getGameNameById(gameId);
        this.notifyRoleChange = notifyRoleChange;
        this.checkChatEnabled = checkChatEnabled;

        // 标记已经请求过该游戏角色
        if(SimpleProtocolFileCache.getInstance().getHasChatRole(gameId) == 0){
            // Only raises the flag from 0 to 1. A higher value, such as the 2 written after a
            // successful response, is never lowered by a new request.
            SimpleProtocolFileCache.getInstance().setHasChatRole(gameId, 1);
        }
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        TLog.d("ChatRolesScene", "getSceneCmd() /game/chatroles");
        return "/game/chatroles";
    }

    @Override
    public int getTimeout() {
        return 1000 * 30;   // 角色拉取超时 30s。
    }

    @Override
    protected int onNetEnd(int reqError, int serError, String errMsg, JSONObject rsp) {
        // The full response is logged only when EnvironmentManager.isSwitchable() is true;
        // otherwise a placeholder is logged.
        TLog.d("ChatRolesScene", "rese:" + reqError + ", " + (EnvironmentManager.isSwitchable() ? rsp : "<omitted>"));
        // Success needs zero request and server errors and a non-null body; anything else falls to
        // the retry branch.
        if (reqError == 0 && serError == 0 && rsp != null) {
            // 标记已经拉过该游戏角色
            SimpleProtocolFileCache.getInstance().setHasChatRole((int)params.get("gameId"), 2);

            // These flags and the cleared last used role are written before data is checked, so a
            // response without a data object still counts as fetched.
            SimpleProtocolFileCache.getInstance().markHasGetChatRole(gameId, true);
            //角色有变化，清空用户上次的主角
            RoleManager.getInstance().clearLastUsedRole();

            JSONObject data = rsp.optJSONObject("data");
            // A missing data object ends handling here: no storage change, no events, no success
            // post and no retry.
            if (data == null) {
                return 0;
            }

            if (data.has("menu")) {
                String chatMenu = data.optString("menu", "");
                // Only written when the key is present, so a response without menu leaves the
                // cached menu unchanged.
                ChatProtocolFileCache.getInstance().saveChatRoleMenu(chatMenu);
            }

            if (data.has("activitySetting")) {
                TeamTopEntryManager.parseActivityTeamEntryFromJsonArray(gameId, data.optJSONArray("activitySetting"));
            }

            // Group contacts are stored and indexed here first, because the role loop below
            // resolves group ids against groupDataMap.
            JSONArray allGroups = data.optJSONArray("groups");
            // 群数据。
            Map<Long, Contact> groupDataMap = new HashMap<>();
            // Self group ids of the role at response index 0, kept in that role's group order,
            // later turned into GameRoleShip rows.
            List<Long> selfGroupIdList = new ArrayList<>();
            if (allGroups != null && allGroups.length() > 0) {
                for (int i = 0; i < allGroups.length(); i++) {
                    // Each group entry has its own try, so one bad entry is skipped without
                    // dropping the rest.
                    try {
                        JSONObject groupObj = allGroups.optJSONObject(i);
                        if (groupObj == null) {
                            continue;
                        }
                        JSONObject info = groupObj.optJSONObject("info");
                        if (info != null) {
                            Contact record = Contact.parseGroupContact(info);
                            ContactStorage.getInstance().addOrUpdate(record);
                            // Keyed by f_roleId because roles look groups up with the ids from
                            // getChatGroupIdList; a duplicate id keeps the last contact.
                            groupDataMap.put(record.f_roleId, record);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            JSONArray roles = data.optJSONArray("roles");
            List<Role> roleList = new ArrayList<Role>();
            int roleCount = 0;
            if (roles != null && roles.length() > 0) {
                roleCount = roles.length();
                for (int i = 0; i < roleCount; i++) {
                    JSONObject roleObj = null;
                    Role role = null;
                    try {
                        roleObj = roles.optJSONObject(i);
                        if (roleObj == null) {
                            continue;
                        }
                        role = RoleParser.parseRole(roleObj);
                        if (role == null) {
                            continue;
                        }
                        // Game id and name come from this scene, overriding whatever the parser
                        // set.
                        role.f_gameId = gameId;
                        role.f_gameName = gameName;
                        // f_order keeps the response position, so skipped entries leave gaps:
                        // roles at indexes 0 and 2 with a null at 1 get orders 0 and 2.
                        role.f_order = i;
                        // The role is added before its groups are handled, so a failure in group
                        // handling still keeps the role and it is not deleted as missing below.
                        roleList.add(role);

                        // 解析群，出错时跳过该角色的后续处理
                        List<RoleFriendShip> roleShipList = new ArrayList<>();
                        // Keys of the form f_roleId_f_belongToRoleId for every link in this
                        // response; the role's local small group links outside this set are
                        // deleted below.
                        Set<String> protocolGroupIdSet = new HashSet<>();
                        List<Long> groupIdList = role.getChatGroupIdList();
                        if (groupIdList != null) {
                            int groupCount = groupIdList.size();
                            if (groupCount > 0) {
                                // Group ids with no contact in groupDataMap produce no link, so a
                                // matching local link is deleted below unless its type is 8.
                                for (int j = 0; j < groupIdList.size(); j++) {
                                    Long groupId = groupIdList.get(j);
                                    Contact contact = groupDataMap.get(groupId);
                                    if (contact != null) {
                                        RoleFriendShip shipItem = RoleFriendShip.getGroupShip(contact, role.f_roleId, true);
                                        // Order is the position in the role's id list, so
                                        // unresolved ids leave gaps: ids [5, 7, 9] with 7 unknown
                                        // give orders 0 and 2.
                                        shipItem.f_order = j;
                                        roleShipList.add(shipItem);
                                        protocolGroupIdSet.add(shipItem.f_roleId + "_" + shipItem.f_belongToRoleId );
                                        // 把自己的群添加到列表中。
                                        if (i == 0 && RoleFriendShip.isSelfGroup(shipItem)) {
                                            // Only the role at response index 0 contributes; with
                                            // roles [A, B], self groups of B are never collected.
                                            selfGroupIdList.add(contact.f_roleId);
                                        }
                                    }
                                }
                            }
                        }
                        //删除本地多余的群
                        List<RoleFriendShip> localGroup = RoleFriendShipManager.getInstance().getSmallGroupByRole(role.f_roleId);
                        // Only small group links from getSmallGroupByRole are candidates for
                        // deletion here.
                        List<RoleFriendShip> groupToBeDelete = new ArrayList<>();
                        if (localGroup != null) {
                            for (RoleFriendShip shipItem : localGroup) {
                                //类型为 8 的群不删除
                                if (!protocolGroupIdSet.contains(shipItem.f_roleId + "_" + shipItem.f_belongToRoleId ) && (shipItem.f_type != 8)) {
                                    // Links of type 8 are kept even when the response omits them.
                                    groupToBeDelete.add(shipItem);
                                }
                            }
                        }
                        if (groupToBeDelete.size() > 0) {
                            RoleFriendShipStorage.getInstance().delList(groupToBeDelete);
                        }
                        // Upsert of the response's links runs after the deletions for this role.
                        RoleFriendShipStorage.getInstance().addOrUpdateList(roleShipList);
                    } catch (Exception e) {
                    }
                }
            }
            // Roles are written only when at least one was parsed.
            if (roleList.size() > 0) {
                RoleStorage.getInstance().addOrUpdateList(roleList);
            }

            // 删除本地已经存在，但是角色宝不存在的角色，并且要把跟这些角色相对应的群ship也删除
            Set<Long> roleIdSet = new HashSet<>();
            List<Role> roleToBeDelete = new ArrayList<>();
            for (Role protocolRole : roleList) {
                roleIdSet.add(protocolRole.f_roleId);
            }

            // Every local role of this game whose id the response lacks is deleted. If no role
            // parsed, that is every local role of the game.
            List<Role> localRoleList = RoleManager.getInstance().getRolesByGameId(gameId);
            for (Role localRole : localRoleList) {
                if (!roleIdSet.contains(localRole.f_roleId)) {
                    roleToBeDelete.add(localRole);
                }
            }
            if (roleToBeDelete.size() > 0) {
                RoleStorage.getInstance().delList(roleToBeDelete);

                // 删除role与group的关联
                for (Role role1 : roleToBeDelete) {
                    // Uses getShipByRole, not the small group query above, so the type 8 exemption
                    // does not apply to links of a deleted role.
                    List<RoleFriendShip> groupToBeDelete = RoleFriendShipManager.getInstance().getShipByRole(role1.f_roleId);
                    if (groupToBeDelete != null && groupToBeDelete.size() > 0) {
                        RoleFriendShipStorage.getInstance().delList(groupToBeDelete);
                    }
                }
            }

            // 处理自己的群。
            List<GameRoleShip> gameRoleShips = new ArrayList<>();
            // Keys of the form gameId_roleId, matched against stored rows below to find stale
            // ones.
            Set<String> groupIdSet = new HashSet<>();
            for (int i = 0; i < selfGroupIdList.size(); i++) {
                long roleId = selfGroupIdList.get(i);
                GameRoleShip shipItem = new GameRoleShip();
                shipItem.f_belongToGameId = gameId;
                shipItem.f_roleId = roleId;
                shipItem.f_type = 0;
                // Order follows selfGroupIdList, which follows the first role's group list.
                shipItem.f_order = i;
                gameRoleShips.add(shipItem);
                groupIdSet.add(shipItem.f_belongToGameId + "_" + shipItem.f_roleId);
            }
            // 保存自己的群。
            GameRoleShipStorage.getInstance().addOrUpdateList(gameRoleShips);

            // 删除不存在的群。
            List<GameRoleShip> gameRoleShipsInDB = GameRoleShipStorage.getInstance().getSelfGroupShipByGameId(gameId);
            // Stored self group rows for this game that were not rebuilt above are deleted; with
            // no self groups collected, every stored row for the game goes.
            List<GameRoleShip> gameRoleShipToDelete = new ArrayList<>();
            for (GameRoleShip roleShip : gameRoleShipsInDB) {
                if (!groupIdSet.contains(roleShip.f_belongToGameId + "_" + roleShip.f_roleId)) {
                    gameRoleShipToDelete.add(roleShip);
                }
            }
            if (gameRoleShipToDelete.size() > 0) {
                GameRoleShipStorage.getInstance().delList(gameRoleShipToDelete);
            }

            if (notifyRoleChange) {
                // The event fires when this is not a gather game, when gameId is 0, or when it
                // matches the current game or sub game. For example, in a gather game, fetching
                // game 5 while the current game is 3 and the sub game is 4 sends nothing.
                if (!GameManager.isGatherGame() || gameId == 0 || gameId == AccountMgr.getInstance().getCurrentGameId() || gameId == AccountMgr.getInstance().getCurrentSubGameId()) {
                    RolesRefreshEvent event = new RolesRefreshEvent();
                    EventCenter.getInstance().postObjectByType(event);
                }
            }

            if (checkChatEnabled) {
                GameItem currentGameItem = GameManager.getInstance().getGameItemById(gameId);
                // The max message id is only computed for a known game whose f_chat is set.
                if (currentGameItem != null && currentGameItem.f_chat) {
                    Set<Long> allGroupIdSet = new HashSet<>();
                    boolean hasSmallGroup = false;
                    // Roles and their links are read back after all the writes above, so they
                    // reflect this response.
                    List<Role> currentRoleList = RoleManager.getInstance().getRolesByGameId(currentGameItem.f_gameId);
                    if (currentRoleList != null) {
                        for (Role role : currentRoleList) {
                            List<RoleFriendShip> groupList = RoleFriendShipManager.getInstance().getSmallAndSelfGroupByRole(role.f_roleId);
                            if (groupList != null && groupList.size() > 0) {
                                // Set as soon as any role has at least one small or self group;
                                // without one, no GroupMsgIdEvent is sent.
                                hasSmallGroup = true;
                                for (RoleFriendShip roleFriendShip : groupList) {
                                    allGroupIdSet.add(roleFriendShip.f_roleId);
                                }
                            }
                        }
                    }

                    if (hasSmallGroup) {
                        // The event carries the item's game id and the largest stored message id
                        // across every collected group id.
                        long maxMsgId = MsgStorage.getInstance().getMaxMsgIdOnGroup(allGroupIdSet);
                        GroupMsgIdEvent groupMsgIdEvent = new GroupMsgIdEvent(currentGameItem.f_gameId, maxMsgId);
                        EventCenter.getInstance().postObjectByType(groupMsgIdEvent);
                    }
                }
            }

            // Posted on every success that gets past the data check, whatever notifyRoleChange and
            // checkChatEnabled are.
            EventCenter.getInstance().postEventWithData(EventId.ON_GET_ROLE_SUCCESS, gameId);
        } else {
            // 失败后延时重试
            if (retryCount > 0 && serError != -30003 && serError != -30002) {
                // Server errors -30003 and -30002 are never retried; other failures retry while
                // retryCount is above zero.
                retryCount--;
                // Blocks the current thread for one second, then hands this same instance back to
                // EventDispatcher, so params and the lowered count carry into the next attempt.
                SystemClock.sleep(1000);
                EventDispatcher.getInstance().sendWithPriority(this);
            }
        }
        // Returns 0 on every path, success, failure or retry.
        return 0;
    }
}
