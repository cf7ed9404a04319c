/*
 * Sends one offline message to a role and writes the outcome back into the same MsgInfo, which is
 * always stored by message id afterwards. Success sets status 0 and copies the server-assigned
 * fields. Failure sets status 2 and shows the error in a toast.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendOffMessageScene extends BaseNetScene
{
	private MsgInfo msg = null;

	public SendOffMessageScene(MsgInfo msg)
	{
		// Null content is sent as an empty string.
		String message = "";
		if (msg.f_content != null)
			message = msg.f_content;
		params.put("accountId", msg.f_toRoleId);
		params.put("message", message);
		params.put("links", msg.f_emojiLinks);
		this.msg = msg;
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
		return "/user/sendoffmessage";
	}

	@Override
	protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response)
	{
		if (errType == 0 && errCode == 0)
		{
			msg.f_status = 0;
			JSONObject data = response.optJSONObject("data");
			if (data != null)
			{
				try
				{
					if (this.msg.f_type == 0)
					{
						// Only for type 0 messages does the server's rewritten text replace the
						// local content, and only when it is non-empty.
						String messageStr = data.optString("message"); // 服务器回写的message字段
						if (!TextUtils.isEmpty(messageStr))
						{
							this.msg.f_content = messageStr;
						}
					}

					// A missing messageId yields 0.
					this.msg.f_svrId = StringUtil.getJsonLongOrZero(data, "messageId");

					if (data.has("links"))
					{
						this.msg.f_emojiLinks = data.optString("links");
					}

					this.msg.f_style = data.optString("style");
					this.msg.f_globalStyle = data.optString("globalStyle");
					this.msg.f_extroInfo = data.optString("extInfo");

					if (data.has("time"))
					{
						long time = StringUtil.getJsonLongOrZero(data, "time");
						// The server time replaces the local creation time only when they differ
						// by more than 3; for example, 100 against 102 keeps 100, and 100 against
						// 104 takes 104.
						long dvtime = Math.abs(msg.f_createTime - time);
						if (dvtime > 3)
							this.msg.f_createTime = time;
					}
				}
				catch (Exception e)
				{
					// A failure here keeps the fields already set, and the message is still stored
					// below.
					e.printStackTrace();
				}
			}
		}
		else
		{
			msg.f_status = 2;
			TGTToast.showToast(AppContextHolder.getContext(), "" + errMsg, 0);
		}
		// Runs on both paths, so the stored status always reflects this reply.
		MsgStorage.getInstance().updateByMsgId(this.msg);

		return 0;
	}
}
