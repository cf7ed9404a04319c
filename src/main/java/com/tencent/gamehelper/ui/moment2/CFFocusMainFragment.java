/*
 * Hosts a two-page tab screen of moment feeds: a circle tab and a friend tab, both built once in
 * the constructor into the shared tabs list. When the lazily created layout is set up, the view
 * pager and the tab indicator are both wired to that list. An inner state pager adapter builds
 * each page through MomentFragmentFactory and passes the parent's wrapper down to it. The adapter
 * also records the page the pager last made primary, so a double tap on this fragment can be
 * forwarded to that page. The tabs must exist before the views are built, because the adapter
 * count and the indicator titles read the same list.
 */
package com.tencent.gamehelper.ui.moment2;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.ui.moment.FriendMomentFragment;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.MomentExposureReporter;
import com.tencent.gamehelper.ui.moment.MomentMainFragment;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.pagerindicator.MomentTabBinder;
import com.tencent.gamehelper.view.pagerindicator.TabIndicator;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterFixxedCrash;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CFFocusMainFragment extends MomentBaseFragment {

    private ParentViewPager viewPager;
    private TabIndicator tabIndicator;
    private MomentPagerAdapter pagerAdapter;
    /**
     * Raw list of MomentMainFragment.MomentTab entries; its order is the page order, and both the
     * adapter and the indicator index into it by position.
     */
    private List tabs = new ArrayList();

    public CFFocusMainFragment() {
        // The tabs are filled in before any view exists, so getCount and setTabs already see the
        // final two-entry list.
        initTabs();
    }

    /**
     * Builds the fixed tab list in page order. The circle tab comes first, and its title is read
     * from a stored preference, falling back to a built-in default when the key is absent. The
     * friend tab comes second and carries an unread-message key and a fixed recommend JSON. The id
     * and type codes are handed unchanged to MomentFragmentFactory.
     */
    private void initTabs() {
        String circleName = MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME", "圈子");
        MomentMainFragment.MomentTab tab = new MomentMainFragment.MomentTab();
        tab.id = 6;
        tab.type = 0x3F3;
        tab.name = circleName;
        tabs.add(tab);

        tab = new MomentMainFragment.MomentTab();
        tab.id = 1;
        tab.type = 0x3E9;
        tab.name = "好友";
        tab.headType = 0;
        tab.key = "moment_friend_unread_msg";
        // The JSON literal is constant, so the catch only satisfies the checked exception; if
        // parsing ever failed, the tab would still be added with recommend left unset.
        try {
            tab.recommend = new JSONObject("{\"gameId\":1001,\"type\":1,\"id\":1}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tabs.add(tab);
    }

    private void initViews(View view) {
        viewPager = view.findViewById(MomentResIds.momentViewPager);
        pagerAdapter = new MomentPagerAdapter(getChildFragmentManager());
        // Keeps up to two pages on each side of the current one alive; with only two tabs, neither
        // page is torn down when the user swipes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any playing moment video is paused whenever the selected page changes, before
                // the position is examined.
                EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_VIDEO_PAUSE, 0L);
                if (position < tabs.size()) {
                    MomentMainFragment.MomentTab tab = (MomentMainFragment.MomentTab) tabs.get(position);
                }
            }
        });


        tabIndicator = view.findViewById(MomentResIds.momentTabIndicator);
        // The indicator is styled, enabled and refreshed before it receives the tab list and the
        // pager it follows.
        MomentTabBinder.bindTabIndicator(MomentIdRes.tabIndicatorStyle, tabIndicator);
        tabIndicator.setIndicatorEnabled(true);
        tabIndicator.refresh();
        tabIndicator.setTabs(tabs);
        tabIndicator.setViewPager(viewPager);
    }

    @Override
    protected boolean isLazyEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return MomentIdRes.cfFocusMainLayout;
    }

    @Override
    protected void setupLazyView(ViewGroup view) {
        // The base setup runs first, and only then are the pager and the indicator wired onto the
        // given view.
        super.setupLazyView(view);
        initViews(view);
    }


    @Override
    public void onDoubleTap() {
        super.onDoubleTap();
        // pagerAdapter stays null until the lazy view is set up, so a double tap that comes before
        // then reaches only the base handler.
        if (pagerAdapter != null) {
            Fragment currentFragment = pagerAdapter.getCurrentFragment();
            TLog.d("CFFocusMainFragment", "currentFragment:" + currentFragment);
            // currentFragment may still be null or an EmptyFragment; only MomentBaseFragment pages
            // receive the forwarded tap.
            if (currentFragment instanceof MomentBaseFragment) {
                ((MomentBaseFragment) currentFragment).onDoubleTap();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // tabIndicator is null before the lazy view exists; once it exists, becoming visible to
        // the user refreshes it.
        if (isVisibleToUser && tabIndicator != null) {
            tabIndicator.refresh();
        }
    }

    @Override
    public MomentExposureReporter createDataLoader() {
        return null;
    }

    /**
     * State pager adapter over the tabs list; it reuses cached page fragments when it can and
     * remembers which page is primary.
     */
    class MomentPagerAdapter extends FragmentStatePagerAdapterFixxedCrash {

        /**
         * Maps a page position to a WeakReference of the fragment created for it, so the cache
         * never keeps a fragment alive on its own.
         */
        private Map fragmentCache = new HashMap();
        private Fragment currentFragment;

        public MomentPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Example: page 1 was created before and is still attached, so a fresh instance is
            // made; if it was collected instead, get returns null and the null check below creates
            // one.
            WeakReference reference = (WeakReference) fragmentCache.get(position);
            if (reference != null) {
                fragment = (Fragment) reference.get();
                // An already added fragment cannot be handed out again, so a new one is created
                if (fragment != null && fragment.isAdded()) {
                    fragment = createFragment(position);
                }
            }
            if (fragment == null) {
                fragment = createFragment(position);
            }

            // Friend pages get the wrapper and also options that hide their own title bar.
            if (fragment instanceof FriendMomentFragment) {
                FriendMomentFragment fragment1 = (FriendMomentFragment) fragment;
                fragment1.setWrapper(wrapper);
                FriendMomentFragment.FragmentOptions fragmentOptions = new FriendMomentFragment.FragmentOptions();
                fragmentOptions.hideTitleBar = true;
                fragment1.setOptions(fragmentOptions);
            }

            // Every MomentBaseFragment page receives the parent's wrapper, the friend page
            // included a second time.
            if (fragment instanceof MomentBaseFragment) {
                ((MomentBaseFragment) fragment).setWrapper(wrapper);
            }


            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((MomentMainFragment.MomentTab) tabs.get(position)).name;
        }

        /**
         * Builds the page for the tab at position through MomentFragmentFactory and caches a weak
         * reference to it. A null factory result is returned without being cached. A position past
         * the end of the list yields an EmptyFragment.
         */
        public Fragment createFragment(int position) {
            if (position < tabs.size()) {
                MomentMainFragment.MomentTab tab = (MomentMainFragment.MomentTab) tabs.get(position);
                Fragment fragment = MomentFragmentFactory.createFragment(getContext(), tab);
                if (fragment != null) {
                    WeakReference reference = new WeakReference(fragment);
                    fragmentCache.put(position, reference);
                }
                return fragment;
            }
            return new EmptyFragment();
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager calls this with the page it currently shows; the stored object is the one
            // onDoubleTap forwards to.
            currentFragment = (Fragment) object;
        }
    }
}
