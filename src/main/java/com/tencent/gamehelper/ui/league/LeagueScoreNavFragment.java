/*
 * Shows a league's standings split into one tab per group, reusing the fetch, store and reload
 * cycle of the single-list screen. loadNavData turns each group in the cached JSON into a ScoreNav
 * in navItems. ScorePagerAdapter builds one LeagueScoreFragment per tab and passes that ScoreNav
 * as an argument. getContentView2 asks the current page for its list and keeps it in listView. The
 * refresh layout's scroll check reads that list, so pull-to-refresh starts only when the visible
 * page's list is at its top.
 */
package com.tencent.gamehelper.ui.league;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.biz.info.InfoLayoutIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.LeagueManager;
import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.PointInfoListScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.storage.LeagueStorage;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.ui.league.leaguemodel.ScoreNav;
import com.tencent.gamehelper.view.ChildViewPager;
import com.tencent.gamehelper.view.CustomSwipeRefreshLayout;
import com.tencent.gamehelper.view.pagerindicator.TabPageIndicator;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterFixxedCrash;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赛季——排名
 */
public class LeagueScoreNavFragment extends LeagueContentFragment {

    private CustomSwipeRefreshLayout refreshLayout;
    private InfoStateView statusHelper;
    private TextView tipView;

    private ChildViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private ScorePagerAdapter pagerAdapter;

    /**
     * One ScoreNav per group; the pager's page count and titles come straight from this list.
     */
    private List navItems = new ArrayList();
    /**
     * Set only through setScrollableListView, which getContentView2 calls; it stays null until
     * then.
     */
    private ListView listView;

