/*
 * Shows a league's match schedule in a RecyclerView, with pull-to-refresh and paging that starts
 * on scroll, all fetched through ScheduleListScene. onCreateView reads leagueId and sends a first
 * request at time 0 with reloadPending set. If that returns no items, one fallback request starts
 * from local midnight with trimPending set, and its result is cut to the last dayLimit dates.
 * Later loads go through requestLatest, using lastStime as a cursor: loadMore takes it from the
 * last item and refreshData from the first. loadMode is shared state that picks the request's
 * direction flag and tells the adapter how to merge; loading stops scroll paging while a request
 * is in flight.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.ScheduleListScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.information.schedule.ScheduleCourseAdapter;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.utils.CalendarReminderHelper;
import com.tencent.gamehelper.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewLeagueChartFragment extends LeagueContentFragment implements CalendarReminderHelper.CompletionCallback {

    /**
     * Taken from the menu item's leagueId through an int cast; stays 0 without a menu item.
     */
    private int leagueId;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private View emptyView;
    private ScheduleCourseAdapter adapter;
    /**
     * Cursor sent as the time argument of requestLatest; 0 until loadMore or refreshData sets it.
     */
    private long lastStime;

    /**
     * While true, onScrolled does not call loadMore.
     */
    private boolean loading = false;

    //    上下拉标识 0: 默认请求
    //    1：上拉加载更多
    //    -1：下拉刷新
    private int loadMode = 0;

    //裁剪时保留的最多日期数
    private int dayLimit = 2;

    /**
     * Completion callback for calendar reminders; it asks for calendar permission, and both
     * outcomes are ignored.
     */
    @Override
    public void onFinished() {
        GameHelperPermissionHelper.requestCalendarPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDeny(boolean first) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ViewIds.fragment_league_chart, container, false);
        // Must run before the request, which sends leagueId.
        readMenuArguments();
        initViews(view);
        // Set before requestChart(0) so that an empty first reply triggers the fallback from
        // midnight.
        reloadPending = true;
        loadMode = 0;
        requestChart(0);
        return view;
    }

    @Override
    public View getContentView2() {
        // Null before the view exists and after it is destroyed.
        if (getView() == null) {
            return null;
        }
        return getView().findViewById(BizInfoResourceIds.recycler_view);
    }

    /**
     * True when the last visible row is within 3 of the end. For example, with 20 items, position
     * 17 gives 20 >= 20, true; position 16 gives 19, false. With nothing visible the position is
     * -1, so it is true only for 2 items or fewer.
     */
    private boolean shouldLoadMore() {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = adapter.getItemCount();
        return lastVisibleItemPosition + 3 >= itemCount;
    }

    //首次请求无数据时改为从当天凌晨重新请求
    private boolean reloadPending = false;
    /**
     * Set only by the fallback reload and consumed by the next trimToDayLimit call.
     */
    private boolean trimPending = false;

    /**
     * Keeps only the items for the last dayLimit dates, changing the list in place. trimPending is
     * cleared on entry, so a trim is attempted once. The list is left as is when it has at most
     * dayLimit items, a count of items rather than dates.
     */
    private void trimToDayLimit(ArrayList items) {
        if (!trimPending) {
            return;
        }
        trimPending = false;
        if (items == null || items.size() <= dayLimit) {
            return;
        }
        ArrayList trimmed = new ArrayList(0);
        String prev = "";
        int count = 0;
        // Walks from the end and counts date changes between neighbours. With dayLimit 2, dates
        // [A,A,B,C,C] give C=1, B=2 and A=3, which stops the loop, leaving [B,C,C]. A date that
        // comes back after another date counts again, and null items are dropped.
        for (int i = items.size() - 1; i >= 0; i--) {
            int pos = i;
            ChartItem item = (ChartItem) items.get(pos);
            if (item == null) {
                continue;
            }
            String date = item.leagueDate;
            if (prev != null && prev.equals(date)) {
                date = prev;
            }
            if (TextUtils.isEmpty(date)) {
                // An item without leagueDate is grouped by leagueStamp formatted as MM-dd.
                date = DateUtil.formatDate(item.leagueStamp, "MM-dd");
            }
            if (date != null && !date.equals(prev)) {
                count++;
            }
            if (count > dayLimit) {
                break;
            }
            // Inserting at the front keeps the original order in the result.
            trimmed.add(0, item);
            prev = date;
        }
        items.clear();
        items.addAll(trimmed);
    }

    /**
     * The adapter merges the batch according to mode. The empty view follows the adapter's total
     * item count, not this batch, so an empty page keeps earlier rows visible.
     */
    private void showChartItems(final ArrayList items, final int mode) {
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.refreshItems(items, mode);
                if (adapter.getItemCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns null for null data and an empty list for a missing or empty "list". Null entries are
     * skipped; every other entry becomes a ChartItem built with "1".
     */
    private ArrayList parseChartItems(JSONObject data) {
        if (data != null) {
            ArrayList items = new ArrayList();
            JSONArray list = data.optJSONArray("list");
            if (list == null || list.length() <= 0) {
                return items;
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonObject = list.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                ChartItem item = new ChartItem(jsonObject, "1");
                items.add(item);
            }
            return items;
        }
        return null;
    }

    /**
     * A negative time is replaced by today's local midnight in seconds, while 0 is sent unchanged.
     * The last argument is 1 only while loadMode is negative.
     */
    private void requestChart(long current) {
        loading = true;
        long time = current;
        if (time < 0) {
            //时间戳, 定位到当天凌晨
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            time = calendar.getTimeInMillis() / 1000;
        }

        BaseNetScene request = new ScheduleListScene(AccountMgr.getInstance().getCurrentSubGameId()
                , "" + leagueId,
                "", 0L, time, 0, loadMode < 0 ? 1 : 0);
        request.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object obj) {
                // Returns before loading is cleared.
                if (isViewDestroyed()) {
                    return;
                }
                loading = false;
                if (errType == 0 && errCode == 0 && data != null) {
                    data = data.optJSONObject("data");
                    if (data != null) {
                        ArrayList items = parseChartItems(data);
                        // The first reply is never trimmed. The fallback reply arrives with
                        // reloadPending false and trimPending true, so it is trimmed.
                        if (!reloadPending) {
                            trimToDayLimit(items);
                        }

                        showChartItems(items, loadMode);

                        // The return skips the reset below, so trimPending survives until the
                        // fallback reply reaches trimToDayLimit.
                        if (items == null || items.isEmpty()) {
                            if (reloadPending) {
                                reloadPending = false;
                                trimPending = true;
                                loadMode = -1;
                                requestChart(-1);
                            }
                            return;
                        }
                    }
                }
                // Reached on an error, on a missing "data" object, or when items are present.
                reloadPending = false;
                trimPending = false;

            }
        });
        EventDispatcher.getInstance().sendWithPriority(request);
    }

    /**
     * Pages from lastStime, with direction flag 0 when loadMode is at least 0 and 1 for a refresh.
     * Unlike requestChart, empty pages still reach the adapter. loading is cleared and the refresh
     * spinner stopped whatever the outcome, unless the view is already destroyed.
     */
    private void requestLatest() {
        loading = true;

        BaseNetScene request = new ScheduleListScene(AccountMgr.getInstance().getCurrentSubGameId()
                , "" + leagueId,
                "", 0L, lastStime, 0, loadMode >= 0 ? 0 : 1);
        request.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object obj) {
                if (isViewDestroyed()) {
                    return;
                }
                if (errType == 0 && errCode == 0) {
                    if (data != null) {
                        data = data.optJSONObject("data");
                        if (data != null) {
                            ArrayList items = parseChartItems(data);
                            showChartItems(items, loadMode);
                        }
                    }
                }
                loading = false;
                ThreadPool.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });

            }
        });
        EventDispatcher.getInstance().sendWithPriority(request);
    }

    private void readMenuArguments() {
        Bundle args = getArguments();
        // Expects an arguments Bundle; the menu may be absent, leaving leagueId at 0.
        MenuInfo menuInfo = (MenuInfo) args.getSerializable("menu_item");
        if (menuInfo != null) {
            leagueId = (int) menuInfo.leagueId;
        }
    }

    private void setupScrollLoading() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!loading && shouldLoadMore()) {
                    loadMore();
                }
            }
        });
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(BizInfoResourceIds.recycler_view);
        refreshLayout = view.findViewById(BizInfoResourceIds.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter's first title is hidden before the refresh request is sent.
                adapter.hideFirstTitle();
                refreshData();
            }
        });
        setupScrollLoading();
        emptyView = view.findViewById(BizInfoResourceIds.empty_view);
        adapter = new ScheduleCourseAdapter(getActivity());
        // Registers this fragment as the adapter's listener, which is how onFinished can be
        // reached.
        adapter.setListener(this);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Takes its cursor from the last item's stime, or keeps the old cursor when the adapter has
     * none. The footer is removed first, and it is re-added only if a request goes out. For
     * example, if the last stime is 1000 while the cursor is still 0, a request is sent; if a
     * later call finds the same 1000, it counts as the end and nothing is sent.
     */
    private void loadMore() {
        loadMode = 1;
        refreshLayout.setRefreshing(false);
        ChartItem last = adapter.getLastChartItem();
        adapter.removeFooter();
        long lastStime = this.lastStime;
        if (last != null) {
            lastStime = last.stime;
        }
        if (this.lastStime != 0 && this.lastStime == lastStime) {
            //数据到底了
            return;
        }
        adapter.addFooter();
        this.lastStime = lastStime;
        requestLatest();
    }

    /**
     * Uses the first item's stime as the cursor, keeping the old one when the list is empty; the
     * spinner stays on until requestLatest's reply arrives.
     */
    private void refreshData() {
        loadMode = -1;
        refreshLayout.setRefreshing(true);
        ChartItem first = adapter.getFirstChartItem();
        if (first != null) {
            lastStime = first.stime;
        }
        requestLatest();
    }


}
