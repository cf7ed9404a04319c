/*
 * Requests /circle/setting for one circle, always sending a game id next to the circle id. The
 * game id is either the one passed in or the current game held by AccountMgr.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**    
* 圈子设置
*/
public class CircleSettingScene extends BaseNetScene {

    private Map params;

    /**
     * 圈子设置场景
     *
     * @param cleId 圈子id
     */
    public CircleSettingScene(long cleId) {
        params = new HashMap();
        this.params.put("cleId", Long.valueOf(cleId));
        this.params.put("gameId", Integer.valueOf(AccountMgr.getInstance().getCurrentGameId()));
    }


    /**
     * 圈子设置场景
     *
     * @param cleId  圈子id
     * @param gameId 游戏id
     */
    public CircleSettingScene(long cleId, int gameId) {
        params = new HashMap();
        this.params.put("cleId", Long.valueOf(cleId));
        // A gameId of 0 or below falls back to the current game. For example, (5, 0) sends the
        // current game id, while (5, 12) sends 12.
        this.params.put("gameId", Integer.valueOf(gameId > 0 ? gameId : AccountMgr.getInstance().getCurrentGameId()));
    }

    @Override
    public String getSceneCmd() {
        return "/circle/setting";
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int retCode, int cgiRetCode, String cgiRetMsg, JSONObject content) {
        return 0;
    }
}
