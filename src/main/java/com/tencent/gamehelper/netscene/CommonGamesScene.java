/*
 * Requests the common games list using an empty request map that is created in the constructor and
 * returned on every call; onNetEnd returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonGamesScene extends BaseNetScene {

	private Map params;
	
	public CommonGamesScene() {
		super();
		params = new HashMap();
		
	}

	@Override
	protected Map getRequestParams() {
		return params;
	}

	@Override
	public String getSceneCmd() {
		return "/game/commongames";
	}

	@Override
	protected int onNetEnd(int flag, int code, final String msg, JSONObject jsonObj) {
		return 0;
	}

}
