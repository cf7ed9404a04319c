/*
 * Requests the DNF mobile pt info for a user id; onNetEnd returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DnfPtInfoScene extends BaseNetScene {

	/**
	 * Initialized at declaration with package access, so the constructor only has to add userId.
	 */
	Map requestParams = new HashMap();

	public DnfPtInfoScene(String userId) {
		requestParams.put("userId", userId);
	}

	@Override
	protected Map getRequestParams() {
		return requestParams;
	}
	
	@Override
	public String getSceneCmd() {
		return "/game/getdnfmobileptinfo";
	}

	@Override
	protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
		return 0;
	}
}
