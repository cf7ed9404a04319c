/*
 * Nickname header variant that create returns and isMatchingView accepts for game id 20003. It
 * inflates its own layout and binds the avatar, counters and visit-history buttons to the shared
 * fields, registering this view as their click listener. The remark button is hidden, and the VIP
 * icon, extra views and privilege button are left unbound.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.content.Context;
import android.view.View;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;

public class CFMNickNameView extends BaseNickNameView {
    public CFMNickNameView(Context context, int gameId) {
        super(context, gameId);
    }

    @Override
    public int getLayoutId() {
        return ResLayouts.view_cfm_nickname;
    }

    @Override
    protected void bindViews(View root) {
        avatarView = root.findViewById(IdRes.avatar);
        avatarView.setOnClickListener( this );
        visitCountText = root.findViewById(IdRes.visitor_count);
        nicknameText = root.findViewById(IdRes.nickname);
        genderView = root.findViewById(IdRes.gender);
        levelView = root.findViewById(IdRes.level_icon);
        followedText = root.findViewById(IdRes.followed_num);
        todayNumText = root.findViewById(IdRes.today_num);
        totalNumText = root.findViewById(IdRes.total_num);
        visitHistoryButton = root.findViewById(IdRes.followed_layout);
        visitHistoryButton.setOnClickListener( this );
        visitHistoryButton2 = root.findViewById(IdRes.today_layout);
        visitHistoryButton2.setOnClickListener( this );
        visitHistoryButton3 = root.findViewById(IdRes.total_layout);
        visitHistoryButton3.setOnClickListener( this );
        remarkButton = root.findViewById(IdRes.remark);
        remarkButton.setVisibility(View.GONE);
    }
}
