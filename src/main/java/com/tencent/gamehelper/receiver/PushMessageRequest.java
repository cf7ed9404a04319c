/*
 * Builds the /game/getpushmessage request for one message id and adds the player's main role for
 * the given game when one exists.
 */
package com.tencent.gamehelper.receiver;

import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取推送消息
 */
public class PushMessageRequest extends BaseNetScene {

    private Map params = new HashMap();

    public PushMessageRequest(int msgId, int gameId) {
        params.put("messageId", msgId);
        Role gameRole = RoleManager.getInstance().getMainRoleByGameId(gameId);
        // Without a main role, the request carries only messageId.
        if (gameRole != null) {
            params.put("mainRoleId", gameRole.f_roleId);
            params.put("serverId", gameRole.f_serverId);
            params.put("areaId", gameRole.f_areaId);
        }
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getpushmessage";
    }

    /**
     * The result JSON is not read, and 0 is returned for every outcome.
     */
    @Override
    protected int onNetEnd(int errCode, int svrSeq, String errMsg, JSONObject jsonResult) {
        return 0;
    }
}
