/*
 * A network scene that sends a user id, an add flag, an info id and a moment id to the
 * /game/toporcancelclubtopinfo command. The parameters are fixed at construction, so each change
 * needs a new instance. The result returned from onNetEnd is always 0, whatever the response.
 */
package com.tencent.gamehelper.ui.game;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopOrCancelClubTopRequest extends BaseNetScene {

    private Map requestParams = new HashMap();


    /**
     * The caller supplies every value; the add argument is passed through unchanged.
     */
    public TopOrCancelClubTopRequest(long uid, int add, long infoId, long momentId) {
        requestParams.put("userId", uid);
        requestParams.put("add", add);
        requestParams.put("infoId", infoId);
        requestParams.put("momentId", momentId);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/toporcancelclubtopinfo";
    }

    @Override
    protected int onNetEnd(int requestModel, int requestCode, String retMsg, JSONObject data) {
        return 0;
    }
}
