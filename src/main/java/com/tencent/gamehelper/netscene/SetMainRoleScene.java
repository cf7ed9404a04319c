/*
 * Asks the server to make one role the main role of a game and, on success, updates the local
 * flags to match. onNetEnd clears the flag on the first role flagged as main for that game. It
 * sets the flag on the role matching uin, roleId and gameId, then saves only the changed roles.
 * Finally it refreshes the game's roles through ComplexRoleManager or a new GetRolesScene.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SetMainRoleScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    private int gameId = 0;
    private long roleId = 0;
    private String uin = "";

    /**
     * gameId, roleId and uin are kept because onNetEnd uses them to find the new main role; uin is
     * not sent in the request.
     */
    public SetMainRoleScene(int gameId, long roleId, String uin) {
        requestParams.put("gameId", gameId);
        requestParams.put("roleId", roleId);

        this.gameId = gameId;
        this.roleId = roleId;
        this.uin = uin;
    }
    
    /**
     * Same as the three-argument form, with an extra "list" request parameter.
     */
    public SetMainRoleScene(int gameId, long roleId, String uin, String list) {
        requestParams.put("gameId", gameId);
        requestParams.put("roleId", roleId);
        requestParams.put("list", list);

        this.gameId = gameId;
        this.roleId = roleId;
        this.uin = uin;
    }

    @Override protected Map getRequestParams() {
        return requestParams;
    }

    @Override public String getSceneCmd() {
        return "/game/setmainrole";
    }

    @Override protected int onNetEnd(int reqCmd, int errCode, String errMsg,
        JSONObject responseData) {
        // Any failure skips all local changes; the method returns 0 either way.
        if (errCode == 0 && reqCmd == 0) {
            List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);

            Role oldMainRole = null;
            for (Role r : roles) {
                if (r.f_isMainRole) {
                    oldMainRole = r;
                    break;
                }
            }

            if (oldMainRole != null) {
                oldMainRole.f_isMainRole = false;
            }

            // A role is matched only when uin, roleId and gameId all agree; if none matches, the
            // old flag is still cleared.
            Role newMainRole = null;
            for (Role r : roles) {
                if (TextUtils.equals(r.f_uin, uin) && r.f_roleId == roleId
                    && r.f_gameId == gameId) {
                    newMainRole = r;
                    break;
                }
            }
            if (newMainRole != null) {
                newMainRole.f_isMainRole = true;
            }

            // If the chosen role was already main, it is cleared and then set again, and it
            // appears twice in this list with the flag true.
            List<Role> updateRoles = new ArrayList<>();
            if (oldMainRole != null) {
                updateRoles.add(oldMainRole);
            }
            if (newMainRole != null) {
                updateRoles.add(newMainRole);
            }
            RoleStorage.getInstance().updateList(updateRoles);

            // Chat games refresh through ComplexRoleManager; other games with f_role send a
            // GetRolesScene. Games with neither flag, or missing from GameStorage, get no refresh.
            GameItem item = GameStorage.getInstance().getItemByGameId(gameId);
            if (item != null) {
                if (item.f_chat) {
                    ComplexRoleManager.getInstance().updateRoles(item.f_gameId, false, false, null);
                } else if (item.f_role) {
                    GetRolesScene getRolesScene = new GetRolesScene(item.f_gameId, item.f_gameName);
                    SceneCenter.getInstance().sendWithPriority(getRolesScene);
                }
            }
        }

        return 0;
    }
}
