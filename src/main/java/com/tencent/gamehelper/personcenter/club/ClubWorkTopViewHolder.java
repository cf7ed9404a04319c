/*
 * Binds the works-entry row. It passes contextWrapper.friendUserId to setFeedId on every bind, but
 * passes wrapper.itemIndex as the count only when the wrapper is non-null, so a null wrapper keeps
 * the previous count.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import com.tencent.gamehelper.personcenter.club.data.ClubFeedWrapper;

public class ClubWorkTopViewHolder extends BaseClubViewHolder {
    public View workTopView;
    public ClubWorkTopViewHolder(View itemView) {
        super(itemView);
        workTopView = itemView;
    }

    @Override
    public void bindData(ClubFeedWrapper wrapper) {
        super.bindData(wrapper);
        ClubworkTopView topView = ((ClubworkTopView)workTopView);
        topView.setFeedId(contextWrapper.friendUserId);
        if (wrapper != null){
            topView.setCount(wrapper.itemIndex);
        }
    }
}
