/*
 * Builds a network request for a promotion list, keyed by scene, unique id and a push-channel
 * flag. It also sends the current game id. onNetEnd ignores the response and returns 0.
 */
package com.tencent.gamehelper.view.downloadbutton;

import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PromotionListRequest extends BaseNetScene {
    private String uniqId;
    private String sceneId;
    private int isPushChannel;

    public PromotionListRequest(String sceneId, String uniqId, int isPushChannel) {
        this.sceneId = sceneId;
        this.uniqId = uniqId;
        this.isPushChannel = isPushChannel;
    }

    @Override
    protected Map getRequestParams() {
        Map params = new HashMap();
        params.put("sceneId", sceneId);//字符串
        params.put("uniqId", uniqId);
        params.put("isPushChannel", isPushChannel);
        // The game id is read from GameRegistry each time the parameters are built, so it follows
        // the current game rather than the game at construction time.
        params.put("gameId", GameRegistry.getCurrentGameId());
        return params;
    }

    @Override
    public int onNetEnd(int errType, int errCode, String msg, JSONObject jsonObject) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/promotionlist";
    }
}
