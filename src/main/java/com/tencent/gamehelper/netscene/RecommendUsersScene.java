/*
 * Requests users for a recommendation id from /moment/usersbyrecoid, sending gameId, recoId and
 * lastIndex, and keeps nothing from the reply: onNetEnd always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecommendUsersScene extends BaseNetScene {
   private Map requestParams = new HashMap();

   public RecommendUsersScene(int gameId, int recoId, int lastIndex) {
      this.requestParams.put("gameId", gameId);
      this.requestParams.put("recoId", recoId);
      this.requestParams.put("lastIndex", lastIndex);
   }

   @Override
   protected Map getRequestParams() {
      return this.requestParams;
   }

   @Override
   public String getSceneCmd() {
      return "/moment/usersbyrecoid";
   }

   @Override
   protected int onNetEnd(int sceneType, int errCode, String errMsg, JSONObject json) {
      return 0;
   }
}
