/*
 * Row of the fan ranking's tab titles over its pager: a tap shows that page, and the tab of the
 * shown page is selected (blue, as the other tab strips' open tab).
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.R;
import com.tencent.gamehelper.ui.chat.FanRankingFragment;

import java.util.List;

public class FanRankIndicator extends LinearLayout {

    public FanRankIndicator(Context context) {
        this(context, null);
    }

    public FanRankIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void bindTabs(List<FanRankingFragment.RankTab> tabs, final ViewPager viewPager) {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getContext().getColorStateList(R.color.tab_state_text));
            final int index = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setSelectedTab(viewPager.getCurrentItem());
    }

    public void setSelectedTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
