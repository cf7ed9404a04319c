/*
 * Requests that a user's role be kicked from a group, citing a message and carrying the reason
 * details. Every field is set in the constructor, and onNetEnd ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KickOutUserScene extends BaseNetScene {

    private Map params;

    public KickOutUserScene(long roleId, long userId, long messageId, long groupId, String type, String reason,
                            String reason_ext, String reason_urls) {
        params = new HashMap();
        params.put("beKickUserId", userId);
        params.put("beKickRoleId", roleId);
        params.put("messageId", messageId);
        params.put("groupId", groupId);
        params.put("reasonType", type);
        params.put("reason", reason);
        // The argument names differ from the keys sent: reason_ext goes as message, reason_urls as
        // links and type as reasonType.
        params.put("message", reason_ext);
        params.put("links", reason_urls);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/kickoutuser";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject jsonData) {
        return 0;
    }

}
