/*
 * Requests the user's collected moments starting at lastIndex, using the account's user id and the
 * current game.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取收藏的动态
 * 
 */
public class GetCollectionsScene extends BaseNetScene
{
	public GetCollectionsScene(int lastindex)
	{
		params.put("lastIndex", lastindex);
		params.put("userId", AccountManager.getUserId());
		GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // When there is no current game, -1 is sent as gameId.
        params.put("gameId", gameItem != null ? gameItem.f_gameId : -1);
	}

	/**
	 * Package-private, so code in the same package can add keys; it is initialized before the
	 * constructor body runs.
	 */
	Map params = new HashMap();

	@Override
	protected Map getRequestParams()
	{
		return params;
	}

	@Override
	public String getSceneCmd()
	{
		return "/user/getcollections";
	}

	@Override
	protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response)
	{
		return 0;
	}

}
