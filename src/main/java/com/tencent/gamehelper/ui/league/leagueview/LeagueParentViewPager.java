/*
 * Decides whether a horizontal swipe belongs to a nested pager instead of this one. ViewPager asks
 * canScroll before it intercepts a drag, and a true result tells it the child will take the swipe.
 * When scrolling is disabled, every swipe is reported as the child's. For a LeagueSubViewPager,
 * the check looks two levels deep: first at the score nav pager inside the current fragment, then
 * at the sub pager itself.
 */
package com.tencent.gamehelper.ui.league.leagueview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.ui.league.LeagueBaseFragment;
import com.tencent.gamehelper.ui.league.LeagueScoreNavFragment;
import com.tencent.gamehelper.ui.league.LeagueSubFragment;
import com.tencent.gamehelper.view.ParentViewPager;

public class LeagueParentViewPager extends ParentViewPager {
    public LeagueParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (!scrollEnabled) {
            //禁止比赛信息页第一层ViewPager横向滑动即可
            return true;
        }
        if (v != this && v instanceof LeagueSubViewPager) {
            ViewPager viewPager = (ViewPager) v;
            int currentItem = viewPager.getCurrentItem();
            int count = viewPager.getAdapter().getCount();

            LeagueSubViewPager competeSubViewPager = (LeagueSubViewPager) v;
            // Calling instantiateItem at the current position is how this reaches the fragment
            // that the sub pager is showing.
            LeagueBaseFragment item = (LeagueBaseFragment) ((LeagueSubFragment.LeagueSubAdapter) competeSubViewPager.getAdapter()).instantiateItem(competeSubViewPager, currentItem);
            if (item != null && item instanceof LeagueScoreNavFragment) {
                if (item.getView() != null) {
                    View view = item.getView().findViewById(BizInfoResourceIds.score_nav_view_pager);
                    if (view != null && view instanceof ViewPager) {
                        ViewPager contentViewPager = (ViewPager) view;
                        int pos = contentViewPager.getCurrentItem();
                        int itemCount = contentViewPager.getAdapter().getCount();
                        // The inner pager can still scroll unless it is at the edge in the swipe direction
                        if ((pos != 0 || dx <= 0) && (pos != itemCount - 1 || dx >= 0)) {
                            return true;
                        }
                    }
                }
            }
            // dx is the finger's horizontal movement, and a positive value points toward earlier
            // pages. For example, with count 3, currentItem 2 and dx -5, the test gives false, so
            // this pager may take the swipe.
            return (currentItem != 0 || dx <= 0) && (currentItem != count - 1 || dx >= 0);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
