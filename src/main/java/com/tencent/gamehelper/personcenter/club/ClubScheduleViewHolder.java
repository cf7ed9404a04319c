/*
 * Binds a schedule row by giving the row's subItems to its ClubScheduleView, which rebuilds the
 * cards; a null row leaves the view unchanged.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import com.tencent.gamehelper.personcenter.club.data.ClubFeedWrapper;

public class ClubScheduleViewHolder extends BaseClubViewHolder {

    public View scheduleView;

    public ClubScheduleViewHolder(View view) {
        super(view);
        scheduleView = view;
    }

    @Override
    public void bindData(ClubFeedWrapper itemInfo) {
        super.bindData(itemInfo);
        ClubScheduleView sview = (ClubScheduleView)scheduleView;
        if(itemInfo != null){
            sview.setItems(itemInfo.subItems);
        }
    }
}