    /**
     * Set by pull-to-refresh and cleared after every callback, so only user refreshes show a tip.
     */
    private boolean refreshTipPending = false;

    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, int errorCode, String msg, JSONObject responseJson, Object userData)
        {
            // Only a call where both flag and errorCode are 0 stores the response, with the
            // MenuInfo from userData as the key.
            if (flag == 0 && errorCode == 0)
            {
                MenuInfo menuInfo = (MenuInfo)userData;
                League leagueItem = new League();
                leagueItem.f_gameId = menuInfo.gameId;
                leagueItem.f_leagueId = menuInfo.leagueId;
                leagueItem.f_type = menuInfo.type;
                leagueItem.f_leagueInfo = responseJson.toString();

                LeagueStorage.getInstance().addOrUpdate(leagueItem);

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            // Reloads from the cache without a new request, so a successful
                            // response cannot start another fetch.
                            loadNavData(false);

                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flag == 0 && errorCode == 0) {
                            statusHelper.hide();
                            if (refreshTipPending) {
                                showTipAnimated(tipView, "(づ￣ 3￣)づ已刷新！");
                            }
                        } else {
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            statusHelper.showRetry(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry sends a new request and reshows the cached tabs.
                                    loadNavData(true);
                                }
                            });
                            if (refreshTipPending) {
                                showTipAnimated(tipView, "" + msg);
                            }
                        }
                        // Cleared for both outcomes, so a later automatic response does not show a
                        // stale tip.
                        refreshTipPending = false;
                    }
                });
            }
        }
    };

    /**
     * Same order as the single-list loader: it needs a MenuInfo, sends the request when asked, and
     * leaves the tabs unchanged when nothing is cached. Parse errors are dropped silently, and the
     * groups read before the failure are kept.
     */
    private void loadNavData(boolean doNetworkReq) {
        MenuInfo menuInfo = getMenuInfo();
        if (menuInfo == null) {
            return;
        }

        LeagueManager manager = LeagueManager.getInstance();
        League leagueItem = manager.getLeagueItem(menuInfo.gameId, menuInfo.leagueId, menuInfo.type);
        if (doNetworkReq) {
            requestLeagueInfo(menuInfo);
        }

        if (leagueItem == null) {
            return;
        }

        String ret = leagueItem.f_leagueInfo;
        List tempItems = new ArrayList();

        try {
            JSONObject jsonObj = new JSONObject(ret); // 加载本地JSON数据
            JSONObject data = jsonObj.getJSONObject("data");
            JSONArray list = data.getJSONArray("list");

            for (int i = 0; i < list.length(); i++) {
                JSONObject groupObj = list.getJSONObject(i);

                // Each group object is handed whole to ScoreNav; its gname becomes the tab title.
                ScoreNav nav = new ScoreNav(groupObj);
                tempItems.add(nav);
            }

        } catch (Exception exception) {

        }

        // 页签布局未初始化，会引起NullPointerException，忽略掉
        navItems.clear();
        navItems.addAll(tempItems);
        // On the first call from onCreateView the pager is not built yet, so only navItems is
        // filled; setAdapter in initViews then reads it.
        if (getActivity() != null && pagerAdapter != null && viewPager.getAdapter() != null) {
            pagerAdapter.fragmentCache.clear();
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.notifyDataSetChanged();
        }
    }

    private void initViews(View view) {

        refreshLayout = (CustomSwipeRefreshLayout) view.findViewById(BizInfoResourceIds.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        refreshLayout.setChildScrollUpCallback(new CustomSwipeRefreshLayout.ChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp() {
                if (listView == null) {
                    return false;
                } else {
                    // True when any row above the first visible one exists, when no child is laid
                    // out, or when the first child is partly scrolled off. For example, first
                    // position 0 with a child top of -12 returns true and blocks the refresh.
                    return listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0) == null || listView.getChildAt(0).getTop() < 0;
                }
            }
        });

        viewPager = (ChildViewPager) view.findViewById(BizInfoResourceIds.scoreViewPager);
        tabIndicator = (TabPageIndicator) view.findViewById(BizInfoResourceIds.scoreTabIndicator);
        tabIndicator.setTabStyle(InfoLayoutIds.scoreNavTabStyle);
        // The child fragment manager is used because the pages live inside this fragment.
        pagerAdapter = new ScorePagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        tipView = (TextView) view.findViewById(BizInfoResourceIds.refreshTipView);

        view.findViewById(BizInfoResourceIds.stateContainer).setPadding(0, 0, 0, AppContextHolder.getContext().getResources().getDimensionPixelOffset(InfoDimenIds.stateViewBottomPadding));
        // Progress shows until the network callback hides it or replaces it with a retry button.
        statusHelper = new InfoStateView(getActivity(), (LinearLayout) view.findViewById(BizInfoResourceIds.stateContainer), refreshLayout);
        statusHelper.showProgress();
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            MenuInfo menuInfo = getMenuInfo();
            if (menuInfo != null) {
                requestLeagueInfo(menuInfo);
            }
            refreshTipPending = true;
        }
    };

    private void requestLeagueInfo(MenuInfo menuInfo) {
        BaseNetScene reqScene = new PointInfoListScene(menuInfo.gameId, (int)menuInfo.leagueId);
        // The shared callback and the MenuInfo object are attached before sending, so the response
        // can be stored under the right key.
        reqScene.setCallback(netCallback);
        reqScene.setObject(menuInfo);
        EventDispatcher.getInstance().sendWithPriority(reqScene);
    }

    public void setScrollableListView(ListView listView) {
        this.listView = listView;
    }

    // ===============================================================================
    // 重写父类接口
    // ===============================================================================
    @Override
    public View getContentView2() {
        // Null until the view, the pager and at least one group exist, so the lookups below never
        // run on an empty pager.
        if (getView() == null || pagerAdapter == null || navItems.size() == 0) {
            return null;
        }
        Logger2.debug("findScrollableView", "" + navItems.size());
        int currentPage = viewPager.getCurrentItem();
        // The cast holds because getItem creates only LeagueScoreFragment pages.
        LeagueScoreFragment fragment = (LeagueScoreFragment) pagerAdapter.instantiateItem(viewPager, currentPage); // 使用缓存的页签
        if (fragment == null) {
            return null;
        }
        View view = fragment.getContentView2();
        if (view != null && view instanceof ListView) {
            // Remembered as a side effect so canChildScrollUp checks the list of the page that is
            // showing now.
            setScrollableListView((ListView) view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ViewIds.leagueScoreNavFragment, null);
        loadNavData(true);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    class ScorePagerAdapter extends FragmentStatePagerAdapterFixxedCrash {

        /**
         * The suppression covers the HashMap below, which is keyed by Integer positions.
         */
        @SuppressLint("UseSparseArrays")
        public ScorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Maps page position to the fragment last created for it; it is cleared when the groups
         * are reloaded.
         */
        private Map fragmentCache = new HashMap();

        @Override
        public int getCount() {
            return navItems.size();
        }

        @Override
        public Fragment getItem(int pos) {
            // 缓存fragment
            LeagueScoreFragment fragment = null;
            if (fragmentCache.containsKey(pos)) {
                fragment = (LeagueScoreFragment)fragmentCache.get(pos);
            }
            // A cached fragment is reused only while it is not added. Otherwise a new one is built
            // and replaces the cache entry for that position.
            if (fragment != null && fragment.isAdded() == false) {
                return fragment;
            }

            fragment = new LeagueScoreFragment();

            Bundle bundle = new Bundle();
            // The ScoreNav is passed as a Serializable argument, so the cast requires it to be
            // Serializable.
            bundle.putSerializable("LEAGUE_SCORE", (Serializable) navItems.get(pos));
            fragment.setArguments(bundle);

            fragmentCache.put(pos, fragment);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            ScoreNav nav = (ScoreNav) navItems.get(position);
            return nav.gname;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Returning POSITION_NONE makes every page count as changed after
            // notifyDataSetChanged, so refreshed groups are rebuilt with new arguments.
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                // A NullPointerException while finishing an update is caught and printed, so the
                // pager carries on without it.
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }
    }
}
