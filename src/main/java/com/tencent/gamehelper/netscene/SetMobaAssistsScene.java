/*
 * Sends one game user's display settings, where each setting goes into the request only when its
 * argument is non-negative. A negative value therefore leaves that setting out, which lets a call
 * change a subset of settings. The reply is ignored and onNetEnd returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetMobaAssistsScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    public SetMobaAssistsScene(int gameId, String roleId,
                               int isShowBattle,int isShowPrivacy,int isShowSkill,int isShowIntro,int isShowQueue,int isShowEquip) {
        requestParams.put("gameId", gameId);
        // The roleId string is sent under the "userId" key.
        requestParams.put("userId", roleId);
        // For example, -1 omits isShowBattle, while 0 or 1 sends it.
        if(isShowBattle >= 0){
            requestParams.put("isShowBattle", isShowBattle);
        }
        if(isShowPrivacy >= 0){
            requestParams.put("isShowPrivacy", isShowPrivacy);
        }
        if(isShowSkill >= 0){
            requestParams.put("isShowSkill", isShowSkill);
        }
        if(isShowIntro >= 0){
            requestParams.put("isShowIntro", isShowIntro);
        }
        if(isShowQueue >= 0){
            requestParams.put("isShowQueue", isShowQueue);
        }
        if(isShowEquip>= 0){
            requestParams.put("isShowEquip", isShowEquip);
        }
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/play/setsmobaassists";
    }

    @Override
    protected int onNetEnd(int resultCode, int resultErrCode, String respMsg, JSONObject data) {
        return 0;
    }
}
