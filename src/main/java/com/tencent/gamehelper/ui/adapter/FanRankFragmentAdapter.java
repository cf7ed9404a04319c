/*
 * Supplies a ViewPager with one fan-list fragment per ranking tab, choosing the fragment from the
 * tab's key. Each of the two known keys gets one cached FanListFragment, created the first time it
 * is needed and given the group id and a list type through its arguments. Created fragments are
 * also collected in a list that callers can read.
 */
package com.tencent.gamehelper.ui.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tencent.gamehelper.ui.chat.FanListFragment;
import com.tencent.gamehelper.ui.chat.FanRankingFragment;

import java.util.ArrayList;
import java.util.List;

public class FanRankFragmentAdapter extends FragmentPagerAdapter {

    private List<FanRankingFragment.RankTab> rankings = new ArrayList<FanRankingFragment.RankTab>();
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private long groupId;
    private FanListFragment contributeFragment;
    private FanListFragment watchFragment;

    public FanRankFragmentAdapter(FragmentManager manager, List<FanRankingFragment.RankTab> list, long groupId) {
        super(manager);
        this.groupId = groupId;
        // Copies the caller's tabs, so later changes to that list are not seen here.
        rankings.clear();
        rankings.addAll(list);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions out of range give null instead of throwing.
        if (position < 0 || position >= rankings.size()) {
            return null;
        }
        FanRankingFragment.RankTab tab = rankings.get(position);
        Fragment fragment = null;
        if (tab != null) {
            fragment = createFragment(tab.key);
        }
        return fragment;
    }

    /**
     * Each key creates its fragment only once, and every later call returns the same instance.
     * Unknown keys give null. Example: with tabs [watch_rank, contribute_rank], getItem(0) creates
     * the watch fragment with list type 2, and it becomes the first entry in fragments.
     */
    private Fragment createFragment(String key) {
        if (TextUtils.equals(key, "contribute_rank")) {
            if (contributeFragment == null) {
                contributeFragment = new FanListFragment();
                Bundle args = new Bundle();
                args.putLong("GROUP_ID", groupId);
                args.putInt("LIST_TYPE", 1);
                contributeFragment.setArguments(args);
                fragments.add(contributeFragment);
            }
            return contributeFragment;
        } else if (TextUtils.equals(key, "watch_rank")) {
            if (watchFragment == null) {
                watchFragment = new FanListFragment();
                Bundle args = new Bundle();
                args.putLong("GROUP_ID", groupId);
                args.putInt("LIST_TYPE", 2);
                watchFragment.setArguments(args);
                fragments.add(watchFragment);
            }
            return watchFragment;
        }

        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager treat every page as changed whenever notifyDataSetChanged is called.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return rankings.size();
    }

    /**
     * Holds the fragments in creation order, which can differ from tab order, and only those
     * created so far.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }
}
