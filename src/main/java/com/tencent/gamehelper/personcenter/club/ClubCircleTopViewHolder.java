/*
 * Binds a club feed wrapper to a ClubCircleTopView row. It passes the circle info and the item
 * index to the view, and the view uses the index as its count.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import com.tencent.gamehelper.personcenter.club.data.ClubFeedWrapper;

public class ClubCircleTopViewHolder extends BaseClubViewHolder {

    public View topView;

    public ClubCircleTopViewHolder(View itemView) {
        super(itemView);
        this.topView = itemView;
    }

    @Override
    public void bindFeedWrapper(ClubFeedWrapper clubFeedWrapper) {
        super.bindFeedWrapper(clubFeedWrapper);
        // The holder must be built around a ClubCircleTopView, or this cast throws.
        ClubCircleTopView circleTopView = (ClubCircleTopView) topView;
        if(clubFeedWrapper != null) {
            if(clubFeedWrapper.circleInfo != null) {
                circleTopView.setCircleInfo(clubFeedWrapper.circleInfo);
            }
            // itemIndex is used as the count, so an index of 0 hides the arrow and disables the
            // tap.
            circleTopView.setCount(clubFeedWrapper.itemIndex);
        }
    }
}
