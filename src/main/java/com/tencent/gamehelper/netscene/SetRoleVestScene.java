/*
 * Sets a role's vest value on the server and mirrors it into the locally cached role on success.
 * The game and role ids are copied from the Role at construction, while params is filled only when
 * getRequestParams runs. After the local role is stored, an event fires unless the new vest is 1.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置马甲
 *
 */
public class SetRoleVestScene extends BaseNetScene {
    private Map params = new HashMap();
    /**
     * Read once when the scene is created, not when the request is built.
     */
    private String userId = AccountManager.getUserId();
    private int gameId;
    private long roleId;
    private int vest;

    public SetRoleVestScene(Role role, int vest) {
        this.gameId = role.f_gameId;
        this.roleId = role.f_roleId;
        this.vest = vest;
    }

    @Override
    protected Map getRequestParams() {
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("vest", vest);
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setrolevest";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response) {
        if (errType == 0 && errCode == 0) {
            // Looks the role up again by id instead of keeping the constructor's Role, so a role
            // missing from the manager is left untouched.
            Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
            if (role != null) {
                role.f_vest = vest;
                RoleStorage.getInstance().addOrUpdate(role);
                // A vest of 1 posts nothing; any other value, such as 0, fires
                // ON_ROLE_CHANGE_NOVEST with the role.
                if (role.f_vest != 1) {
                    EventCenter.getInstance().postEventWithData(EventId.ON_ROLE_CHANGE_NOVEST, role);
                }
            }
        }
        return 0;
    }
}
