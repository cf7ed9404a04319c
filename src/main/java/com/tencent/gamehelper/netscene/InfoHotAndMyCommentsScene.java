/*
 * Requests the hot comments and the user's own comments for one article from
 * /game/infohotandmycomments. The game and user ids are looked up once in the constructor.
 * Optional weaponId and from keys are added only when the caller supplies them.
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
* 获取文章的热门评论和自己的评论   
*/
public class InfoHotAndMyCommentsScene extends BaseNetScene {
    private Map params;

    public InfoHotAndMyCommentsScene(long _infoId) {
        this(_infoId, 0);
    }

    public InfoHotAndMyCommentsScene(long _infoId, long weaponId) {
        params = new HashMap();
        AppContact myself = AppContactManager.getInstance().getMySelfContact();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // A missing current game or self contact is sent as id 0 rather than failing, so the
        // request is still made before login data is loaded.
        params.put("gameId", gameItem != null ? Integer.valueOf(gameItem.f_gameId) : Integer.valueOf(0));
        params.put("userId", Long.valueOf(myself != null ? myself.f_userId : 0));
        params.put("iInfoId", _infoId);
        // A weaponId of 0 means none, and the key is left out; the one-argument constructor always
        // takes this path.
        if (weaponId != 0) {
            params.put("weaponId", weaponId);
        }
    }

    @Override
    protected int onNetEnd(int retCode, int cgiRetCode, String cgiRetMsg, JSONObject content) {
        return 0;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/infohotandmycomments";
    }

    /**
     * Writes into the same map that getRequestParams returns, so it only takes effect if called
     * before the parameters are read.
     */
    public void setFrom(int from) {
        params.put("from", from);
    }

}
