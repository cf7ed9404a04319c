/*
 * Changes the message setting for a role, in one of two modes chosen by messageType. The
 * constructor only stores the arguments, and the map is built afresh each time getRequestParams
 * runs. onNetEnd ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageSettingScene extends BaseNetScene {
    private int gameId;
    private long roleId;
    private long targetId;
    private String messageType;

    public MessageSettingScene(int gameId, long roleId, long targetId, String messageType) {
        this.gameId = gameId;
        this.roleId = roleId;
        this.targetId = targetId;
        this.messageType = messageType;
    }


    @Override
    protected Map getRequestParams() {
        Map params = new HashMap();
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("type", messageType);
        // targetId is sent as friendRoleId for "friend" or as groupId for "group". Any other type,
        // including null, sends no target id at all.
        if ("friend".equals(messageType)) {
            params.put("friendRoleId", targetId);
        } else if ("group".equals(messageType)) {
            params.put("groupId", targetId);
        }
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/messagesetting";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject response) {
        return 0;
    }
}
