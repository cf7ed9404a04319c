/*
 * Builds a fixed two-value request for the visited user's latest moment and ignores the reply in
 * onNetEnd.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 浏览者查看被访对象的最新一条动态
 */
public class LastFeedScene extends BaseNetScene
{
	/**
	 * params is declared below but initialized before this body runs.
	 */
	public LastFeedScene(int gameId, int lastFeedId)
	{
		params.put("gameId", gameId);
		params.put("scene", lastFeedId);
	}

	private HashMap params = new HashMap();

	@Override
	protected Map getRequestParams()
	{
		return params;
	}

	@Override
	public String getSceneCmd()
	{
		return "/moment/getlastfeed";
	}

	@Override
	protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response)
	{
		return 0;
	}

}
