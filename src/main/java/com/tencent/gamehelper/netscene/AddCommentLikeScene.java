/*
 * Sends a like value for one comment on an info item. The game id and user id are taken at
 * construction time from the current game and the user's own contact; commentId, like and iInfoId
 * come from the arguments.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddCommentLikeScene extends BaseNetScene {
    private Map params = new HashMap();

    public AddCommentLikeScene(long infoid, String commentid, int like) {
        AppContact ant = AppContactManager.getInstance().getMySelfContact();
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        // When there is no current game or no own contact, 0 or 0L is sent instead, so the request
        // still goes out without either value.
        params.put("gameId", item != null ? item.f_gameId : 0);
        params.put("userId", ant != null ? ant.f_userId : 0L);
        params.put("commentId", commentid);
        params.put("like", like);
        params.put("iInfoId", infoid);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/addcommentlike";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject response) {
        return 0;
    }
}
