/*
 * Binds a footer row: gives the ClubMoreView the friend user id from the wrapper, when present,
 * and then the row's more info.
 */
package com.tencent.gamehelper.personcenter.club;

import android.view.View;

import com.tencent.gamehelper.personcenter.club.data.ClubFeedWrapper;

/**
 * 俱乐部各个模块的更多
 */
public class ClubMoreViewHolder extends BaseClubViewHolder {
    public View moreView;
    public ClubMoreViewHolder(View view) {
        super(view);
        moreView = view;
    }

    @Override
    public void bindData(ClubFeedWrapper itemInfo) {
        super.bindData(itemInfo);
        ClubMoreView moreviw = (ClubMoreView)moreView;
        if(moreView instanceof  ClubMoreView){
            if(contextWrapper != null){
                ((ClubMoreView) moreView).setFriendUserId(contextWrapper.friendUserId);
            }
        }
        moreviw.setData(itemInfo.moreInfo);
    }
}
