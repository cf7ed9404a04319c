/*
 * Adds indicator sizing to the banner adapter. For each dot position it returns the selected or
 * the normal drawable id, chosen by mapping the pager's current page through getItemSpan.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.ui.information.model.LiveParamInfo;
import com.tencent.gamehelper.view.pagerindicator.TabSizeProvider;

import java.util.List;

public class BannerFragmentExAdapter extends BannerFragmentAdapter implements TabSizeProvider {
    private ViewPager viewPager;

    public BannerFragmentExAdapter(FragmentManager fm, List<LiveParamInfo> fragments, Bundle args, ViewPager viewPager) {
        super(fm, fragments, args);
        this.viewPager = viewPager;
    }

    @Override
    public int getItemWidth(int position) {
        // With four models, looping off and current page 6, the span is 2, so dot 2 gets the
        // selected drawable.
        return getItemSpan(this.viewPager.getCurrentItem()) == position ? InfoDrawableIds.indicator_selected : InfoDrawableIds.indicator_normal;
    }
}
