/*
 * View holder for a recommended-circle row: bind passes the item's mCircle to the row view. Both
 * casts require a RecommendCircleItem and a FeedRecommendCircleView row, and throw otherwise.
 */
package com.tencent.gamehelper.ui.moment2;

import android.view.View;

import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.RecommendCircleItem;
import com.tencent.gamehelper.ui.moment2.circle.FeedRecommendCircleView;

public class FeedViewRecommendCircleHolder extends BaseFeedViewHolder {
    public View circleView;// FeedRecommendCircleView

    public FeedViewRecommendCircleHolder(View itemView) {
        super(itemView);
        circleView = itemView;
    }

    @Override
    public void bind(IMomentFeedItem data) {
        super.bind(data);
        RecommendCircleItem item = (RecommendCircleItem)data;
        FeedRecommendCircleView temp = (FeedRecommendCircleView)circleView;
        temp.setCircles(item.mCircle);
    }
}
