/*
 * Requests the articles recommended under a tag, one page at a time; all parameters are fixed at
 * construction and onNetEnd does nothing with the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取标签下的推荐文章列表
 */
public class GameInfoByTagScene extends BaseNetScene {
    private Map params = new HashMap();

    public GameInfoByTagScene(long iInfoId, String tagId, int page) {
        params.put("iInfoId", iInfoId);
        params.put("tagId", tagId);
        params.put("page", page);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // gameId comes from the account's current game and falls back to 0 when none is set, so
        // construction does not depend on a game being selected.
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getinfosfromtag";
    }

    @Override
    protected int onNetEnd(int errCode, int errCode1, String errMsg, JSONObject data) {
        return 0;
    }
}
