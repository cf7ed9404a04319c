/*
 * Requests one page of news items in a column for the current game; the reply is not processed
 * here.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 资讯频道信息列表
 */
public class ListColumnInfoScene extends BaseNetScene {

    private Map params = new HashMap();

    public ListColumnInfoScene(long caluId, int page) {
        // A current game must be set before construction, because getCurrentGameInfo() is
        // dereferenced here without a null check.
        params.put("gameId", AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        params.put("columnId", caluId);
        params.put("page", page);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/listinfoofcolumn";
    }

    @Override
    protected int onNetEnd(int errCode, int errCode1, String errMsg, JSONObject data) {
        return 0;
    }
}
