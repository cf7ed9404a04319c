/*
 * Shows a filterable list of match schedules and pages it from a schedule-list network scene.
 * onCreate reads preselected club ids, fires the first request through requestCourses, and
 * registers alarm events that toggle each item's reminder status. The three filter tabs open
 * selector fragments; their callbacks reset the shared filter state and request again. Scrolling
 * near the end pages older items, and pull-to-refresh reloads from the newest item, both through
 * requestCourseList. Both requests share queryTime, loadMode and several one-shot flags, and they
 * post adapter updates to the main thread.
 */
package com.tencent.gamehelper.ui.information.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AlarmItem;
import com.tencent.gamehelper.netscene.ScheduleListScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.information.schedule.data.CourseScheduleinfo;
import com.tencent.gamehelper.ui.information.schedule.data.CourseTeaminfo;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.utils.CalendarReminderHelper;
import com.tencent.gamehelper.utils.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives selections back from the three selector fragments and the completion signal from the
 * calendar reminder helper.
 */
public class InforScheduleCourseListActivity extends BaseActivity implements View.OnClickListener,
        CourseScheduleSelectFragment.OnScheduleSelectListener, CourseTeamSelectFragment.OnTeamSelectListener, CourseTimeSelectFragment.OnTimeSelectListener,
        CalendarReminderHelper.CompletionCallback {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private ScheduleCourseAdapter adapter;
    private View emptyView;

    /**
     * Holds one WeakReference per tab index (0 schedule, 1 team, 2 time), so a selector fragment
     * can be collected and is rebuilt by getFragment when needed.
     */
    private SparseArray fragmentCache = new SparseArray(0);
    private FrameLayout fragmentContainer;

    private View scheduleTab;
    private TextView scheduleTabText;

    private View teamTab;
    private TextView teamTabText;

    private View timeTab;
    private TextView timeTabText;

    private ArrayList<CourseScheduleinfo> scheduleInfos;
    private ArrayList<CourseTeaminfo> teamInfos;

    /**
     * Set by onDateSelected and cleared to 0 whenever a schedule or team filter is chosen.
     */
    private long selectedDate = 0;
    private ArrayList<CourseScheduleinfo> selectedSchedules = new ArrayList(0);
    private ArrayList<CourseTeaminfo> selectedTeams = new ArrayList(0);

    /**
     * Cursor in epoch seconds for requestCourseList: the first item's stime on refresh, the last
     * item's stime when paging, or the chosen day's start plus one second.
     */
    private long queryTime;
    private int loadMode = 0; // 0：第一页， 1:分页， -1：刷新
    /**
     * True only until the first response of requestCourses arrives; it decides whether tags are
     * parsed and whether an empty result triggers a fallback request.
     */
    private boolean isInitialLoad = false;
    /**
     * One-shot flag that lets trimToRecentDates cut the list once; any call to it or any completed
     * non-empty response clears it.
     */
    private boolean isTrimPending = false;
    /**
     * Number of distinct match dates that trimToRecentDates keeps, counted from the end of the
     * list.
     */
    private int maxRecentDates = 2;

    /**
     * Set when a filter changes, so an empty filtered result can be retried once with loadMode -1.
     */
    private boolean isSelectionPending = false;

    /**
     * Set when a page comes back short or the paging cursor did not advance.
     */
    private boolean hasNoMoreData = false;

    /**
     * Blocks the scroll listener from starting a second page request until requestCourseList's
     * callback clears it.
     */
    private boolean isLoading = false;
    /**
     * Counts page requests started by scrolling; paging stops at 3 until a full page or any
     * non-paging response resets it to 0.
     */
    private int loadMoreCount = 0;

    /**
     * Link from the most recent requestCourses response, opened by the function view in the title
     * bar.
     */
    private String eventUrl;

    /**
     * A context that is not an Activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is added; a
     * null context starts nothing.
     */
    public static void launch(Context context, long clubId)
    {
        if (context != null) {
            Intent intent = new Intent(context, InforScheduleCourseListActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("schedule_select_team_id", clubId);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewIds.activityScheduleCourseList);
        setTitle("赛程");

        if (getFunctionView() != null) {
            getFunctionView().setVisibility(View.VISIBLE);
            getFunctionView().setOnClickListener(this);
            getFunctionView().setText(getResources().getString(StringIds.eventEntryText));
        }

        // A positive club id from launch becomes the first team filter; 0 means no preselection.
        long team_id = getIntent().getLongExtra("schedule_select_team_id", 0);
        if (team_id > 0) {
            CourseTeaminfo courseTeaminfo = new CourseTeaminfo();
            courseTeaminfo.clubid = team_id;
            selectedTeams.add(courseTeaminfo);
        }

        // A comma-separated id list is also accepted; entries that fail to parse or parse to 0 are
        // skipped, so "12,abc,0,7" adds clubs 12 and 7.
        String clubIds = getIntent().getStringExtra("clubIds");
        if (!TextUtils.isEmpty(clubIds)) {
            String[] splitClubIds = clubIds.split(",");
            for (String clubId : splitClubIds) {
                int clubIdInt = NumberUtils.parseIntOrDefault(clubId, 0);
                if (clubIdInt == 0) {
                    continue;
                }

                CourseTeaminfo courseTeaminfo = new CourseTeaminfo();
                courseTeaminfo.clubid = clubIdInt;
                selectedTeams.add(courseTeaminfo);
            }
        }

        recyclerView = findViewById(BizInfoResourceIds.courseList);
        refreshLayout = findViewById(BizInfoResourceIds.refreshLayout);
        // The adapter is told about the refresh before the request so it can handle the loadMode
        // -1 result that follows.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.hideFirstTitle();
                refreshCourses();
            }
        });
        fragmentContainer = findViewById(BizInfoResourceIds.filterContainer);

        scheduleTab = findViewById(BizInfoResourceIds.scheduleFilter);
        scheduleTab.setOnClickListener(this);
        scheduleTabText = findViewById(BizInfoResourceIds.scheduleFilterText);

        teamTab = findViewById(BizInfoResourceIds.teamFilter);
        teamTab.setOnClickListener(this);
        teamTabText = findViewById(BizInfoResourceIds.teamFilterText);

        timeTab = findViewById(BizInfoResourceIds.timeFilter);
        timeTab.setOnClickListener(this);
        timeTabText = findViewById(BizInfoResourceIds.timeFilterText);

        setupScrollLoading();

        emptyView = findViewById(BizInfoResourceIds.emptyView);
        adapter = new ScheduleCourseAdapter(this);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        // These flags must be set before the first request because its callback reads them; -1
        // makes requestCourses use today's local midnight.
        isInitialLoad = true;
        isTrimPending = true;
        loadMode = 0;
        requestCourses(-1);
        GameStat.reportEventInverted("25015", "700");

        // Reminder add and delete events update the matching list item's status through
        // handleAlarmEvent.
        EventHandleHelper.createForOwner(this).registerEventIds(EventId.ON_STG_ALARM_ADD, EventId.ON_STG_ALARM_DEL)
                .addEventIdHandler((eventId, data) -> handleAlarmEvent((EventId) eventId, data));

    }

    /**
     * Each filter tab toggles its selector: showTabFragment returns null when the tab was already
     * open, and the tab styles are then reset to none selected.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == BizInfoResourceIds.scheduleFilter) {
            Fragment fragment = showTabFragment(0);
            if (fragment instanceof CourseScheduleSelectFragment) {
                ((CourseScheduleSelectFragment) fragment).setData(scheduleInfos, selectedSchedules);
            }
            if (fragment == null) {
                updateTabStyles(-1);
            } else {
                updateTabStyles(0);
            }
        } else if (view.getId() == BizInfoResourceIds.teamFilter) {
            Fragment fragment = showTabFragment(1);
            if (fragment instanceof CourseTeamSelectFragment) {
                ((CourseTeamSelectFragment) fragment).setData(teamInfos, selectedTeams);
            }
            if (fragment == null) {
                updateTabStyles(-1);
            } else {
                updateTabStyles(1);
            }
        } else if (view.getId() == BizInfoResourceIds.timeFilter) {
            Fragment fragment = showTabFragment(2);
            if (fragment == null) {
                updateTabStyles(-1);
            } else {
                updateTabStyles(2);
            }
        } else if (view.getId() == BizInfoResourceIds.functionView) {
            // Does nothing when no eventUrl has been received yet.
            openEventUrl(eventUrl);
        }
    }

    @Override
    public void onCancel() {
        removeTabFragment(2);
        updateTabStyles(-1);
    }

    /**
     * The filters are exclusive: choosing schedules clears any team and date filter before the new
     * request.
     */
    @Override
    public void onSchedulesSelected(ArrayList<CourseScheduleinfo> scheduleInfos) {
        removeTabFragment(0);
        updateTabStyles(-1);

        selectedDate = 0;
        selectedTeams.clear();
        selectedSchedules.clear();

        if (scheduleInfos != null) {
            selectedSchedules.addAll(scheduleInfos);
        }
        loadMode = 0;
        isSelectionPending = true;
        // Passing 0 is not negative, so the request is sent with time 0 rather than today's
        // midnight.
        requestCourses(0);
    }

    @Override
    public void onDateSelected(long dateStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateStamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        queryTime = (calendar.getTimeInMillis() / 1000) + 1;
        removeTabFragment(2);
        updateTabStyles(-1);
        selectedDate = dateStamp;
        selectedTeams.clear();
        selectedSchedules.clear();
        loadMode = 0;
        isSelectionPending = true;
        // Uses requestCourseList, so the request carries queryTime and the initial-load flag is
        // sent as 0.
        requestCourseList();
    }

    @Override
    public void onFinished() {
        requestPermission();
    }

    private void requestPermission() {
        GameHelperPermissionHelper.requestCalendarPermission(this, new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDeny(boolean isPermanent) {

            }
        });
    }

    @Override
    public void onSelected(ArrayList<CourseTeaminfo> teamInfos) {
        removeTabFragment(1);
        updateTabStyles(-1);

        selectedDate = 0;
        selectedTeams.clear();
        selectedSchedules.clear();
        if (teamInfos != null) {
            selectedTeams.addAll(teamInfos);
        }
        loadMode = 0;
        isSelectionPending = true;
        requestCourses(0);
    }

    /**
     * Paging starts only when no request is running, the last visible row is within 3 of the end,
     * and fewer than 3 page requests have been made since the last reset.
     */
    private void setupScrollLoading() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLoading) {
                    // With 20 rows and row 17 the last visible, 17 + 3 >= 20, so the next page is
                    // requested.
                    if (isNearListEnd() && loadMoreCount < 3) {
                        isLoading = true;
                        loadOlderCourses();
                        loadMoreCount ++;
                        // The footer is added after loadOlderCourses has already removed any old
                        // one, so only one footer is shown while the page loads.
                        adapter.addFooter();
                    }
                }

            }
        });

    }

    /**
     * Pages backward from the last shown item: its stime becomes the new cursor, and the adapter
     * appends the result because loadMode is 1.
     */
    private void loadOlderCourses()
    {
        loadMode = 1; // 加载更多
        refreshLayout.setRefreshing(false);
        // The last item is read before the footer is removed.
        ChartItem item = adapter.getLastChartItem();
        adapter.removeFooter();
        long time = this.queryTime;
        if (item != null)
        {
            time = item.stime;
        }

        // When the list is empty or the last item's stime equals the current cursor, the cursor
        // cannot advance, so the end is flagged.
        if(time == this.queryTime)
        {
            this.hasNoMoreData = true;
        }
        this.queryTime = time;
        requestCourseList();
    }

    /**
     * Opens the link through JumpRouter as a home-page function entry; the isBack parameter is put
     * into its JSON before it is serialized.
     */
    private void openEventUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HomePageFunction homePageFunction = new HomePageFunction();
        homePageFunction.type = 10003;
        homePageFunction.uri = url;
        homePageFunction.name = getResources().getString(StringIds.eventEntryText);
        homePageFunction.cache = 0;
        try {
            if (homePageFunction.param == null) {
                homePageFunction.param = new JSONObject();
            }
            homePageFunction.param.put("isBack", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JumpRouter.jumpWithJsonObject(this, homePageFunction.getJson());
    }

    /**
     * Reloads from the newest shown item's stime; with an empty list the current queryTime is
     * kept. Resetting loadMoreCount lets scroll paging start again.
     */
    private void refreshCourses() {
        loadMode = -1;
        this.loadMoreCount = 0;
        refreshLayout.setRefreshing(true);
        ChartItem item = adapter.getFirstChartItem();

        if (item != null) {
            queryTime = item.stime;
        }

        requestCourseList();
    }

    /**
     * Index 0, 1 or 2 highlights that tab and dims the other two; any other value, -1 in every
     * caller, dims all three.
     */
    private void updateTabStyles(int index) {
        if (index == 0) {
            scheduleTabText.setTextColor(getResources().getColor(InfoStringIds.selectedColor));
            scheduleTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(InfoDrawableIds.tabIndicatorSelected), null);

            teamTabText.setTextColor(getResources().getColor(InfoStringIds.unselectedColor));
            teamTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(InfoDrawableIds.tabIndicatorNormal), null);

            timeTabText.setTextColor(getResources().getColor(InfoStringIds.unselectedColor));
            timeTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(InfoDrawableIds.tabIndicatorNormal), null);
        } else if (index == 1) {
            scheduleTabText.setTextColor(getResources().getColor(InfoStringIds.unselectedColor));
            scheduleTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(InfoDrawableIds.tabIndicatorNormal), null);

            teamTabText.setTextColor(getResources().getColor(InfoStringIds.selectedColor));
            teamTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(InfoDrawableIds.tabIndicatorSelected), null);

            timeTabText.setTextColor(getResources().getColor(InfoStringIds.unselectedColor));
            timeTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(InfoDrawableIds.tabIndicatorNormal), null);
        } else if (index == 2) {
            scheduleTabText.setTextColor(getResources().getColor(InfoStringIds.unselectedColor));
            scheduleTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(InfoDrawableIds.tabIndicatorNormal), null);

            teamTabText.setTextColor(getResources().getColor(InfoStringIds.unselectedColor));
            teamTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(InfoDrawableIds.tabIndicatorNormal), null);

            timeTabText.setTextColor(getResources().getColor(InfoStringIds.selectedColor));
            timeTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(InfoDrawableIds.tabIndicatorSelected), null);
        } else {
            scheduleTabText.setTextColor(getResources().getColor(InfoStringIds.unselectedColor));
            scheduleTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(InfoDrawableIds.tabIndicatorNormal), null);

            teamTabText.setTextColor(getResources().getColor(InfoStringIds.unselectedColor));
            teamTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(InfoDrawableIds.tabIndicatorNormal), null);

            timeTabText.setTextColor(getResources().getColor(InfoStringIds.unselectedColor));
            timeTabText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(InfoDrawableIds.tabIndicatorNormal), null);
        }
    }

    /**
     * Maps a tab index to a new selector wired back to this activity; an unknown index falls back
     * to the schedule selector.
     */
    private Fragment createFragment(int resId) {
        if (resId == 0) {
            CourseScheduleSelectFragment fragment = new CourseScheduleSelectFragment();
            fragment.setListener(this);
            return fragment;
        } else if (resId == 1) {
            CourseTeamSelectFragment fragment = new CourseTeamSelectFragment();
            fragment.setListener(this);
            return fragment;
        } else if (resId == 2) {
            CourseTimeSelectFragment fragment = new CourseTimeSelectFragment();
            fragment.setListener(this);
            return fragment;
        }

        CourseScheduleSelectFragment fragment = new CourseScheduleSelectFragment();
        fragment.setListener(this);
        return fragment;
    }

    /**
     * Returns the cached fragment for the index while it is still referenced, otherwise creates
     * one and caches a new weak reference.
     */
    private Fragment getFragment(int resId) {
        WeakReference<Fragment> ref = (WeakReference<Fragment>) fragmentCache.get(resId);
        if (ref != null) {
            Fragment frag = ref.get();
            if (frag != null) {
                return frag;
            }
        }

        Fragment fragment = createFragment(resId);
        fragmentCache.put(resId, new WeakReference<Fragment>(fragment));

        return fragment;
    }

    /**
     * When the container already holds a fragment, a transaction removing the requested fragment
     * is committed; if the held fragment is that same one, null is returned so a second tap closes
     * the panel. Otherwise the requested fragment replaces the container's content. Commits allow
     * state loss, so they run even after state is saved.
     */
    private Fragment showTabFragment(int id) {
        Fragment fragment = getFragment(id);
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment exists = fragmentManager.findFragmentById(BizInfoResourceIds.filterContainer);
            if (exists != null) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                if (exists.equals(fragment)) {
                    return null;
                }
            }
            ft.replace(BizInfoResourceIds.filterContainer, fragment);
            ft.commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * Only acts when the container currently holds some fragment.
     */
    private void removeTabFragment(int id) {
        Fragment fragment = getFragment(id);
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment exists = fragmentManager.findFragmentById(BizInfoResourceIds.filterContainer);
            if (exists != null) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Keeps only the items from the last maxRecentDates distinct dates, walking from the end and
     * counting each date change. Dates [A, A, B, C, C] with the limit 2 give C (count 1), C, B
     * (count 2), then A (count 3), which stops the walk, so [B, C, C] remain in order. The list is
     * changed in place.
     */
    private void trimToRecentDates(ArrayList<ChartItem> items) {
        if (!isTrimPending) {
            return;
        }
        isTrimPending = false; // 首次进入只需要生效一次

        // Lists of 2 or fewer items cannot span more than 2 dates, so they are left unchanged.
        if (items == null || items.size() <= maxRecentDates) {
            return;
        }

        ArrayList<ChartItem> kept = new ArrayList(0);
        int unlockCount = 0;
        String lastDate = "";
        for (int i = items.size() -1; i >= 0 ; i--) {
            ChartItem item = items.get(i);
            if (item == null) {
                continue;
            }
            // An item without leagueDate falls back to its leagueStamp formatted as month-day, so
            // such items are still grouped by date.
            String itemDate = lastDate != null && lastDate.equals(item.leagueDate) ? lastDate : item.leagueDate;
            if (TextUtils.isEmpty(itemDate)) {
                itemDate = DateUtil.formatDate(item.leagueStamp, "MM-dd");
            }

            //日期变化时计数
            if (itemDate != null && !itemDate.equals(lastDate)) {
                unlockCount++;
            }
            if (unlockCount > maxRecentDates) {
                break;
            }

            lastDate = itemDate;
            // Inserting at the front keeps the kept items in their original order while the loop
            // walks backward.
            kept.add(0, item);
        }

        items.clear();
        items.addAll(kept);
    }

    /**
     * The adapter and empty view are changed only on the main thread; loadMode is passed as a
     * value so the adapter gets the mode of this response, even if the field changes before the
     * post runs.
     */
    private void updateAdapter(final ArrayList<ChartItem> items, final int loadMode) {
        ThreadPool.runOnMainThread(new Runnable() {
            public void run() {
                adapter.refreshItems(items, loadMode);
                if (adapter.getItemCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns null for null data and an empty list when "list" is missing or empty; array entries
     * that are not JSON objects are skipped.
     */
    private ArrayList<ChartItem> parseChartItems(JSONObject data) {
        if (data == null) {
            return null;
        }
        ArrayList<ChartItem> items = new ArrayList();
        JSONArray itemsData = data.optJSONArray("list");
        if (itemsData != null && itemsData.length() > 0) {
            for (int i = 0; i < itemsData.length(); ++i) {
                JSONObject value = itemsData.optJSONObject(i);
                if (value != null) {
                    ChartItem chartItem = new ChartItem(value, "1");
                    items.add(chartItem);
                }
            }
        }
        return items;
    }

    /**
     * A negative time means the start of today in local time, converted to epoch seconds; any
     * other value is sent as given. The two trailing flags come from isInitialLoad and from
     * whether loadMode is negative.
     */
    private void requestCourses(long time) {
        if (time < 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            time = calendar.getTimeInMillis() / 1000;
        }
        String scheduleId = buildScheduleIds();
        String teamId = buildTeamIds();
        BaseNetScene scene = new ScheduleListScene(AccountMgr.getInstance().getCurrentSubGameId(), scheduleId, teamId, 0, time,isInitialLoad?1:0, loadMode < 0 ? 1 : 0);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int errType, String errMsg, JSONObject retObj, Object cmdObj) {
                if (errCode == 0 && errType == 0 && retObj != null) {
                    JSONObject data = retObj.optJSONObject("data");
                    if (data != null) {
                        ArrayList<ChartItem> items = parseChartItems(data);

                        JSONObject tags = data.optJSONObject("tags");
                        eventUrl = data.optString("eventUrl");
                        // Filter options come only from the first response; later responses of
                        // this method leave scheduleInfos and teamInfos as they are.
                        if (isInitialLoad && tags != null) {
                            scheduleInfos = CourseScheduleinfo.parseInfos(tags, AccountMgr.getInstance().getCurrentSubGameId());
                            teamInfos = CourseTeaminfo.parseInfos(tags, AccountMgr.getInstance().getCurrentSubGameId());
                        }
                        // The initial response is never trimmed; trimming applies to the first
                        // later response, such as the fallback below, and only once, because of
                        // isTrimPending.
                        if (!isInitialLoad) {
                            trimToRecentDates(items);
                        }
                        updateAdapter(items, loadMode);
                        // An empty first load falls back once to today's midnight in refresh mode
                        // with the initial flag off. An empty filtered result retries once with
                        // time 0 in refresh mode. Both return before the flags below are cleared.
                        if (items == null || items.isEmpty()) {
                            if (isInitialLoad) {
                                isInitialLoad = false;
                                loadMode = -1;
                                requestCourses(-1);
                                return;
                            }

                            if (isSelectionPending) {
                                isSelectionPending = false;
                                loadMode = -1;
                                requestCourses(0);
                            }
                            return;
                        }
                    }
                }
                // Any error, missing data or non-empty result ends the one-shot states, so later
                // responses are neither retried nor trimmed.
                isInitialLoad = false;
                isSelectionPending = false;
                isTrimPending = false;
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Sends the shared queryTime as the cursor with the initial flag 0; it serves paging, refresh
     * and date selection, and the adapter merges the result according to loadMode.
     */
    private void requestCourseList() {
        String scheduleId = buildScheduleIds();
        String teamId = buildTeamIds();
        BaseNetScene scene = new ScheduleListScene(AccountMgr.getInstance().getCurrentSubGameId(), scheduleId, teamId, 0, queryTime,0, loadMode < 0?1:0);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int errType, String errMsg, JSONObject retObj, Object cmdObj) {
                if (errCode == 0 && errType == 0) {
                    if (retObj != null) {
                        JSONObject data = retObj.optJSONObject("data");
                        if (data != null) {
                            ArrayList<ChartItem> items = parseChartItems(data);
                            // A page of fewer than 10 items, or none, marks the end; any other
                            // response resets the scroll-paging cap.
                            if (loadMode > 0 && (items == null || items.size() < 10)) {
                                hasNoMoreData = true;
                            } else {
                                loadMoreCount = 0;
                            }

                            JSONObject tags = data.optJSONObject("tags");
                            // Unlike requestCourses, every response here with tags replaces the
                            // filter options.
                            if (tags != null) {
                                scheduleInfos = CourseScheduleinfo.parseInfos(tags, AccountMgr.getInstance().getCurrentSubGameId());
                                teamInfos = CourseTeaminfo.parseInfos(tags, AccountMgr.getInstance().getCurrentSubGameId());
                            }

                            updateAdapter(items, loadMode);
                        }
                    }

                } else {
                    loadMoreCount = 0;
                }

                // Cleared on every outcome, including errors and missing data, so scrolling can
                // request again; the refresh spinner is hidden on the main thread.
                isLoading = false;
                ThreadPool.runOnMainThread(new Runnable() {
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Joins the selected club ids that are at least 1 with commas: [5, null, 0, 9] gives "5,9",
     * and no usable ids give an empty string.
     */
    private String buildTeamIds() {
        StringBuilder idsBuilder = new StringBuilder("");
        if (selectedTeams != null && selectedTeams.size() > 0) {
            for (CourseTeaminfo teamId : selectedTeams) {
                if (teamId == null) {
                    continue;
                }
                if (teamId.clubid < 1) {
                    continue;
                }

                if (idsBuilder.length() > 0) {
                    idsBuilder.append(",");
                }
                idsBuilder.append(teamId.clubid);
            }
        }
        return idsBuilder.toString();
    }

    /**
     * Builds the schedule filter string the same way from eid values, skipping null entries and
     * ids below 1.
     */
    private String buildScheduleIds() {
        StringBuilder idsBuilder = new StringBuilder("");
        if (selectedSchedules != null && selectedSchedules.size() > 0) {
            for (CourseScheduleinfo eid : selectedSchedules) {
                if (eid == null) {
                    continue;
                }
                if (eid.eid < 1) {
                    continue;
                }

                if (idsBuilder.length() > 0) {
                    idsBuilder.append(",");
                }
                idsBuilder.append(eid.eid);
            }
        }
        return idsBuilder.toString();
    }

    /**
     * True when the last visible position plus 3 reaches the adapter's item count, which is the
     * lookahead used by the scroll listener.
     */
    private boolean isNearListEnd() {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        boolean b = lastVisibleItemPosition + 3 >= adapter.getItemCount();
        System.out.println("lastVisibleItemPosition:" + lastVisibleItemPosition + " " + b);
        return b;
    }

    /**
     * Mirrors reminder changes into the list: an add event carries a list whose first element is
     * the AlarmItem, and a delete event carries the AlarmItem itself. Only alarm type 1 is matched
     * to a list item, through f_linkId.
     */
    private Unit handleAlarmEvent(EventId eventId, Object objData) {
        switch (eventId) {
            case ON_STG_ALARM_ADD: {
                if(objData instanceof List<?>) {
                    List<?> data = (List<?>) objData;
                    if (data.size() > 0) {
                        Object item = data.get(0);
                        if (item instanceof AlarmItem) {
                            AlarmItem notify = (AlarmItem) item;
                            if(notify.f_alarmType == 1) {
                                ChartItem leagueItem = adapter.findItemById(notify.f_linkId);
                                // Status moves from 0 to 3 only; items already in another status
                                // are untouched. The adapter is redrawn here only when the
                                // activity is not resumed.
                                if (leagueItem != null && leagueItem.leagueStatus == 0) {
                                    leagueItem.leagueStatus = 3;
                                    if (!isActivityResumed()) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break;
            case ON_STG_ALARM_DEL: {
                if(objData instanceof AlarmItem) {
                    AlarmItem removedItem = (AlarmItem)objData;
                    if(removedItem.f_alarmType == 1) {
                        ChartItem leagueItem = adapter.findItemById(removedItem.f_linkId);
                        // The reverse move, from 3 back to 0, always redraws the list.
                        if (leagueItem != null && leagueItem.leagueStatus == 3) {
                            leagueItem.leagueStatus = 0;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            break;
        }
        return null;
    }
}
