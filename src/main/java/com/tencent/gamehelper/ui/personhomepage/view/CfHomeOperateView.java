/*
 * Supplies the CF-specific layout for the bottom operation bar on a home page and wires its
 * buttons to the base bottom view's shared fields. Add-friend, chat, game-friend and blacklist
 * clicks go to this view as listener, and the stranger view is given no click handler.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.Layouts;
import com.tencent.gamehelper.ViewIds;

/**
 * cf主页-底部操作控件
 */
public class CfHomeOperateView extends BaseHomeBottomView {
    public CfHomeOperateView(Context context) {
        super(context);
    }

    public CfHomeOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CfHomeOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return Layouts.cfHomeOperate;
    }

    /**
     * The ids must exist in Layouts.cfHomeOperate. A missing view would make its
     * setOnClickListener call throw.
     */
    @Override
    public void initViews() {
        containerView = findViewById(ViewIds.operateContainer);
        addFriendView = findViewById(ViewIds.addFriend);
        addFriendView.setOnClickListener(this);
        chatView = findViewById(ViewIds.chat);
        chatView.setOnClickListener(this);
        gameFriendView = findViewById(ViewIds.gameFriend);
        gameFriendView.setOnClickListener(this);
        blacklistView = findViewById(ViewIds.blacklist);
        blacklistView.setOnClickListener(this);
        strangerView = findViewById(ViewIds.stranger);
        // Passing null gives the stranger view no click handler, so taps on it trigger no action
        // here.
        strangerView.setOnClickListener(null);
    }
}
