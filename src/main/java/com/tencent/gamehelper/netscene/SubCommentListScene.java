/*
 * Requests all sub-comments of one top-level comment, paging with ids, a start time and a
 * next-page string. The reply is ignored here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拉取某条评论的全部子评论
 */
public class SubCommentListScene extends BaseNetScene
{
	public SubCommentListScene(long commentId, String topIds, long fromTime, String nextPage)
	{
		params.put("commentId", commentId); // 一级评论id
		params.put("fromIds", topIds);
		params.put("fromTime",  fromTime);
		// nextPage is passed through exactly as given, including null.
		params.put("nextParam", nextPage);
	}

	private Map params = new HashMap();

	@Override
	protected Map getRequestParams()
	{
		return params;
	}

	@Override
	public String getSceneCmd()
	{
		return "/moment/subcommentlist";
	}

	@Override
	protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response)
	{
		return 0;
	}

}
