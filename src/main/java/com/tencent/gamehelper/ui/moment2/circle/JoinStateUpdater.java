/*
 * Runnable that FeedRecommendCircleItemView.handleEvent posts to the UI thread to apply a join
 * event to that card. It greys out, disables and selects the join button. It copies isIn and
 * joinstatus from the event's circle into the card's own circle. It labels the button "已加入" when
 * isIn is 1 and "审核中" otherwise.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.RecommentCircle;

class JoinStateUpdater implements Runnable{

    final FeedRecommendCircleItemView view;
    final RecommentCircle circle;

    JoinStateUpdater(FeedRecommendCircleItemView view,RecommentCircle circle){
        this.view = view;
        this.circle = circle;
    }

    @Override
    public void run() {
        // Returns without changes if the card has no join button.
        if (view.joinButton == null) {
            return;
        }
        view.joinButton.setTextColor(view.getResources().getColor(ColorIds.colorIdC));
        if (!GameManager.isCFIP()) {
            view.joinButton.setBackgroundResource(DrawableIds.drawableIdE);
        }
        view.joinButton.setEnabled(false);
        view.joinButton.setSelected(true);
        // Copying the state into view.circle means later code reading that object sees the joined
        // or pending state, not only the button.
        view.circle.isIn = this.circle.isIn;
        view.circle.joinstatus = this.circle.joinstatus;
        if (this.circle.isIn == 1) {
            view.joinButton.setText("已加入");
        }else {
            view.joinButton.setText("审核中");
        }
    }
}
