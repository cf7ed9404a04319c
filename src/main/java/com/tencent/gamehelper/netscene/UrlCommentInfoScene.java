/*
 * Requests comment information for a URL in the current game. The game id is read once, in the
 * constructor, and falls back to 0 when no current game is set. The reply is ignored, and the URL
 * string is passed on exactly as given.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UrlCommentInfoScene extends BaseNetScene {
    private Map params = new HashMap();

    public UrlCommentInfoScene(String url)
    {
        params.put("url", url);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo() ;
        params.put("gameId",  gameItem != null ? gameItem.f_gameId : 0);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/geturlcommentinfo";
    }

    @Override
    protected int onNetEnd(int retCode, int businessRetCode, String msg, JSONObject response) {
        return 0;
    }
}
