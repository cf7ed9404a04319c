/*
 * Sends a collection request for an info item with the user id and current game id. It ignores the
 * reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddCollectionScene extends BaseNetScene
{
    Map requestParams = new HashMap();

    public AddCollectionScene(long infoId)
    {
        requestParams.put("iInfoId",infoId);
        requestParams.put("userId", AccountManager.getUserId());

        // Without current game info, the gameId parameter is -1.
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        int gameid = -1;
        if (game != null)
        {
            gameid = game.f_gameId;
        }
        requestParams.put("gameId",gameid);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/addcollection";
    }

    @Override
    protected int onNetEnd(int reqCmd, int errCode, String errMsg, JSONObject responseData) {
        // Returns 0 whatever the outcome, so the caller's listener sees no error details here.
        return 0;
    }
}
