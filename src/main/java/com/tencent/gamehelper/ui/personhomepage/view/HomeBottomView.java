/*
 * Supplies the layout and wiring for the home page bottom bar. getLayoutId names the
 * homeBottomView layout. initViews finds the container and the five action views in it: add
 * friend, chat, game friend, blacklist and stranger. Each action view gets this view as its click
 * listener, and the fields and click handling come from BaseHomeBottomView.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;

public class HomeBottomView extends BaseHomeBottomView {
    public HomeBottomView(Context context) {
        super(context);
    }

    public HomeBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return ResLayouts.homeBottomView;
    }

    /**
     * Every id must exist in homeBottomView; each view is registered with this, so its taps reach
     * this view's onClick.
     */
    @Override
    public void initViews() {
        containerView = findViewById(IdRes.bottomContainer);

        addFriendView = findViewById(IdRes.addFriend);
        addFriendView.setOnClickListener(this);

        chatView = findViewById(IdRes.chat);
        chatView.setOnClickListener(this);

        gameFriendView = findViewById(IdRes.gameFriend);
        gameFriendView.setOnClickListener(this);

        blacklistView = findViewById(IdRes.blacklist);
        blacklistView.setOnClickListener(this);

        strangerView = findViewById(IdRes.stranger);
        strangerView.setOnClickListener(this);
    }
}
