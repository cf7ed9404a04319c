/*
 * Shows an entry to a person's works tab with a badge, and switches to that tab when tapped.
 * setCount and setFeedId only store values. The click listener reads them at tap time, so it posts
 * the tab-change event with the latest feed id, and only when the latest count is positive.
 * setCount also shows or hides the badge from the same count.
 */
package com.tencent.gamehelper.personcenter.club;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;

public class ClubworkTopView extends FrameLayout {
    private long feedId;
    private int count;
    private View workEntry;
    private View badgeView;
    public ClubworkTopView(@NonNull Context context) {
        this(context, null);
    }

    public ClubworkTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubworkTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView(){
        View root = LayoutInflater.from(getContext()).inflate(LayoutRes.CLUB_WORK_TOP_VIEW, this);
        workEntry = root.findViewById(IdRes.TAB_WORK);
        badgeView = root.findViewById(IdRes.VIEW_BADGE);
        workEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a count of 0 or below a tap does nothing, which matches the hidden badge;
                // the stat event is reported only together with the posted tab event.
                if (count > 0) {
                    EventCenter.getInstance().postEventArgs(EventId.ON_HOMEPAGE_TAB_TAB_CHANGED, feedId,  PageTab.TabType.get("works"));
                    GameStat.reportEvent("700", "25009");
                }
            }
        });
    }

    public void setCount(int count) {
        this.count = count;
        // badgeView is looked up during construction, so this check only skips the update when the
        // layout has no view with that id. A count of 1 or more shows the badge.
        if (badgeView != null){
            if (count < 1){
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }
}
