/*
 * The recommended-circles card inserted into a moment feed.
 */
package com.tencent.gamehelper.model;

import java.util.ArrayList;
import java.util.List;

public class RecommendCircleItem implements IMomentFeedItem {
    public List<RecommentCircle> mCircle = new ArrayList<>();

    /** Row type 2, the recommended-circles view. */
    @Override
    public int getItemType() {
        return 2;
    }

    /** A fixed id, as the recommended-users card has. */
    @Override
    public long getFeedId() {
        return -2;
    }
}
