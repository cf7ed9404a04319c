/*
 * Looks up one info column through "/game/infocolumndetail"; onNetEnd does no local work and
 * always returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 信息专栏点击查询
 */
public class InfoColumnDetailScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    public InfoColumnDetailScene(long columnId){
        // The game id is read from AccountMgr when the scene is built, so it is the game current
        // at construction, not at sending.
        requestParams.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        requestParams.put("columnId", columnId);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/infocolumndetail";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        return 0;
    }
}
