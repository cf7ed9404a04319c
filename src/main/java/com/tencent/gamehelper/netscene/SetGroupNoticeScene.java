/*
 * Sends a group notice change to /game/setgroupnotice with game, role, group and notice text, then
 * ignores the reply: onNetEnd always returns 0 and changes no state.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetGroupNoticeScene extends BaseNetScene {
   private Map requestParams = new HashMap();

   public SetGroupNoticeScene(int gameId, long roleId, long groupId, String notice) {
      this.requestParams.put("gameId", gameId);
      this.requestParams.put("roleId", roleId);
      this.requestParams.put("groupId", groupId);
      this.requestParams.put("notice", notice);
   }

   @Override
   protected Map getRequestParams() {
      return this.requestParams;
   }

   @Override
   public String getSceneCmd() {
      return "/game/setgroupnotice";
   }

   @Override
   protected int onNetEnd(int sceneType, int errCode, String errMsg, JSONObject json) {
      return 0;
   }
}
