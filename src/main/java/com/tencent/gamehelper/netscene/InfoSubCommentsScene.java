/*
 * Builds the /game/infosubcomments request from the comment identifiers passed in, the current
 * game id and the user id of the own contact. onNetEnd ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InfoSubCommentsScene extends BaseNetScene {
    private Map params = new HashMap();

    public InfoSubCommentsScene(long iInfoId, long commentId, long commentTime, long subCommentId, int my) {
        // Both lookups run at construction, so the ids reflect the state when the scene is
        // created, not when it is sent.
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // Falls back to 0 when there is no current game info.
        params.put("gameId", gameInfo != null ? gameInfo.f_gameId : 0);
        // Falls back to 0L when the own contact is not available.
        params.put("userId", appContact != null ? appContact.f_userId : 0L);
        params.put("commentId", commentId);
        params.put("commentTime", commentTime);
        params.put("iInfoId", iInfoId);
        params.put("subCommentId", subCommentId);
        params.put("my", my);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/infosubcomments";
    }

    @Override
    protected int onNetEnd(int reqError, int serError, String errMsg, JSONObject rsp) {
        return 0;
    }

}
