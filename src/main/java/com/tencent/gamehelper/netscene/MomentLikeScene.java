/*
 * Sends a like or unlike request for one moment and, on success, applies the change to the locally
 * held feed item. The request values are fixed in params at construction and read back in
 * onNetEnd, so their boxed types must stay as they were put. After a successful reply, the item is
 * updated, stored and announced through an event. The item is then passed to FeedLikeBean together
 * with the raw response.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedLikeBean;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 动态点赞，取消赞
 */
public class MomentLikeScene extends BaseNetScene
{
	private String operatorName;
	
	/**
	 * params is declared below, but its initializer runs before this constructor body, so these
	 * puts land in a ready map.
	 */
	public MomentLikeScene(int gameId, long userId, String operatorName, long roleId, long momentId, int type) {
		params.put("gameId", gameId);
		params.put("userId", userId);
		params.put("roleId", roleId);
		params.put("momentId",  momentId);
		params.put("type", type);
		
		this.operatorName = operatorName;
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
		return "/moment/like";
	}

	@Override
	protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response)
	{
		if(errType == 0 && errCode == 0) {
			// These casts rely on the constructor boxing long values as Long and int values as
			// Integer; changing a parameter's type breaks them at runtime.
			long roleId = (Long) params.get("roleId");
			Object userObj = params.get("userId");

			long userId = 0;
			if (userObj instanceof Long) {
				userId = (Long)userObj;
			} else if (userObj instanceof String){
				userId = StringUtil.parseLongSafe(String.valueOf(userObj));
			}

			long momentId = (Long) params.get("momentId");
			FeedItem feedItem = FeedManager.getInstance().getItemById(momentId);
			// If the moment is not loaded locally, nothing is updated, no event fires and no toast
			// is shown.
			if(feedItem == null) {
				return 0;
			}
			
			int type = (Integer) params.get("type");
			
			feedItem.addOrRemoveLike(type, userId, roleId, operatorName);
			FeedStorage.getInstance().addOrUpdate(feedItem, false);
			
			EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_LIKE_MOD, feedItem);
			
			FeedLikeBean.dealFeedLike(momentId, type, response, errMsg);
		}
		
		// Shown after both success and failure, with whatever message the server returned.
		TGTToast.showToast(errMsg);
		return 0;
	}
	
}
