/*
 * Shows a paged list of league items with pull-to-refresh, a back button and a loading or retry
 * state view, and opens LeagueActivity for the chosen league. initViews wires the PageListView to
 * a LeagueListAdapter, netCallback and the refresh listener, and list load results come back
 * through netCallback. That callback either hides the state view or offers a retry that runs
 * initViews again. The refreshing flag is shared between refreshListener and netCallback: it is
 * set on a pull, read to decide whether to flash a fading tip, then cleared after every result.
 * Taps reach LeagueActivity from two paths: adapter buttons arrive in onClick with the item as the
 * view tag, and whole rows arrive through itemClickListener.
 */
package com.tencent.gamehelper.ui.league;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoAttrIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueItem;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.view.pagerlistview.PageListView;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import org.json.JSONObject;

public class GameLeagueFragment extends BaseContentFragment implements View.OnClickListener {
    private PageListView pageList;
    private SwipeRefreshLayout refreshLayout;
    private InfoStateView stateHelper;
    private LeagueListAdapter adapter;
    /**
     * True only between a pull and the next netCallback result, so the fading tip is shown once
     * per pull.
     */
    private boolean refreshing = false;
    private TextView refreshTip;

    /**
     * Left empty; this fragment starts no request from here.
     */
    @Override
    public void loadData() {
    }

    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int sceneId, int errCode, String errMsg, JSONObject responseJson, Object reserved) {
            // Success needs both sceneId 0 and errCode 0; any other pair takes the retry branch.
            if (sceneId == 0 && errCode == 0) {
                stateHelper.hide();

                // 下拉刷新后提示
                if (refreshing) {
                    String msg = "(づ￣ 3￣)づ已刷新！";
                    showFadingText(refreshTip, msg);
                }
            } else {
                stateHelper.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry rebuilds the wiring on the current root view: it creates a new
                        // adapter, sets the callbacks again and shows progress again.
                        initViews(getView());
                    }
                });

                // 下拉刷新后提示
                if (refreshing) {
                    // The "" prefix turns a null errMsg into the text "null" instead of passing
                    // null to the tip.
                    String msg = "" + errMsg;
                    showFadingText(refreshTip, msg);
                }
            }

            // Cleared after both outcomes, so later page loads that were not started by a pull
            // show no tip.
            refreshing = false;
        }
    };

    @Override
    public void onClick(View view) {
        // A view tagged with a LeagueItem is an adapter button; any other view is only checked
        // against the back button id.
        Object obj = view.getTag();
        if (obj == null || !(obj instanceof LeagueItem)) { // 退出
            if (view.getId() == BizInfoResourceIds.backButton) {
                getActivity().finish();
            }
            return;
        }

        LeagueItem item = (LeagueItem) obj;
        // The clicked view's own id is sent as button_id, so LeagueActivity learns which button in
        // the row was pressed; the row-click path sends item.buttonId instead.
        int buttonId = view.getId();

        Intent intent = new Intent(getActivity(), LeagueActivity.class);
        intent.putExtra("league_item", item);
        intent.putExtra("button_id", buttonId);
        intent.putExtra("league_title", item.title);
        getActivity().startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view gets no layout params from a container.
        View v = inflater.inflate(ViewIds.fragmentGameLeague, null);

        // Wiring happens before the view is returned, so getView() is still null here; the retry
        // path later passes getView().
        initViews(v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // 初始化界面
    public void initViews(View v) {
        TextView titleTxt = v.findViewById(BizInfoResourceIds.titleText);
        titleTxt.setText("全年赛事");

        pageList = (PageListView) v.findViewById(BizInfoResourceIds.leagueList);
        pageList.setActivity(getActivity());

        adapter = new LeagueListAdapter(getActivity());
        // The adapter sends clicks on its inner buttons to this fragment's onClick.
        adapter.setEmptyClickListener(this);

        pageList.setPageAdapter(adapter);
        /* 点击列表 */
        pageList.setOnItemClickListener(itemClickListener);
        // netCallback receives every load result of the list and drives the state view and the
        // refresh tip.
        pageList.setNetCallback(netCallback);

        refreshTip = (TextView) v.findViewById(BizInfoResourceIds.refreshTip);

        // 下拉刷新
        refreshLayout = (SwipeRefreshLayout) v.findViewById(BizInfoResourceIds.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        // 返回
        v.findViewById(BizInfoResourceIds.backButton).setOnClickListener(this);

        // showProgress is called at once, so a loading indicator stays visible until the first
        // netCallback result hides it or replaces it with a retry.
        stateHelper = new InfoStateView(getActivity(), (LinearLayout) v.findViewById(BizInfoResourceIds.stateContainer), refreshLayout);
        stateHelper.showProgress();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast assumes every adapter row at the tapped position is a LeagueItem.
            LeagueItem item = (LeagueItem) parent.getAdapter().getItem(position);

            Intent intent = new Intent(getActivity(), LeagueActivity.class);
            intent.putExtra("league_item", item);
            // Unlike onClick, this path takes the button id from the item itself.
            intent.putExtra("button_id", item.buttonId);
            intent.putExtra("league_title", item.title);
            startActivity(intent);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The flag must be set before loading finishes so that netCallback shows the refresh
            // tip for this pull.
            refreshing = true;

            // Only a completion callback is installed here; onComplete stops the spinner on the
            // refresh layout.
            pageList.setLoadCallback(new SimpleLoadCallback() {
                @Override
                public void onComplete() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    };

    /**
     * 显示并淡出提示文字
     */
    protected void showFadingText(final TextView tv, String msg) {
        // A detached fragment has no activity to load animations from, so the tip is skipped.
        Activity context = getActivity();
        if (context == null)
            return;

        tv.setVisibility(View.VISIBLE);
        tv.setText(msg);

        Animation fadeIn = AnimationUtils.loadAnimation(context.getApplicationContext(), InfoAttrIds.fadeIn);
        // Timing: a 500 ms fade-in, then a fade-out that waits 1500 ms and runs 500 ms, so the tip
        // is shown for about 2500 ms before it is hidden.
        fadeIn.setDuration(500);

        final Animation fadeOut = AnimationUtils.loadAnimation(context.getApplicationContext(), InfoAttrIds.fadeOut);
        fadeOut.setDuration(500);
        fadeOut.setStartOffset(1500);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE takes the tip out of the layout until the next call makes it VISIBLE again.
                tv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade-out starts from the fade-in's end listener, so the two run one after
                // the other and never overlap.
                tv.startAnimation(fadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        tv.startAnimation(fadeIn);
    }
}
