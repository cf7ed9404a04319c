/*
 * Adds or removes a game role on the server and brings the local role store into line with the
 * result. An addFlag of 1 parses the returned role, appends it after the game's existing roles and
 * refreshes the roles in the way the game supports. An addFlag of 0 deletes the matching local
 * role and its friendships, and may replace the remembered web-view role. pickDefaultRole is that
 * replacement step. Every successful reply, whatever the flag, ends by posting the parsed role in
 * an ON_OPEN_HIDE_ROLE event.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.role.RoleParser;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SetRoleAddScene extends BaseNetScene {
    final private int gameId;
    final private String uin;
    final private int addFlag;
    private Map params = new HashMap();

    public SetRoleAddScene(int gameId, long roleId, String uin, String roleNickName, int addFlag, int areaId, int serverId, String levelAll) {
        params.put("userId", AccountManager.getUserId());
        params.put("token", AccountManager.getToken());
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("uin", uin);
        params.put("roleName", roleNickName);
        params.put("add", addFlag);
        params.put("areaId", areaId);
        params.put("serverId", serverId);
        params.put("level", levelAll);
        this.gameId = gameId;
        this.uin = uin;
        this.addFlag = addFlag;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setroleadd";
    }

    @Override
    protected int onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject content) {
        if (errorType == 0 && errorCode == 0) {
            JSONObject data = content.optJSONObject("data");
            // Each branch reports its own stats event before touching storage; flag values other
            // than 1 and 0 change nothing locally.
            if (addFlag == 1) {
                StatsReporter.reportRawEvent("550", "22797");
                if (data != null) {
                    try {
                        Role role = RoleParser.parseRole(data);
                        if (role == null) {
                            // When the reply has no parsable role, the method returns here, so the
                            // final event is not posted in this case.
                            return 0;
                        }
                        List<Role> rolesByGame = RoleManager.getInstance().getRolesByGameId(gameId);
                        if (rolesByGame != null) {
                            // The new role goes last: with 3 roles already stored for the game,
                            // f_order becomes 3.
                            role.f_order = rolesByGame.size();
                        }
                        role.f_gameId = gameId;
                        role.f_gameName = GameManager.getInstance().getGameNameById(gameId);
                        RoleStorage.getInstance().addOrUpdate(role);
                        GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
                        // Games with chat rebuild roles through ComplexRoleManager; games that
                        // only have roles queue a GetRolesScene at priority; other games do
                        // neither.
                        if (gameItem.f_chat) {
                            ComplexRoleManager.getInstance().updateRoles(gameId, true, true, null);
                        } else if (gameItem.f_role) {
                            SceneCenter.getInstance().sendWithPriority(new GetRolesScene(gameId, gameItem.f_gameName));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (addFlag == 0) {
                StatsReporter.reportRawEvent("550", "22796");
                if (data != null) {
                    // The server's roleId is matched against the local roles of this game and uin;
                    // getJsonLongOrZero gives 0 when the field is missing.
                    long roleid = StringUtil.getJsonLongOrZero(data, "roleId");
                    List<Role> roles = RoleManager.getInstance().getRoleByGameIdAndUin(gameId, uin);
                    for (Role item : roles) {
                        if (item.f_roleId == roleid) {
                            // Friendships are deleted before the role itself, so no friendship row
                            // is left pointing at a role that is gone.
                            List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByRole(roleid);
                            if (ships != null && ships.size() > 0) {
                                RoleFriendShipStorage.getInstance().delList(ships);
                            }
                            RoleStorage.getInstance().del(item);

                            // Only for CF-type gather games: if the removed role was the
                            // remembered web-view role for the same uin, that choice is cleared
                            // and pickDefaultRole chooses a new one.
                            if (GameManager.isCFTypeGatherGame()) {
                                Role role = RoleManager.getLastUsedRole(gameId, AppModule.WebView.getModuleName());
                                if (role != null && role.f_uin != null && role.f_uin.equals(uin)) {
                                    if (role.f_roleId == roleid) {
                                        RoleManager.removeLastUsedRole(gameId, AppModule.WebView.getModuleName());
                                        pickDefaultRole();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Parsed again from the same data, so the add path posts a second Role instance built
            // from the same reply.
            Role r = RoleParser.parseRole(data);
            EventCenter.getInstance().postEventWithData(EventId.ON_OPEN_HIDE_ROLE, r);
        }

        return 0;
    }

    /**
     * Chooses a replacement from the game's remaining roles. It starts with the first one, prefers
     * the account's current role when one is set, and otherwise prefers a main role, then saves
     * the choice as the last used web-view role.
     */
    private Role pickDefaultRole() {
        Role defaultRole = null;
        List<Role> ladderRole = new ArrayList<>();
        List<Role> wzRoles = RoleManager.getInstance().getRolesByGameId(gameId);
        if (wzRoles != null) {
            ladderRole.addAll(wzRoles);
        }
        if (ladderRole.size() > 0) {
            defaultRole = ladderRole.get(0);
            Role role = AccountMgr.getInstance().getCurrentRole();
            long roleId = 0;
            if (role != null) {
                roleId = role.f_roleId;
            }
            // The loops do not break, so the last matching role wins; with two main roles, the
            // later one in the list is chosen.
            if (roleId != 0) {
                for (Role curRole : ladderRole) {
                    if (curRole.f_roleId == roleId) {
                        defaultRole = curRole;
                    }
                }
            } else {
                for (Role curRole : ladderRole) {
                    if (curRole.f_isMainRole) {
                        defaultRole = curRole;
                    }
                }
            }
        }

        // Nothing is saved when no roles remain or gameId is not positive, and then null is
        // returned.
        if (defaultRole != null && gameId > 0) {
            RoleManager.getInstance().saveLastUsedRole(defaultRole, gameId, AppModule.WebView.getModuleName());
        }
        return defaultRole;
    }
}
