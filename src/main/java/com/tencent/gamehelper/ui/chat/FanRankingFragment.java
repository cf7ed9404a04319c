/*
 * Shows two fan ranking tabs in a ViewPager, with a FanRankIndicator kept on the selected page.
 * setupPages builds the tab list, creates the adapter with it and the group id, binds the
 * indicator, and then selects page 0. pageListener is the only link from page changes to the
 * indicator. initViews must run before setupPages because the latter uses the pager and indicator.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.ui.adapter.FanRankFragmentAdapter;
import com.tencent.gamehelper.view.FanRankIndicator;

import java.util.ArrayList;
import java.util.List;

public class FanRankingFragment extends BaseFragment {
    private FanRankFragmentAdapter adapter;
    private ViewPager viewPager;
    private FanRankIndicator indicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIdsLarge.fragmentFanRanking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupPages();
    }

    private void setupPages() {
        // The order of this list fixes the page index: contribute_rank is page 0 and watch_rank is
        // page 1.
        List<RankTab> tabs = new ArrayList<>();
        tabs.add(new RankTab("contribute_rank", "人气贡献榜"));
        tabs.add(new RankTab("watch_rank", "观看时长榜"));
        long groupId = getArguments().getLong("GROUP_ID", 0);
        adapter = new FanRankFragmentAdapter(getChildFragmentManager(), tabs, groupId);
        viewPager.setAdapter(adapter);
        indicator.bindTabs(tabs, viewPager);

        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setCurrentItem(0);
        // setCurrentItem(0) on a pager already at 0 fires no onPageSelected. The indicator is
        // therefore marked by hand once the adapter has fragments, in a task posted to run later
        // on the main thread.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (adapter.getFragments() != null && adapter.getFragments().size() > 0) {
                    pageListener.onPageSelected(0);
                }
            }
        });
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            indicator.setSelectedTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        int current = viewPager.getCurrentItem();
        int count = adapter.getCount();
        if (isVisibleToUser && count > current) {
            Fragment fragment = adapter.getItem(current);
            if (fragment instanceof FanListFragment) {
            }
        }
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(ChatResourceIds.rankViewPager);
        indicator = (FanRankIndicator) view.findViewById(ChatResourceIds.rankIndicator);
    }

    /**
     * A tab's key and display title. Note that the constructor takes the key first.
     */
    public static class RankTab {
        public String title;
        public String key;

        public RankTab(String key, String title) {
            this.title = title;
            this.key = key;
        }
    }
}
