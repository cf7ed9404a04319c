/*
 * Deletes a comment on an information item for the given user, sending the current game, user,
 * comment and item ids. onNetEnd does not act on the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteInfoCommentScene extends BaseNetScene {
    private Map params = new HashMap();

    public DeleteInfoCommentScene(long infoId, long userId, long commentId) {
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // The game id is read when the scene is built and falls back to 0 when no game is
        // selected.
        this.params.put("gameId", Integer.valueOf(currentGameInfo != null ? currentGameInfo.f_gameId : 0));
        this.params.put("userId", Long.valueOf(userId));
        this.params.put("commentId", Long.valueOf(commentId));
        this.params.put("iInfoId", Long.valueOf(infoId));
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/delinfocomment";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
