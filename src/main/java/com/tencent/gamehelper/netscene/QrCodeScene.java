/*
 * Requests the game QR code, sending only GameRegistry.cgameKeyId; the reply is ignored.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.game.GameRegistry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取游戏二维码
 */
public class QrCodeScene extends BaseNetScene
{
	@Override
	protected Map getRequestParams()
	{
		// The map is built fresh on each call, so cgameKeyId is read when the request is built.
		Map params = new HashMap();
		params.put("cGameId", GameRegistry.cgameKeyId);
		return params;
	}

	@Override
	public String getSceneCmd()
	{
		return "/game/qrcode";
	}

	@Override
	protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response)
	{
		return 0;
	}
}
