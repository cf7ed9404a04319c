/*
 * Tells the server to save or unsave a group for a role, then updates local types to match.
 * onNetEnd updates local rows only when errCode and subCode are both 0. It sets
 * the type on the game-role ship for the group and on every friend ship for that group contact.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SaveSelfGroupScene extends BaseNetScene {

    private Map params = new HashMap();
    private long roleId;
    private long groupId;
    private boolean save;
    private int gameId;

    public SaveSelfGroupScene(long roleId, long groupId, boolean save) {
        params.put("userId", AccountManager.getUserId());
        params.put("roleId", Long.valueOf(roleId));
        params.put("groupId", Long.valueOf(groupId));
        this.groupId = groupId;
        this.roleId = roleId;
        this.save = save;
        // The boolean is sent as 1 for save and 0 otherwise.
        if(this.save) {
            params.put("save", 1);
        } else {
            params.put("save", 0);
        }
        // gameId comes from the locally stored role. If that role is not found, it stays 0 and the
        // ship lookup in onNetEnd uses 0.
        Role role = RoleManager.getInstance().getRoleByRoleId(this.roleId);
        if(role != null) {
            gameId = role.f_gameId;
        }
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/saveselfgroup";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        if (errCode != 0 || subCode != 0) {
            return 0;
        }
        GameRoleShip ship = GameRoleShipStorage.getInstance().getShip(gameId, groupId);
        if (ship != null) {
            // Save maps to type 0 and unsave to type 1 here, and to 7 and 8 on the friend ships
            // below.
            if (save) {
                ship.f_type = 0;
            } else {
                ship.f_type = 1;
            }
            GameRoleShipStorage.getInstance().addOrUpdate(ship);
        }

        // All friend ships for the group are changed in memory, then written in one batch; a null
        // or empty list skips the write.
        List<RoleFriendShip> friendshipList = RoleFriendShipManager.getInstance().getShipByContact(groupId);
        if (friendshipList != null && friendshipList.size() > 0) {
            for (RoleFriendShip roleFriendShip : friendshipList) {
                if (save) {
                    roleFriendShip.f_type = 7;
                } else {
                    roleFriendShip.f_type = 8;
                }
            }
            RoleFriendShipStorage.getInstance().addOrUpdateList(friendshipList);
        }
        return 0;
    }
}
