package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the suggested-friends block of the moment list (moment_suggest_friends); it holds the
 * suggested-friend items.
 */
public class MomentSuggestFriendsLayout extends LinearLayout {

    public MomentSuggestFriendsLayout(Context context) {
        super(context);
    }

    public MomentSuggestFriendsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentSuggestFriendsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
