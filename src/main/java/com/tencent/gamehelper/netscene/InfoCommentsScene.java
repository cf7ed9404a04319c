/*
 * Builds the query for one page of comments on an info item, sent to /game/infocomments, filling
 * gameId and userId from the current game and the signed-in contact. Optional filters are added
 * only when they carry a value, and setFrom can add a source code afterwards. The response is not
 * processed here.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InfoCommentsScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    public InfoCommentsScene(long infoId, int page) {
        // Passes no weapon, list type or own comment id, so none of those keys is sent.
        this(infoId, page, 0, "", "");
    }

    public InfoCommentsScene(long infoId, int page, long weaponId, String listType, String myCommentId) {
        AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
        GameItem gm = AccountMgr.getInstance().getCurrentGameInfo();
        int curGameId = gm != null ? gm.f_gameId : 0;
        requestParams.put("gameId", curGameId);
        // Both values fall back to 0 when no game is selected or no self contact exists.
        requestParams.put("userId", mySelfContact == null ? 0l : mySelfContact.f_userId);
        requestParams.put("iInfoId", infoId);
        requestParams.put("page", page);
        if (weaponId != 0) {
            requestParams.put("weaponId", weaponId);
        }
        // myCommentId is sent only with page 1; a request for page 2 omits it even when one is
        // given.
        if (!TextUtils.isEmpty(myCommentId) && page == 1) {
            requestParams.put("myCommentId", myCommentId);
        }

        if (!TextUtils.isEmpty(listType)) {
            requestParams.put("listType", listType);
        }
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/infocomments";
    }

    /**
     * Writes into the same map that getRequestParams returns, so it takes effect only if called
     * before the parameters are read.
     */
    public void setFrom(int from) {
        requestParams.put("from", from);
    }

    @Override
    protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}
