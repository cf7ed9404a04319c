/*
 * Turns a like response into a FeedLikeBean and, for likes only, posts the lucky-value numbers to
 * EventCenter under ON_FEED_LIKE_ADD_LUCKY. dealFeedLike drives the flow: parseData builds the
 * bean, then sendLuckyEvent copies its fields into a map.
 */
package com.tencent.gamehelper.model;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedLikeBean {
    public long momentId = 0;
    public int likeType = 0;
    public int likeTotal = 0;
    public int luckyValue = 0;
    public int addLuckyValue = 0;

    public static final int unLikeType = 0; //未点赞
    public static final int alreadyLikeType = 1; //已点赞

    //type: 0未点赞, 1已点赞
    public static void dealFeedLike(long momentId, int nextLikeType, JSONObject object, String errMsg) {
        // An unlike (nextLikeType 0) does nothing, so only the switch to liked can post an event.
        if (1 == nextLikeType) {//仅在点赞时发送幸运值事件
            FeedLikeBean feedLikeBean = parseData(momentId, nextLikeType, object);
            // Posts when either count is positive. For example, addLuckyValue 3 posts, while
            // addLuckyValue 0 with likeTotal 0 posts nothing.
            if (feedLikeBean.addLuckyValue > 0 || feedLikeBean.likeTotal > 0) {
                sendLuckyEvent(feedLikeBean);
            }
        }
    }

    public static FeedLikeBean parseData(long momentId, int type, JSONObject object) {
        FeedLikeBean feedLikeBean = new FeedLikeBean();
        feedLikeBean.momentId = momentId;
        feedLikeBean.likeType = type;
        // A null response, or one without a data object, leaves both lucky values at 0. Missing
        // keys also read as 0 through optInt.
        if (object != null) {
            JSONObject dataObject = object.optJSONObject("data");
            if (dataObject != null) {
                feedLikeBean.luckyValue = dataObject.optInt("luckyValue");
                feedLikeBean.addLuckyValue = dataObject.optInt("addLuckyValue");
            }
        }
        return feedLikeBean;
    }

    public static void sendLuckyEvent(FeedLikeBean feedLikeBean) {
        Map<String, Object> map = new HashMap<>();
        map.put("momentId", feedLikeBean.momentId);
        map.put("luckyValue", feedLikeBean.luckyValue);
        map.put("addLuckyValue", feedLikeBean.addLuckyValue);
        EventCenter.getInstance().postEventWithData(EventId.ON_FEED_LIKE_ADD_LUCKY, map);
    }
}
