/*
 * Sends a request to forbid a member, given by role and user id, from talking in a group. The
 * request carries a duration, reason type, message and links. onNetEnd returns 0 without reading
 * the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForbidGroupTalkScene extends BaseNetScene {

	private Map requestParams;

	/**
	 * roleId is the caller's role, while fbRoleId and fbUserId name the member being forbidden;
	 * minutes and reasonType are strings sent as given.
	 */
	public ForbidGroupTalkScene(long roleId, long groupId, long fbRoleId,
			long fbUserId, String reasonType, String minutes, String message,
			String links) {
		requestParams = new HashMap();
		requestParams.put("roleId", roleId);
		requestParams.put("groupId", groupId);
		requestParams.put("reasonType", reasonType);
		requestParams.put("fbRoleId", fbRoleId);
		requestParams.put("fbUserId", fbUserId);
		requestParams.put("minutes", minutes);
		requestParams.put("message", message);
		requestParams.put("links", links);
	}

	@Override
	protected Map getRequestParams() {
		return requestParams;
	}

	@Override
	public String getSceneCmd() {
		return "/game/forbiddengrouptalk";
	}

	@Override
	protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
		return 0;
	}
}
