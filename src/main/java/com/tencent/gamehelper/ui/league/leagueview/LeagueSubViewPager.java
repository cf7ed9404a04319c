/*
 * The second-level pager inside a league page. LeagueParentViewPager recognises it by its type and
 * leaves a swipe to it while it can still move in the swipe's direction.
 */
package com.tencent.gamehelper.ui.league.leagueview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class LeagueSubViewPager extends ViewPager {
    public LeagueSubViewPager(Context context) {
        super(context);
    }

    public LeagueSubViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
