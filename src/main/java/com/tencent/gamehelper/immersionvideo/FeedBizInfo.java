/*
 * Bundles the category filters of a video list and attaches them to a feed's extra map.
 */
package com.tencent.gamehelper.immersionvideo;

import com.tencent.gamehelper.model.FeedItem;

public class FeedBizInfo {
    public long tagId;
    public long friendUserId;
    public long topicId;
    public long labelId;
    public int gameId;
    public long cleId;
    public int bizType;

    /**
     * Stores a new instance under "feedItemBizInfo", replacing any earlier one. Both feed and its
     * extra map must be non-null.
     */
    public static void attachBizInfo(int bizType, long tagId, long friendUserId,
                                     long topicId, long labelId, int gameId, long cleId,
                                     FeedItem feed) {
        FeedBizInfo info = new FeedBizInfo();
        info.bizType = bizType;
        info.tagId = tagId;
        info.friendUserId = friendUserId;
        info.topicId = topicId;
        info.labelId = labelId;
        info.gameId = gameId;
        info.cleId = cleId;
        feed.extra.put("feedItemBizInfo", info);
    }
}
