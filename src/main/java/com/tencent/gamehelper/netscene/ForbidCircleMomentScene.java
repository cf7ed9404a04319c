package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 禁止某个用户在圈子中发言
 * 
 */
public class ForbidCircleMomentScene extends BaseNetScene
{
	public ForbidCircleMomentScene(long circleId, long momentId, long userId, String name, String desc, long operatorId)
	{
		params.put("cleId", circleId);
		params.put("gameId", momentId);
		params.put("reasonType", name);
		params.put("reason", "");
		params.put("forbiddenUserId", userId);
		params.put("forbiddenTime", desc);
		params.put("momentId", operatorId);
	}

	protected Map params = new HashMap();

	@Override
	protected Map getRequestParams()
	{
		return params;
	}

	@Override
	public String getSceneCmd()
	{
		return "/circle/forbiddencirclemoment";
	}

	@Override
	protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response)
	{
		return 0;
	}

}
