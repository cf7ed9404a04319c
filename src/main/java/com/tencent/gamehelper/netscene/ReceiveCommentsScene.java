/*
 * Requests one page of the likes and dislikes the signed-in user has received in the current game.
 * The response is ignored.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：个人页我收到的点赞or点踩
 */

public class ReceiveCommentsScene extends BaseNetScene {
    private Map params = new HashMap();
    public ReceiveCommentsScene(int page) {
        // The user's own contact and the current game are both read in the constructor. When
        // either is missing, 0 is sent for its id, with the user id given as 0L so the map value
        // stays a Long.
        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo() ;
        params.put("gameId", gameInfo != null ? gameInfo.f_gameId : 0) ;
        params.put("userId", contact != null ? contact.f_userId : 0L) ;
        params.put("page",page) ;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int retCode, int businessRetCode, String msg, JSONObject response) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/user/receivecomments";
    }
}
