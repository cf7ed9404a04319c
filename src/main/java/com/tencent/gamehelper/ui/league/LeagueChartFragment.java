/*
 * A deprecated chart tab for one league. It reads the league id from the menu_item argument, then
 * builds a PageListView backed by LeagueChartAdapter, with pull-to-refresh and a loading or retry
 * state view. onCreateView must call readArguments before initViews, because the adapter is
 * created with leagueId. The refreshing flag links refreshListener to netCallback, which shows a
 * tip only for the result after a pull. Chart row taps arrive in onClick with the ChartItem as the
 * tag, and either open the item or post a page-change event.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.chat.ChartItemNavigator;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.view.pagerlistview.PageListView;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import org.json.JSONObject;

/**
 * 表格。(已弃用)
 */

@Deprecated
public class LeagueChartFragment extends LeagueContentFragment implements View.OnClickListener {

    /**
     * Stays 0 when the arguments hold no MenuInfo.
     */
    private int leagueId;

    private PageListView pageList;
    private SwipeRefreshLayout refreshLayout;
    private LeagueChartAdapter adapter;
    private InfoStateView stateHelper;
    private boolean refreshing = false;
    private TextView refreshTip;

    private void readArguments() {
        Bundle bundle = getArguments();
        // Arguments must be set before the view is created; the value under "menu_item" must be a
        // MenuInfo for the cast.
        MenuInfo menuInfo = (MenuInfo) bundle.getSerializable("menu_item");
        if (menuInfo != null) {
            // The (int) cast narrows menuInfo.leagueId, so ids outside the int range do not
            // survive it.
            leagueId = (int) menuInfo.leagueId;
        }
    }

    private void initViews(View view) {
        // On retry getView() can be null once the view is gone, and this guard then makes the
        // retry do nothing.
        if (view == null)
            return;

        refreshLayout = (SwipeRefreshLayout) view.findViewById(BizInfoResourceIds.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        pageList = (PageListView) view.findViewById(BizInfoResourceIds.chartList);
        refreshTip = (TextView) view.findViewById(BizInfoResourceIds.refreshTip);

        pageList.setActivity(getActivity());
        pageList.setNetCallback(netCallback);

        adapter = new LeagueChartAdapter(getActivity(), leagueId);
        adapter.setEmptyClickListener(this);

        pageList.setPageAdapter(adapter);

        View containerFrame = view.findViewById(BizInfoResourceIds.stateContainer);
        int padding = AppContextHolder.getContext().getResources().getDimensionPixelOffset(InfoDimenIds.listBottomPadding);
        // setPadding replaces all four sides, so any left, top or right padding from the layout is
        // reset to 0 and only the dimension-based bottom padding stays.
        containerFrame.setPadding(0, 0, 0, padding);

        stateHelper = new InfoStateView(getActivity(),
                (LinearLayout) view.findViewById(BizInfoResourceIds.stateContainer), refreshLayout);
        // Progress shows until netCallback hides it or replaces it with a retry.
        stateHelper.showProgress();
    }

    @Override
    public View getContentView2() {
        // Returns the chart list, or null before the view exists or after it is destroyed.
        if (getView() == null)
            return null;

        View view = getView().findViewById(BizInfoResourceIds.chartList);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Object tag = null;
        // Only views with the chartItem id or a ChartItem tag are handled; other clicks are ignored.
        if (id == BizInfoResourceIds.chartItem || view.getTag() instanceof ChartItem) {
            tag = view.getTag();
            if (tag != null && tag instanceof ChartItem) {
                ChartItem item = (ChartItem) tag;
                // 直播
                if (item.liveStatus == 1) {
                    ChartItemNavigator.openChartItem(getContext(), item);
                }
                else if (item.liveStatus == 0) {
                    EventCenter.getInstance().postEventWithData(EventId.ON_LEAGUE_PAGE_CHANGE, 6);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the view to its container.
        View view = inflater.inflate(ViewIds.fragmentLeagueChart, container, false);
        readArguments();
        initViews(view);

        return view;
    }

    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int sceneId, int errCode, String errMsg, JSONObject responseJson, Object reserved) {
            // Success needs sceneId 0 and errCode 0; otherwise a retry that rebuilds the views is
            // offered.
            if (sceneId == 0 && errCode == 0) {
                stateHelper.hide();

                // 下拉刷新后提示
                if (refreshing) {
                    String msg = "(づ￣ 3￣)づ已刷新！";
                    showTipAnimated(refreshTip, msg);
                }
            } else {
                stateHelper.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initViews(getView());
                    }
                });

                // 下拉刷新后提示
                if (refreshing) {
                    // A null errMsg becomes the text "null".
                    String msg = "" + errMsg;
                    showTipAnimated(refreshTip, msg);
                }
            }

            // Cleared after either outcome, so only the first result after a pull shows a tip.
            refreshing = false;
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Set before loading ends so that netCallback knows this result follows a pull.
            refreshing = true;

            pageList.setLoadCallback(new SimpleLoadCallback() {
                @Override
                public void onComplete() {
                    // Stops the pull spinner once the list reports that loading is complete.
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    };
}
