/*
 * A deprecated chart tab for one league, built on a TwinPageListView with a RefreshableView for
 * pull-to-refresh. initViews collects the activity's main ParentViewPager and the pager of each
 * enclosing fragment up to the LeagueFragment. It hands that list to LeagueChartListAdapterV2,
 * together with this fragment as the click listener and the calendar-completion listener.
 * netCallback either hides the state view or shows a retry that rebuilds the views. onDestroyView
 * unregisters the adapter's events before the view goes away. readArguments must run before
 * initViews, because the adapter takes leagueId.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.chat.ChartItemNavigator;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.utils.CalendarReminderHelper;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.RefreshableView;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;
import com.tencent.gamehelper.view.pagerlistview.TwinPageListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 表格
 */

@Deprecated
public class LeagueChartFragmentV2 extends LeagueContentFragment implements View.OnClickListener,
        CalendarReminderHelper.CompletionCallback {
    /**
     * Stays 0 when the arguments hold no MenuInfo; the (int) cast below narrows the stored id.
     */
    private int leagueId;

    private TwinPageListView pageList;
    private RefreshableView refreshableView;
    private LeagueChartListAdapterV2 adapter;
    private InfoStateView stateHelper;

    private void readArguments() {
        Bundle bundle = getArguments();
        MenuInfo menuInfo = (MenuInfo) bundle.getSerializable("menu_item");
        if (menuInfo != null) {
            leagueId = (int) menuInfo.leagueId;
        }
    }

    private void initViews(View view) {
        if (view == null)
            return;

        // The main pager goes in first, then one pager per ancestor fragment, starting from the
        // nearest parent.
        List<ParentViewPager> parentViewPagerList = new ArrayList<>();
        // findViewById returns null when the activity has no such view, and that null still goes
        // into the list.
        ParentViewPager parentViewPager = (ParentViewPager) getActivity().findViewById(
                BizInfoResourceIds.mainViewPager);
        parentViewPagerList.add(parentViewPager);

        Fragment parentFragment = getParentFragment();
        // The walk stops at the first ancestor without a view, or right after a LeagueFragment;
        // for example, a parent P inside a LeagueFragment gives [main pager, P's parentViewPager,
        // leagueViewPager].
        while (parentFragment != null && parentFragment.getView() != null) {
            ParentViewPager tempParentViewPager;
            if (parentFragment instanceof LeagueFragment) {
                tempParentViewPager = (ParentViewPager) parentFragment.getView().findViewById(
                        BizInfoResourceIds.leagueViewPager);
                // Setting parentFragment to null ends the loop, so the LeagueFragment's pager is
                // always the last entry.
                parentFragment = null;
            } else {
                tempParentViewPager = (ParentViewPager) parentFragment.getView().findViewById(
                        BizInfoResourceIds.parentViewPager);
                parentFragment = parentFragment.getParentFragment();
            }
            parentViewPagerList.add(tempParentViewPager);
        }

        refreshableView = (RefreshableView) view.findViewById(BizInfoResourceIds.refreshableView);
        refreshableView.setRefreshListener(refreshListener, 0);

        pageList = (TwinPageListView) view.findViewById(BizInfoResourceIds.chartList);
        pageList.setActivity(getActivity());
        pageList.setNetCallback(netCallback);

        if (adapter != null) {
            adapter.unregisterEvents();
        }
        adapter = new LeagueChartListAdapterV2(getActivity(), leagueId);
        adapter.setCompeteData(parentViewPagerList);
        adapter.setEmptyClickListener(this);
        // The adapter reports a finished calendar reminder action to onFinished.
        adapter.setActionListener(this);

        pageList.setPageAdapter(adapter);

        View containerFrame = view.findViewById(BizInfoResourceIds.stateContainer);
        int padding = AppContextHolder.getContext().getResources().getDimensionPixelOffset(InfoDimenIds.listBottomPadding);
        // setPadding resets left, top and right to 0 and keeps only the dimension-based bottom
        // padding.
        containerFrame.setPadding(0, 0, 0, padding);

        stateHelper = new InfoStateView(getActivity(),
                (LinearLayout)view.findViewById(BizInfoResourceIds.stateContainer), refreshableView);
        // Progress shows until the first netCallback result.
        stateHelper.showProgress();
    }

    @Override
    public View getContentView2() {
        if (getView() == null)
            return null;

        // Null before the view exists or after it is destroyed.
        return getView().findViewById(BizInfoResourceIds.chartList);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Object tag = null;
        // Only views with the chartItemLayout id are handled; other ids are ignored.
        if(id==BizInfoResourceIds.chartItemLayout){
            tag = view.getTag();
            if(tag!=null && tag instanceof ChartItem){
                ChartItem item = (ChartItem) tag;
                // 直播
                if(item.leagueStatus==1){
                    ChartItemNavigator.openChartItem(getContext(), item);
                }else{
                    if(GameManager.isCFIP()) {
                        ScheduleCourseDetailActivity.start(getContext(), item.mId,
                                item.leagueName, item.leagueStatus);
                    }
                }
            }
        }
    }

    /**
     * After a calendar reminder action finishes, calendar permission is requested; both the grant
     * and deny callbacks are empty, so the outcome changes nothing here.
     */
    @Override
    public void onFinished() {
        GameHelperPermissionHelper.requestCalendarPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDeny(boolean neverDenied) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ViewIds.fragmentLeagueChart, container, false);
        readArguments();
        initViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // adapter is null only if initViews returned early, for example when no view was inflated;
        // events are released before super tears down the view.
        if (adapter != null) {
            adapter.unregisterEvents();
        }
        super.onDestroyView();
    }

    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int sceneId, int errCode, String errMsg, JSONObject responseJson, Object reserved) {
            // There is no refresh flag or tip here; success still needs sceneId 0 and errCode 0,
            // and any other result shows a retry that rebuilds the views.
            if (sceneId == 0 && errCode == 0)
                stateHelper.hide();
            else
                stateHelper.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initViews(getView());
                    }
                });
        }
    };

    private RefreshableView.RefreshListener refreshListener = new RefreshableView.RefreshListener() {
        @Override
        public void onRefresh() {
            // Only a completion callback is set; finishRefresh closes the pull header once the
            // list reports that loading is complete.
            pageList.loadPrevPage(new SimpleLoadCallback() {
                @Override
                public void onComplete() {
                    refreshableView.finishRefresh();
                }
            });
        }
    };
}
