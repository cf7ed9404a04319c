/*
 * Network request that asks the server to switch the user's role for a game, sending gameId and
 * uin to the /play/switchrole command. Its outcome is only logged: onNetEnd returns 0 whatever
 * result, code or message comes back.
 */
package com.tencent.gamehelper.role.components;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.Map;

import org.json.JSONObject;

/**
 * 切换角色
 */
public class SwitchRoleRequest extends BaseNetScene {

    private int gameId;
    private String uin;

    public SwitchRoleRequest(int gameId, String uin) {
        this.gameId = gameId;
        this.uin = uin;
    }

    @Override
    protected Map getRequestParams() {
        // The two constructor values are the only request parameters sent.
        return ParamsBuilder.create()
                .put("gameId", gameId)
                .put("uin", uin)
                .getParams();
    }

    @Override
    public String getSceneCmd() {
        return "/play/switchrole";
    }

    @Override
    protected int onNetEnd(int result, int retCode, String retMsg, JSONObject responseNode) {
        TLog.d("ProtocolRequest", "play/switchrole, result=%d returnCode=%d msg=%s", result, retCode, retMsg);
        return 0;
    }
}
