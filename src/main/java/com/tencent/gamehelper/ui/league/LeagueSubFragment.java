/*
 * Second-level league screen. It reads a MenuInfo from the "menu_item" argument and shows one
 * centred tab per entry in its subList. Each page is a content fragment built by
 * LeagueFragmentFactory. When a page is selected while this fragment is visible to the user, that
 * page's bindPanelView is called. getCurrentContentFragment gives callers the page that is
 * selected now.
 */
package com.tencent.gamehelper.ui.league;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoLayoutIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.ui.league.leagueview.LeagueSubViewPager;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterFixxedCrash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛事二级主页面
 */
public class LeagueSubFragment extends LeagueBaseFragment {

    private List menuItems = new ArrayList();
    private LeagueSubViewPager viewPager;
    private CenterTabPageIndicator tabIndicator;
    private LeagueSubAdapter pagerAdapter;

    /**
     * instantiateItem returns the page the pager already holds, or creates it through getItem; the
     * cast relies on the factory returning content fragments.
     */
    private LeagueContentFragment getContentFragment(int pos) {
        return (LeagueContentFragment) pagerAdapter.instantiateItem(viewPager, pos);
    }

    private void loadMenuItems() {
        menuItems.clear();
        Bundle bundle = getArguments();
        // There is no null check: arguments carrying a MenuInfo under "menu_item" must be set
        // before the view is created.
        MenuInfo menuDesc = (MenuInfo) bundle.getSerializable("menu_item");
        menuItems.addAll(menuDesc.subList);
    }

    private void initViews(View view) {
        viewPager = (LeagueSubViewPager) view.findViewById(BizInfoResourceIds.subViewPager);
        tabIndicator = (CenterTabPageIndicator) view.findViewById(BizInfoResourceIds.subTabIndicator);

        pagerAdapter = new LeagueSubAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        tabIndicator.setTabStyle(InfoLayoutIds.subTabStyle);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LeagueContentFragment fragment = getContentFragment(position);
                // Panels are bound only while this fragment is flagged visible to the user, so
                // swipes on a hidden screen do not bind.
                if (fragment != null && getUserVisibleHint()) {
                    fragment.bindPanelView();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ViewIds.leagueSubFragment, null);
        loadMenuItems();
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public class LeagueSubAdapter extends FragmentStatePagerAdapterFixxedCrash {

        @SuppressLint("UseSparseArrays")
        public LeagueSubAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Keyed by the menu's unique id rather than its position, so the same menu entry maps to
         * the same cached fragment.
         */
        private Map fragmentCache = new HashMap();

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Fragment getItem(int pos) {
            MenuInfo menuInfo = (MenuInfo) menuItems.get(pos);
            String key = menuInfo.getMenuUniqueId();

            // 缓存fragment
            LeagueContentFragment fragment = null;
            if (fragmentCache.containsKey(key)) {
                fragment = (LeagueContentFragment)fragmentCache.get(key);
            }
            // A cached fragment is handed back only when it is not added; otherwise the factory
            // builds a new one and replaces the entry.
            if (fragment != null && fragment.isAdded() == false) {
                return fragment;
            }

            fragment = LeagueFragmentFactory.createFragment(menuInfo);
            fragmentCache.put(key, fragment);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            MenuInfo menuInfo = (MenuInfo) menuItems.get(position);
            return menuInfo.name;
        }
    }

    /**
     * Needs initViews to have run; before that, viewPager is null.
     */
    public LeagueContentFragment getCurrentContentFragment() {
        return getContentFragment(viewPager.getCurrentItem());
    }
}
