/*
 * Requests a page of special onlines for a role and group. It adds the account's user id and
 * token, read at construction, and the reply is ignored.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.model.RoleFriendShip;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpecialOnlinesScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    protected Map getRequestParams() {
        return this.requestParams;
    }

    public String getSceneCmd() {
        return "/game/specialonlines";
    }

    protected int onNetEnd(int type, int errCode, String msg, JSONObject jsonObject) {
        return 0;
    }

    public SpecialOnlinesScene(long roleId, long groupId, int type, int page) {
        // Credentials are read when the scene is built, so a later account change does not affect
        // this request.
        this.requestParams.put("userId", AccountManager.getUserId());
        this.requestParams.put("token", AccountManager.getToken());
        this.requestParams.put("roleId", Long.valueOf(roleId));
        this.requestParams.put("groupId", Long.valueOf(groupId));
        this.requestParams.put("type", Integer.valueOf(type));
        this.requestParams.put("page", Integer.valueOf(page));
    }

    /**
     * Maps a friendship onto the same fields: f_belongToRoleId becomes roleId and f_roleId becomes
     * groupId. For example, 3 and 9 send roleId 3 and groupId 9.
     */
    public SpecialOnlinesScene(RoleFriendShip friendShip, int type, int page) {
        this.requestParams.put("userId", AccountManager.getUserId());
        this.requestParams.put("token", AccountManager.getToken());
        this.requestParams.put("roleId", Long.valueOf(friendShip.f_belongToRoleId));
        this.requestParams.put("groupId", Long.valueOf(friendShip.f_roleId));
        this.requestParams.put("type", Integer.valueOf(type));
        this.requestParams.put("page", Integer.valueOf(page));
    }
}
