/*
 * Runnable that RecInterstCircleItemView.handleEvent posts to the UI thread when another join of
 * the same circle is reported. It gives the row's join button the same disabled 50dp grey style
 * that onSucess uses. It sets the label to "已加入" when isIn is 1 and "审核中" otherwise.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.widget.RelativeLayout;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.model.RecommentCircle;

class JoinResultUpdater implements Runnable{

    final RecInterstCircleItemView view;
    final RecommentCircle circle;

    JoinResultUpdater (RecInterstCircleItemView view,RecommentCircle circle){
        this.view = view;
        this.circle = circle;
    }

    @Override
    public void run() {
        // Reads joinButton's layout params without a null check and casts them to
        // RelativeLayout.LayoutParams, so the row must have been inflated with the join button
        // under a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.view.joinButton.getLayoutParams();
        layoutParams.width = DisplayUtils.dip2px(view.getContext(), 50.0F);
        view.joinButton.setLayoutParams(layoutParams);
        view.joinButton.setTextColor(view.getResources().getColor(ColorIds.colorIdC));
        view.joinButton.setEnabled(false);
        // Unlike JoinStateUpdater, this does not copy isIn or joinstatus into the row's own
        // circle. Only the button changes.
        if (circle.isIn == 1) {
            view.joinButton.setText("已加入");
        } else {
            view.joinButton.setText("审核中");
        }
    }
}
