/*
 * Requests a page of the live ranking list and leaves the reply unhandled.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取直播排行列表
 */
public class LiveTopListScene extends BaseNetScene
{


	public LiveTopListScene(long userId, int gameId, long groupId, int type, int page)
	{
		params.put("userId", userId);
		params.put("groupId", groupId);
		params.put("type", type);
		// Pages are sent one-based, so page 0 from the caller goes out as 1.
		params.put("page", page+1);
		params.put("gameId",gameId);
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
		return "/live/toplist";
	}

	@Override
	protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response)
	{
		return 0;
	}

}
