/*
 * Requests one page of online members of a group on behalf of a role, sending the logged-in user
 * id and token with each request. Both constructors fill the same five parameters, and the reply
 * is not processed here.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupOnlinesScene extends BaseNetScene {
    private Map params = new HashMap();

    /**
     * The role comes from f_belongToRoleId and the group from f_roleId of the friendship; a null
     * friendship throws NullPointerException.
     */
    public GroupOnlinesScene(RoleFriendShip roleFriendShip, int page) {
        params.put("userId",AccountManager.getUserId());
        params.put("token",AccountManager.getToken());
        params.put("roleId",roleFriendShip.f_belongToRoleId);
        params.put("groupId",roleFriendShip.f_roleId);
        params.put("page",page);
    }

    /**
     * Direct form of the same request for when role and group ids are already known.
     */
    public GroupOnlinesScene(long roleId,long groupId,int page) {
        params.put("userId",AccountManager.getUserId());
        params.put("token",AccountManager.getToken());
        params.put("roleId",roleId);
        params.put("groupId",groupId);
        params.put("page",page);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/grouponlines";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataJson) {
        return 0;
    }
}
