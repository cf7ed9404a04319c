/*
 * Shows a paged list of league match results with pull-to-refresh, a progress/retry overlay and a
 * short animated tip after a user refresh. onCreateView reads the league id from the "menu_item"
 * argument, then initViews connects the list view to a LeagueCompeteListAdapter, the swipe layout
 * and the network callback. The adapter receives three enclosing view pagers as its header list:
 * the activity's top pager, the grandparent fragment's pager and the parent fragment's sub pager.
 * refreshRequested is set by the pull listener and cleared by the network callback, so the tip
 * appears only for a result that arrives while a pull is pending.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.biz.info.InfoLayoutIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.ui.league.leagueview.LeagueParentViewPager;
import com.tencent.gamehelper.ui.league.leagueview.LeagueSubViewPager;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.pagerlistview.PageListView;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LeagueCompeteFragment extends LeagueContentFragment {
    private PageListView listView;
    private InfoStateView emptyViewHelper;
    private int leagueId;
    private SwipeRefreshLayout refreshLayout;
    private TextView tipView;
    private boolean refreshRequested = false;

    /**
     * Runs when a page request ends. Success hides the state overlay. Failure shows a retry
     * control that reruns initViews on the current root view, which rebuilds the adapter and
     * listeners. Both paths clear refreshRequested, so a later load that was not started by a pull
     * shows no tip.
     */
    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errorCode, int wupErrorCode, String errorMsg, JSONObject responseDataObj, Object obj) {
            if (errorCode == 0 && wupErrorCode == 0) {
                emptyViewHelper.hide();
                if (refreshRequested) {
                    showTipAnimated(tipView, "(づ￣ 3￣)づ已刷新！");
                }
            } else {
                emptyViewHelper.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initViews(getView());
                    }
                });
                if (refreshRequested) {
                    // Concatenating with "" turns a null errorMsg into the text "null" instead of
                    // passing null to setText.
                    showTipAnimated(tipView, errorMsg + "");
                }
            }
            refreshRequested = false;
        }
    };

    /**
     * Registered on the list with an empty body, so tapping a match row has no effect here.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    /**
     * getArguments() must be non-null or this throws. When no MenuInfo is stored under
     * "menu_item", leagueId keeps its default of 0.
     */
    private void loadArguments() {
        MenuInfo info = (MenuInfo) getArguments().getSerializable("menu_item");
        if (info != null) {
            leagueId = (int) info.leagueId;
        }
    }

    /**
     * Does all its wiring only when both the parent and the grandparent fragment already have
     * views. Otherwise listView, refreshLayout, tipView and emptyViewHelper stay null and no load
     * callback or refresh listener is registered. The header list order is top pager, grandparent
     * pager, parent sub pager.
     */
    private void initViews(View rootView) {
        Fragment itemFragment = getParentFragment();
        if (itemFragment != null && itemFragment.getView() != null) {
            LeagueSubViewPager selfViewPager = itemFragment.getView().findViewById(ViewIds.item_league_sub_view_pager);
            Fragment subFragment = itemFragment.getParentFragment();
            if (subFragment != null && subFragment.getView() != null) {
                // getActivity() must be non-null at this point, because the result is used
                // directly.
                ParentViewPager topLeagueViewPager = getActivity().findViewById(ViewIds.topViewPager);
                LeagueParentViewPager parentPager = subFragment.getView().findViewById(ViewIds.viewPagerParent);
                List pagerViewList = new ArrayList();
                pagerViewList.add(topLeagueViewPager);
                pagerViewList.add(parentPager);
                pagerViewList.add(selfViewPager);
                refreshLayout = rootView.findViewById(ViewIds.refresh_layout);
                refreshLayout.setOnRefreshListener(refreshListener);
                listView = rootView.findViewById(ViewIds.listView);
                listView.setActivity(getActivity());
                listView.setNetCallback(netCallback);
                LeagueCompeteListAdapter adapter = new LeagueCompeteListAdapter(getActivity(), leagueId);
                adapter.setHeaderList(pagerViewList);
                listView.setPageAdapter(adapter);
                listView.setOnItemClickListener(itemClickListener);
                tipView = rootView.findViewById(ViewIds.refresh_tip);
                View footerView = rootView.findViewById(ViewIds.layoutContainer);
                // Adds league_list_bottom_padding below the same container that the state overlay
                // on the next line is built on.
                footerView.setPadding(0, 0, 0, AppContextHolder.getContext().getResources()
                        .getDimensionPixelOffset(InfoDimenIds.league_list_bottom_padding));
                emptyViewHelper = new InfoStateView(getActivity(), (LinearLayout) rootView.findViewById(ViewIds.layoutContainer), refreshLayout);
                // The progress indicator stays until netCallback either hides it or switches it to
                // the retry state.
                emptyViewHelper.showProgress();
            }
        }
    }

    /**
     * Marks the refresh as user-requested and installs a load callback that stops the swipe
     * spinner on completion; setLoadCallback also restarts paging at page 0 and sends its request.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshRequested = true;
            listView.setLoadCallback(new SimpleLoadCallback() {
                @Override
                public void onComplete() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    };

    /**
     * Hands the list view to the sliding panel as its scrollable content. It returns null before
     * the fragment has a view, and bindPanelView skips null.
     */
    @Override
    public View getContentView2() {
        View view = getView();
        if (view == null) {
            return null;
        }
        return getView().findViewById(ViewIds.listView);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // loadArguments must run before initViews, because the adapter is constructed with
        // leagueId.
        View view = inflater.inflate(InfoLayoutIds.fragment_league_compete, container, false);
        loadArguments();
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
