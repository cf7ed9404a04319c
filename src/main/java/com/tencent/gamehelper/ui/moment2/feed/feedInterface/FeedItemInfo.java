/*
 * Common read interface for a feed entry, plus an update from follow-state JSON that returns a
 * boolean.
 */
package com.tencent.gamehelper.ui.moment2.feed.feedInterface;

import org.json.JSONObject;

public interface FeedItemInfo {
    int getFeedItemType();

    long getFeedItemId();

    long getCircleId();

    boolean updateFollowState(JSONObject followState);
}
