/*
 * Binds a feed entry by running the base binding and then passing the wrapper to the item view,
 * which must be a ClubTopView or the cast throws.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import com.tencent.gamehelper.personcenter.club.data.ClubFeedWrapper;

public class ClubTopViewHolder extends BaseClubViewHolder {
    public View topView;
    public ClubTopViewHolder(View itemView) {
        super(itemView);
        topView = itemView;
    }

    @Override
    public void bindData(ClubFeedWrapper wrapper) {
        super.bindData(wrapper);
        ((ClubTopView)topView).setData(wrapper);
    }
}
