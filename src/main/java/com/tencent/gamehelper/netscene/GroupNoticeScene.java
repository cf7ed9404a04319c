/*
 * Requests the notice of one group: the constructor stores the game, role and group ids in a map
 * that getRequestParams hands back unchanged, and onNetEnd does no processing and returns 0
 * whatever the outcome.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupNoticeScene extends BaseNetScene {
    private Map params = new HashMap();

    public GroupNoticeScene(int gameId, long roleId, long groupId) {
        this.params.put("gameId", Integer.valueOf(gameId));
        this.params.put("roleId", Long.valueOf(roleId));
        this.params.put("groupId", Long.valueOf(groupId));
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getgroupnotice";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
