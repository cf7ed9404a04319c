/*
 * Base view holder for club feed rows: it keeps the item view as rootView and an optional
 * ContextWrapper, and hands each ClubFeedWrapper to the moment2 feed binding.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import com.tencent.gamehelper.personcenter.club.data.ClubFeedWrapper;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.BaseFeedViewHolder;

public class BaseClubViewHolder extends BaseFeedViewHolder {

    public View rootView;

    public ContextWrapper contextWrapper;

    public BaseClubViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    public void setContextWrapper(ContextWrapper wrapper) {
        this.contextWrapper = wrapper;
    }

    /**
     * Subclasses override this and call it first so that the base bind always runs before their
     * own view updates.
     */
    public void bindFeedWrapper(ClubFeedWrapper feedWrapper) {
        super.bind(feedWrapper);
    }

    /** The bind that the adapters call; holders override either name. */
    public void bindData(ClubFeedWrapper feedWrapper) {
        bindFeedWrapper(feedWrapper);
    }

}
