/*
 * Lets an administrator role pass group ownership to another role through /game/setgrouphost. All
 * four constructor arguments go into one map that getRequestParams returns unchanged. The reply is
 * not inspected.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理员设置群主
 */
public class SetGroupHostScene extends BaseNetScene {
    private Map params;

    /**
     * @param roleId    管理员id
     * @param group_id  群聊id
     * @param setRoleId 被设为群主的id
     * @param hostType  类型
     */
    public SetGroupHostScene(long roleId, long group_id, long setRoleId, int hostType) {
        params = new HashMap();
        // roleId and hostType are autoboxed to Long and Integer, so the map holds the same boxed
        // types as the explicit valueOf calls below.
        params.put("roleId", roleId);
        params.put("groupId", Long.valueOf(group_id));
        params.put("setRoleId", Long.valueOf(setRoleId));
        params.put("hostType", hostType);
    }


    @Override
    protected int onNetEnd(int retCode, int cgiRetCode, String cgiRetMsg, JSONObject content) {
        return 0;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setgrouphost";
    }
}
