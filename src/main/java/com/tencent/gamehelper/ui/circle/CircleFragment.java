/*
 * Shows one circle's page. It reads the circle, bar and game ids from the host activity's intent
 * into the shared ContextWrapper and asks CircleHead for the circle detail. When the detail
 * arrives through CircleHead's data listener, it rebuilds the tab list, the pager of
 * CircleListFragment pages, the title and the join, post and verify bar. HeaderOffsetListener
 * turns the AppBarLayout scroll offset into an alpha that fades the top bar and swaps the back and
 * manager icons. onCreateView must run before onActivityCreated, because rootView and
 * HeaderOffsetListener depend on the inflated layout. In the team-code flow the join button, and
 * then the post button, are clicked automatically once.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResTexts;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleAnswerManager;
import com.tencent.gamehelper.manager.CircleHotFeedManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.circle.view.CircleSearchTextLayout;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.MomentExposureReporter;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.listener.MomentSelectionListener;
import com.tencent.gamehelper.ui.netbar.NetbarDetailDialog;
import com.tencent.gamehelper.ui.region.location.LocationHelper;
import com.tencent.gamehelper.ui.region.location.ToastLocateCallback;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.search.ChildSearchActivity;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.TabLayoutDelegateView;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.skin.SkinButton;
import com.tencent.skin.SkinImageView;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx;
import com.tencent.wegame.common.ui.ViewPagerFixed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子详情页面
 */
public class CircleFragment extends MomentBaseFragment implements View.OnClickListener, MomentSelectionListener, CircleMomentManager.OnRequestJoinCircleListener {

    private AppBarLayout appBar;
    private AppBaListViewBehavior appBarBehavior;
    private ViewPagerFixed viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabLayoutDelegateView tabLayout;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    /**
     * Shared by TabPagerAdapter (page count and page arguments) and the page-change report; it is
     * rebuilt wholesale in onDataLoaded and applySort, always followed by notifyDataSetChanged.
     */
    private List<TabInfo> tabs = new ArrayList<TabInfo>();
    /**
     * Collapse range in pixels, used by HeaderOffsetListener only when circleHead or
     * headerContainer is missing.
     */
    private int fallbackHeight = 200;
    private CircleHead circleHead;
    private View headerContainer;
    private CircleSearchTextLayout searchLayout;
    private TextView titleView;
    private ImageView backIcon;
    private ImageView managerIcon;
    private View rootView;

    private SwipeRefreshLayout swipeRefresh;
    private SkinImageView postButton;
    private SkinButton joinButton;
    private LinearLayout verifyBar;
    private String circleName;  //圈子名称
    private LatLng location;    //用户定位

    /**
     * Set on the first automatic join click, so updateJoinViews clicks join at most once per
     * fragment however often the detail reloads.
     */
    private boolean joinClicked;
    private boolean fromTeamCode;
    /**
     * Text handed to SubmitMomentActivity; it is set to null right after an automatic post click,
     * so the post happens only once.
     */
    private String pendingContent;

    /**
     * Last circle detail JSON; it stays null until the first onDataLoaded, and while null
     * updateJoinViews hides both the post button and the verify bar.
     */
    private JSONObject circleInfo;
    /**
     * -1 means no sort chosen yet; onDataLoaded turns any value of 0 or less into 2 when the
     * circle has no tabs.
     */
    private int sortType = -1;

    public CircleFragment(){
        // The wrapper is built here, before any lifecycle callback, so readIntentArgs can fill in
        // its ids and every CircleListFragment page gets the same instance in its arguments.
        wrapper = new ContextWrapper();
        wrapper.init(1, 0, 6);
        wrapper.momentIncomeType = 9;
        wrapper.isInCircle = true;
    }

    @Override
    public MomentExposureReporter createDataLoader() {
        // No exposure reporter is supplied, so callers of this method receive null.
        return null;
    }

    /**
     * Accepts the extra as either a long or a string. A zero or absent long falls back to parsing
     * the string extra, and a null or unparsable string yields 0. Example: "circle_id" sent as the
     * string "123" makes getLongExtra return its default 0, so the value is parsed to 123.
     */
    static long readLongExtra(Intent intent,String name)
    {
        long res = intent.getLongExtra(name,0L);
        if(res==0L) {
            String value = intent.getStringExtra(name);
            try {
                res = Long.parseLong(value);
            } catch (Exception e) {
                res = 0L;
            }
        }
        return res;
    }

    /**
     * Same fallback as readLongExtra for int extras: a zero or absent int leads to parsing the
     * string extra, and a null or invalid string gives 0, so callers must treat 0 as missing.
     */
    static int readIntExtra(Intent intent,String name)
    {
        int res = intent.getIntExtra(name,0);
        if(res==0)
        {
            String value = intent.getStringExtra(name);
            try {
                res = Integer.parseInt(value);
            } catch (Exception e) {
                res = 0;
            }
        }
        return res;
    }


    /**
     * 代理注册事件
     */
    private void registerEvents() {
        // Handlers are tied to this fragment as owner. The lambda forwards to handleEvent, whose
        // Unit return suits the Kotlin handler type.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_CIRCLE_DATA_CHANGE, EventId.ON_JOIN_CIRCLE_HAPPEN)
                .addEventIdHandler((eventId, data) -> handleEvent((EventId) eventId, data));

    }

    /**
     * 读取壳子的参数
     */
    private void readIntentArgs() {
        // Without an activity there is no intent, so the wrapper keeps the ids from its
        // constructor.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final Intent intent = activity.getIntent();
        wrapper.circleId = readLongExtra(intent, "circle_id");
        fromTeamCode = intent.getBooleanExtra("is_from_team_code", false);
        if (fromTeamCode) {
            pendingContent = intent.getStringExtra("circle_content");
        }
        wrapper.barid = readLongExtra(intent, "BAR_ID");
        wrapper.gameId = readIntExtra(intent, "game_ID");
        // A zero or negative game id, meaning missing or unparsable, falls back to the registry's
        // current game.
        if (wrapper.gameId <= 0) {
            wrapper.gameId = GameRegistry.getCurrentGameId();
        }
        // Must follow the gameId fallback, because a wrapper with scene 0 copies gameId here.
        wrapper.sceneGameId = wrapper.scene == 0 ? wrapper.gameId : AccountMgr.getInstance().getCurrentGameId();

        //更新点击时间
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                CircleMomentManager.getInstance(activity).updateCircleTime(wrapper.circleId);
                CircleMomentManager.getInstance(activity).readCircle(wrapper.circleId);
            }
        });
    }

    /**
     * 添加搜索栏
     */
    private void addSearchBar() {
        // Idempotent: once searchLayout exists, later detail reloads add nothing. The title is
        // hidden because the search box takes its place in the top bar.
        if (getActivity() != null && searchLayout == null) {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }

            searchLayout = new CircleSearchTextLayout(getActivity());
            ViewGroup container = headerContainer.findViewById(IdRes.searchContainer);
            // The box is added only when the container is a RelativeLayout; it is 32dp tall,
            // placed between the back and manager buttons and centred vertically. In any other
            // container searchLayout still exists, so HeaderOffsetListener switches to search
            // styling anyway.
            if(container instanceof RelativeLayout){
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dpToPx(AppContextHolder.getContext(), 32.0F));
                layoutParams.addRule(RelativeLayout.RIGHT_OF, IdRes.backButton);
                layoutParams.addRule(RelativeLayout.LEFT_OF, IdRes.managerButton);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                container.addView(searchLayout, layoutParams);
            }
            searchLayout.setOnClickListener(v -> openSearch(v));
        }
    }

    /**
     * 特殊类型的圈子（类型为1）
     * @param type
     * @return
     */
    private boolean isSpecialType(int type){
        // Decides whether onDataLoaded adds the search bar; a "type" of 1 is the only value that
        // returns true.
        if(1 == type){
            return true;
        }
        return false;
    }

    /**
     * 事件回调
     * @param id
     * @param payload
     * @return
     */
    private Unit handleEvent(EventId id, Object payload){
        // Returns null to satisfy the Unit return type of the Kotlin event handler.
        switch (id) {
            case ON_STG_CIRCLE_DATA_CHANGE:
                // A data-change event refreshes only the header detail, not the list, and only
                // once a valid circle id has been read.
                if (getActivity() != null && wrapper.circleId > 0L) {
                    circleHead.requestCircleDetail(wrapper.circleId);
                }
                break;
            case ON_JOIN_CIRCLE_HAPPEN:
                // A join event refreshes the list and the header only if the activity is alive,
                // the fragment is valid and the joined circle is this one.
                if (getActivity() != null && !getActivity().isFinishing()
                        && !getActivity().isDestroyed()
                        && !isFragmentInvalid() && wrapper.circleId > 0L && payload instanceof RecommentCircle) {
                    final RecommentCircle circle = (RecommentCircle) payload;
                    if (wrapper.circleId == circle.cirId) {
                        refreshCircle();
                    }
                }
                break;
            default:
                break;

        }
        return null;
    }

    /**
     * 打开搜索页面
     * @param view
     */
    private void openSearch(View view) {
        // The search page opens with the current sub-game id; the stats event is sent only after
        // the page has started.
        if(getActivity() == null){
            return;
        }

        ChildSearchActivity.start(getActivity(), "qamoment", AppContextHolder.getContext().getString(ResTexts.circleSearchTitle), "", AccountMgr.getInstance().getCurrentSubGameId());
        GameStat.reportEvent("403", "92019");
    }

    /**
     * 更新加入圈子在UI中的展示
     */
    private void updateJoinViews() {
        // Chooses between the post button and the verify bar from circleInfo. It also sets the
        // list's bottom margin, so the list is not hidden behind the 60dp verify bar.
        FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) swipeRefresh.getLayoutParams());
        if (circleInfo == null) {
            postButton.setVisibility(View.GONE);
            verifyBar.setVisibility(View.GONE);
            layoutParams.bottomMargin = 0;
            return;
        } else {
            // Any "isIn" value other than 1 counts as not joined.
            int isIn = circleInfo.optInt("isIn") == 1 ? 1 : 0;
            int verifyType = circleInfo.optInt("verifyType");
            if (isIn != 0) {
                postButton.setVisibility(View.VISIBLE);
                verifyBar.setVisibility(View.GONE);
                layoutParams.bottomMargin = DensityUtils.dpToPx(getActivity(), 0);
            } else if (isIn == 0 && (verifyType == 0 || verifyType == 1)) {
                postButton.setVisibility(View.GONE);
                verifyBar.setVisibility(View.VISIBLE);
                layoutParams.bottomMargin = DensityUtils.dpToPx(getActivity(), 60);
            } else if (isIn == 0 && verifyType == 2) {
                postButton.setVisibility(View.GONE);
                verifyBar.setVisibility(View.GONE);
                layoutParams.bottomMargin = DensityUtils.dpToPx(getActivity(), 0);
            }

            // Team-code flow: a joined user with pending text gets one automatic post. Otherwise
            // the join button is clicked once if it is visible, and the join's onSucess then posts
            // the text.
            if (fromTeamCode){
                if(isIn != 0 && postButton.getVisibility() == View.VISIBLE
                        && !TextUtils.isEmpty(pendingContent)){
                    postButton.performClick();
                    pendingContent = null;
                }else if (!joinClicked && joinButton.getVisibility() == View.VISIBLE) {
                    joinClicked = true;
                    joinButton.performClick();
                }
            }
        }
        // The layout params are set again so the changed bottom margin takes effect; the early
        // return for a null circleInfo changes the margin but skips this call.
        swipeRefresh.setLayoutParams(layoutParams);
    }

    /**
     * Reloads the inherited list first, then the header detail. The detail reload ends in
     * onDataLoaded, which rebuilds the tabs and join views.
     */
    private void refreshCircle() {
        refreshList();
        if (circleHead != null) {
            circleHead.requestCircleDetail(wrapper.circleId);
        }
    }

    /**
     * 上报圈子查看
     * @param cid
     * @param name
     */
    private void reportCircleView(long cid, String name) {
        // Sent once per detail load, so every pull-to-refresh or rejoin reports a view again.
        Properties properties = new Properties();
        properties.put("cleid", cid);
        properties.put("clename", name);
        StatsReporter.reportEventWithProps("610", "23506", properties);
    }

    /**
     * 权限申请
     */
    private void requestLocationPermission() {
        // Only a grant starts locating. On denial, location stays null and the net bar dialog
        // receives null navigation data.
        GameHelperPermissionHelper.requestLocationPermission(getActivity(),new GameHelperPermissionHelper.PermissionCallback(){
            @Override
            public void onGranted() {
                locateUser();
            }

            @Override
            public void onDeny(boolean neverAsked) {

            }
        });
    }

    /**
     * 调整TopBar为AppBarLayout设置最小值
     */
    private void adjustHeaderHeight() {
        // Keeps the collapsing head from shrinking below the top bar's height. It runs after each
        // detail load, when the head's content may have changed size.
        if (circleHead != null && headerContainer != null) {
            circleHead.setMinimumHeight(headerContainer.getHeight());
        }
    }

    /**
     * 定位
     */
    public void locateUser() {
        // A successful fix only stores the coordinates for the net bar dialog; errors go to
        // ToastLocateCallback's own handling.
        LocationHelper locationHelper = new LocationHelper(getContext());
        locationHelper.setCallback(new ToastLocateCallback(){
            @Override
            public void onLocated(double lat, double lng) {
                location = new LatLng(lat, lng);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code,msg);
            }
        }).startLocating();
    }

    /**
     * 更新排序
     * @param type
     */
    public void applySort(int type) {
        //清除
        tabs.clear();
        // Replaces every tab with one sort tab of the chosen type. The adapter returns
        // POSITION_NONE, so the pages are rebuilt and the new CircleListFragment receives the new
        // tagType.
        tabs.add(new TabInfo(type, "排序"));
        sortType = type;

        pagerAdapter.notifyDataSetChanged();
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run first: the wrapper's circle and game ids are read here before circleHead
        // requests the detail below.
        readIntentArgs();

        titleView = (TextView) findChildView(IdRes.titleText);
        // The title starts invisible; HeaderOffsetListener fades it in only once its alpha passes
        // 90.
        titleView.setAlpha(0);

        postButton = getActivity().findViewById(IdRes.postButtonId);
        joinButton = getActivity().findViewById(IdRes.joinButtonId);
        verifyBar = getActivity().findViewById(IdRes.verifyBarId);
        // The join label is built from the configurable circle name, with "圈子" as the default.
        String circleText = GameSettingCacheManager.getString("circle_name", "圈子");
        joinButton.setText("申请加入" + circleText);

        headerContainer = rootView.findViewById(IdRes.headerContainerId);
        headerContainer.setOnClickListener(this);

        appBar = (AppBarLayout) findChildView(IdRes.appBarId);
        // HeaderOffsetListener reads rootView in its constructor, so this depends on onCreateView
        // having already inflated it. The same listener is also registered on the custom behaviour
        // when the app bar uses one.
        offsetListener = new HeaderOffsetListener();
        appBar.addOnOffsetChangedListener(offsetListener);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        if (layoutParams.getBehavior() instanceof AppBaListViewBehavior) {
            appBarBehavior = (AppBaListViewBehavior) layoutParams.getBehavior();
            appBarBehavior.addOffsetListener(offsetListener);
        }

        viewPager = (ViewPagerFixed) findChildView(IdRes.viewPagerId);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Properties properties = new Properties();
                // A position past the end of tabs reports no tab name, only the circle name.
                if (tabs.size() > position) {
                    TabInfo info = tabs.get(position);
                    if (info != null) {
                        properties.put("name", "" + info.name);
                    }
                }
                properties.put("clename", "" + circleName);

                GameStat.reportEventWithProperties("610", "23507", properties);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Up to five pages on each side are kept alive, so switching tabs usually doesn't reload
        // lists.
        viewPager.setOffscreenPageLimit(5);

        tabLayout = (TabLayoutDelegateView) findChildView(IdRes.tabLayoutId);
        tabLayout.setNormalTextSize(getResources().getDimensionPixelSize(ResDimens.tabNormalTextSize));
        tabLayout.setSelectTextSize(getResources().getDimensionPixelSize(ResDimens.tabSelectTextSize));
        tabLayout.setSelectTextBold(true);
        tabLayout.setNormalTextColor(getResources().getColor(ResStrings.tabNormalTextColor));
        tabLayout.setSelectTextColor(getResources().getColor(ResStrings.tabSelectTextColor));
        tabLayout.setBackgroundResource(ResStrings.tabBackgroundColor);
        tabLayout.setBackgroundRes(ResDrawables.tabBackgroundDrawable);

        circleHead = getActivity().findViewById(IdRes.circleHeadId);
        circleHead.setContextWrapper(wrapper);
        // Picking a filter replaces the tabs with a single sort tab through applySort before
        // reporting the choice.
        circleHead.getFilterBar().setFilterCallback(new CircleFilterBar.FilterCallback() {
            @Override
            public void onFilterSelected(int type, String label) {
                applySort(type);
                Properties properties = new Properties();
                properties.put("name", "" + label);
                properties.put("clename", "" + circleName);
                GameStat.reportEventWithProperties("610", "23507", properties);
            }
        });

        circleHead.setDataListener(new CircleHead.CircleDataListener() {
            @Override
            public void onDataLoaded(final JSONObject info) {
                // A late callback after the fragment became invalid, or a null detail, is dropped.
                // In that case the refresh spinner is not cleared by this callback.
                if (isFragmentInvalid() || info == null) {
                    return;
                }
                if (getActivity() != null && getActivity().getIntent() != null) {
                    // The category is written back onto the activity's intent, so code that reads
                    // that intent later sees it.
                    getActivity().getIntent().putExtra("circle_category", info.optString("category"));
                }

                circleInfo = info;
                circleName = info.optString("name");

                tabs.clear();
                final JSONArray tabsArray = info.optJSONArray("tabs");
                if (tabsArray != null && tabsArray.length() > 0) {
                    // Entries that are not JSON objects are skipped, so the tab count can be
                    // smaller than the array length.
                    for (int i = 0; i < tabsArray.length(); i++) {
                        Object object = tabsArray.opt(i);
                        if (object instanceof JSONObject) {
                            tabs.add(new TabInfo((JSONObject) object));
                        }
                    }
                } else {
                    // Example: with sortType still -1 the single tab sorts by 2. After
                    // applySort(3), a reload keeps 3 and first clears the hot-feed cache entries
                    // of type 3.
                    sortType = sortType > 0 ? sortType : 2;
                    if (sortType == 3) {
                        CircleHotFeedManager.getInstance().deletAllBytype(3);
                    }

                    tabs.add(new TabInfo(sortType, "排序"));
                }

                // View and wrapper updates are posted to the main thread. The tab parsing and the
                // view report below run on whatever thread delivered the callback.
                MainThreadHandler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        // The wrapper flags are refreshed before the pager is rebuilt, so newly
                        // created pages see the current admin and join state.
                        wrapper.isCircleAdmin = info.optInt("isAdmin") == 1;
                        wrapper.isJoint = info.optInt("isIn") == 1;
                        wrapper.isSupperAdmin = info.optInt("admin") == 1;
                        wrapper.sceneTagName = circleName;
                        if (titleView != null) {
                            titleView.setText(circleName);
                        }

                        int type = info.optInt("type", 0);
                        if(isSpecialType(type)){
                            addSearchBar();
                        }

                        updateJoinViews();

                        // A server tab array switches to the tab strip; otherwise the filter bar
                        // and the head's operation area act as the sort control and the strip is
                        // hidden.
                        if (tabsArray != null && tabsArray.length() > 0) {
                            circleHead.getFilterBar().setVisibility(View.GONE);
                            circleHead.setOperationVisibility(View.GONE);
                            tabLayout.setVisibility(View.VISIBLE);
                        } else {
                            circleHead.getFilterBar().setVisibility(View.VISIBLE);
                            circleHead.setOperationVisibility(View.VISIBLE);
                            tabLayout.setVisibility(View.GONE);
                        }
                        pagerAdapter.notifyDataSetChanged();
                        tabLayout.setViewPager(viewPager);
                        // Runs last, after the title and search bar have changed the top bar.
                        adjustHeaderHeight();
                    }
                });
                reportCircleView(wrapper.circleId, circleName);
            }
        });
        // First load of the detail and famous list; the listener above must already be set when
        // the detail returns.
        circleHead.requestCircleDetail(wrapper.circleId);
        circleHead.loadFamousList(wrapper.circleId);

        swipeRefresh = getActivity().findViewById(IdRes.swipeRefreshId);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the header data; the list pages are rebuilt when
                // onDataLoaded calls notifyDataSetChanged.
                circleHead.requestCircleDetail(wrapper.circleId);
                circleHead.loadFamousList(wrapper.circleId);
            }
        });
        swipeRefresh.setEnabled(true);

        postButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);

        backIcon = rootView.findViewById(IdRes.backButton);
        // The expanded-state back icon is the starting skin; HeaderOffsetListener re-registers the
        // collapsed or expanded icon when the state changes.
        SkinThemeManager.getInstance().registerSkinView(backIcon, new int[]{ResourceIds.backIconExpanded}, SkinSupportType.Src);

        managerIcon = rootView.findViewById(IdRes.managerButton);
        managerIcon.setVisibility(View.VISIBLE);
        // Selected marks the expanded look; HeaderOffsetListener clears it on collapse and sets it
        // again on expand.
        managerIcon.setSelected(true);
        managerIcon.setOnClickListener(this);
        managerIcon.setImageDrawable(SkinResources.getDrawable2(getActivity(), ResDrawables.managerIconDrawable));

        ImageView netbarIcon = rootView.findViewById(IdRes.netbarIconId);
        netbarIcon.setImageDrawable(SkinResources.getDrawable2(getActivity(), ResDrawables.netbarIconDrawable));
        netbarIcon.setOnClickListener(this);

        // The net bar entry and the location request are used only when a positive bar id came
        // with the intent.
        if (wrapper.barid > 0L) {
            netbarIcon.setVisibility(View.VISIBLE);
            requestLocationPermission();
        }

        // Runs before any detail has arrived, so circleInfo is normally null and the post button
        // and verify bar start hidden with no bottom margin.
        updateJoinViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        TLog.i("CircleFragment", "requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Request code 3 comes from the manager page started in onClick; code 2 refreshes too. The
        // post page's code 1 does not refresh here.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            refreshCircle();
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK){
            // 圈子管理，刷新圈子信息
            refreshCircle();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.backButton) {
            getActivity().finish();
        } else if (id == IdRes.managerButton) {
            // Also allows circle id 0, which readLongExtra returns when the id is missing.
            if (wrapper.circleId >= 0) {
                Intent intent = new Intent(getActivity(), CircleManagerActivity.class);
                intent.putExtra("CIRCLE_MANAGER_KEY", wrapper.circleId);
                intent.putExtra("CIRCLE_MANAGER_GAMEID", wrapper.gameId);
                if (circleInfo != null) {
                    intent.putExtra("CIRCLE_SHOWID_MANAGER_KEY", circleInfo.optString("showId"));
                }
                startActivityForResult(intent, 3);

                Properties properties = new Properties();
                properties.put("clename", "" + circleName);
                GameStat.reportEventWithProperties("610", "23512", properties);
            }
        } else if(id == IdRes.postButtonId){
            // Posting stops when the team-code check returns true, when there is no current game,
            // or when isBindRole returns false.
            if(TeamCodeUtil.isTeamCodeAllowed(getContext())){
                return;
            }

            GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            if(gameInfo == null){
                return;
            }
            if(!RoleBindAlertActivity.isBindRole(gameInfo.f_gameId, getActivity())){
                return;
            }
            // Nothing is started when circleInfo is still null or when CircleAnswerManager reports
            // true for this circle. The stats event below is sent only when both checks pass.
            if (circleInfo != null
                    && !CircleAnswerManager.getInstance(getActivity()).needAnserAndgo(getActivity(), wrapper.circleId)) {
                final String limitDesc = circleInfo.optString("limitDesc");
                // A non-empty "limitDesc" blocks posting and is shown as a toast instead.
                if (TextUtils.isEmpty(limitDesc)) {
                    Intent it = new Intent(getActivity(), SubmitMomentActivity.class);
                    it.putExtra("fromPage", CircleFragment.class.getSimpleName());
                    it.putExtra("circle_id", wrapper.circleId);
                    it.putExtra("circle_content",pendingContent);
                    it.putExtra("is_from_team_code",fromTeamCode);

                    // Circle type 1 sets SUBMIT_TYPE 2 on the post page; for any other type the
                    // extra is left out.
                    if (wrapper.circleType == 1) {
                        it.putExtra("SUBMIT_TYPE", 2);
                    }
                    startActivityForResult(it, 1);
                    StatsReporter.reportSubmitMoment();
                } else {
                    TGTToast.showToast(limitDesc);
                }



                GameStat.reportEventInverted("23508", "610");
            }
        } else if (id == IdRes.joinButtonId) {
            // This fragment is the listener, so the result comes back through onSucess or
            // onFaialed.
            CircleMomentManager.getInstance(getActivity()).joinCircle(getActivity(), wrapper.gameId, wrapper.circleId, AccountManager.getUserIdAsLong(), this);
            Properties properties = new Properties();
            properties.put("circleId", wrapper.circleId);
            GameStat.reportEventWithProperties("610", "23527", properties);
        } else if (id == IdRes.netbarIconId) {
            // The location may still be null if permission was denied or locating has not
            // finished.
            final NetbarDetailDialog dialog = new NetbarDetailDialog(getActivity(), wrapper.barid, wrapper.circleId);
            dialog.hideCircleEntrance(true);
            dialog.setNavigationData(location);
            dialog.show();
        }
    }

    /**
     * Tabs built from the (type, name) constructor keep id 0 and empty labels. A null JSON object
     * leaves every field at its default.
     */
    private static class TabInfo {
        public int id = 0;
        public String name = "";
        public int sort = 0;
        public int type = 0;
        public String labels = "";
        public String h5Url = "";

        public TabInfo(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public TabInfo(JSONObject json) {
            if (json == null) {
                return;
            }
            id = json.optInt("id", 0);
            name = json.optString("name", "");
            sort = json.optInt("sort", 0);
            type = json.optInt("type", 0);
            labels = json.optString("labels", "");
            h5Url = json.optString("h5Url", "");
        }
    }

    /**
     * getItemPosition always returns POSITION_NONE, so every notifyDataSetChanged discards and
     * recreates all pages from the current tabs.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapterEx {

        /**
         * Keyed by tab id, so tabs sharing an id, such as the id-0 sort tab, overwrite each
         * other's entry.
         */
        private Map fragmentsById = new HashMap();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the tab's type, name and labels plus the shared wrapper, so the list
            // can filter by tab and circle.
            final TabInfo tabInfo = tabs.get(position);
            final CircleListFragment fragment = new CircleListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tagType", tabInfo.type);
            bundle.putString("label", tabInfo.name);
            bundle.putParcelable("circleWrapper", wrapper);
            bundle.putString("labelId", tabInfo.labels);
            fragment.setArguments(bundle);

            fragmentsById.put(tabInfo.id, fragment);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            final TabInfo info = tabs.get(position);
            if (info == null || TextUtils.isEmpty(info.name)) {
                return "";
            }
            return info.name;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Maps the app bar's scroll offset to an alpha from 0 to 255 that fades the top bar. It swaps
     * the icons only when the header moves between expanded and collapsed.
     */
    private class HeaderOffsetListener implements AppBarLayout.OnOffsetChangedListener {

        /**
         * 1 after the header was last seen expanded, 0 initially or after collapsing; the icons
         * are re-registered only when this value flips.
         */
        private int collapsedState = 0;
        private int alpha = 0;

        private View headerView;
        private View searchIconView;
        private TextView titleView;
        private View statusBarView;

        public HeaderOffsetListener(){
            if(rootView != null){
                final View headerViewTemp = rootView.findViewById(IdRes.headerContainerId);
                if(headerViewTemp != null){
                    headerView = headerViewTemp;
                    searchIconView = headerView.findViewById(IdRes.searchIconId);
                    titleView = headerView.findViewById(IdRes.titleText);
                    statusBarView = headerView.findViewById(IdRes.statusBarId);
                    // Applies the starting alpha of 0 straight away, so the status bar area starts
                    // transparent.
                    applyAlpha();
                }
            }
        }

        private void applyAlpha(){
            if(statusBarView != null){
                // The status bar view takes alpha as a 0–1 fraction, so alpha is divided by 255.
                statusBarView.setAlpha((float) alpha / 255);
            }
            if(searchIconView != null){
                searchIconView.setAlpha((float) alpha / 255);
            }
            if(searchLayout != null){
                // The search box switches to style 1 only when the bar is almost opaque (alpha
                // above 240). Without a search box, the title stays hidden until the alpha passes
                // 90.
                if(alpha > 240){
                    searchLayout.setStyle(1);
                }else{
                    searchLayout.setStyle(0);
                }
            }else{
                if(titleView != null){
                    if (alpha > 90) {
                        titleView.setAlpha((float) alpha / 255);
                    } else {
                        titleView.setAlpha(0);
                    }
                }
            }
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Pull-to-refresh is enabled only when the header is fully expanded (offset 0), so it
            // does not compete with collapsing the header.
            if (verticalOffset < 0) {
                swipeRefresh.setEnabled(false);
            } else {
                swipeRefresh.setEnabled(true);
            }

            // 计算最大高度
            int range = fallbackHeight;
            if(circleHead != null && headerContainer != null){
                // The range is the part of the head that can scroll away before it meets the top
                // bar. Example: a 600px head under a 200px bar gives a range of 400.
                range = circleHead.getHeight() - headerContainer.getHeight();
            }
            final int offset = -verticalOffset;
            // Since verticalOffset is never positive here, this branch needs a range above 0, so
            // the division below never divides by zero. Example: with a range of 400 and an offset
            // of 100, alpha is 255 × 0.25 = 63 and the title stays hidden.
            if (offset < range) {
                if (collapsedState == 0) {
                    managerIcon.setSelected(true);
                    SkinThemeManager.getInstance().registerSkinView(backIcon, new int[]{ResourceIds.backIconExpanded}, SkinSupportType.Src);
                    collapsedState = 1;
                }
                alpha = (int) (255 * ((float) offset / range));
            } else {
                if (collapsedState > 0) {
                    // When GameManager.isCFIP() is true, the manager icon keeps its selected look
                    // even when collapsed.
                    if(!GameManager.isCFIP()){
                        managerIcon.setSelected(false);
                    }
                    SkinThemeManager.getInstance().registerSkinView(backIcon, new int[]{ResourceIds.backIconCollapsed}, SkinSupportType.Src);
                    collapsedState = 0;
                }
                alpha = 255;
            }
            applyAlpha();
        }

    }

    @Override
    public void onFaialed(int errCode, String errMsg) {
        // A failed join only shows the returned message; joinClicked stays set, so the automatic
        // join is not retried.
        TGTToast.showToast(errMsg);
    }

    @Override
    public void onSucess(RecommentCircle data, String successMsg) {
        // The runnable first reloads the circle through ThreadPool.runOnUiThread, then clicks post if
        // team-code text is waiting. Clearing pendingContent stops updateJoinViews from posting
        // again when the reloaded detail arrives.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshCircle();
                if(fromTeamCode && !TextUtils.isEmpty(pendingContent)){
                    postButton.performClick();
                    pendingContent = null;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Events are registered before inflating; rootView must exist before onActivityCreated and
        // HeaderOffsetListener use it.
        registerEvents();
        rootView = inflater.inflate(ResLayouts.circleFragmentLayout, container, false);
        rootView.findViewById(IdRes.backButton).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The head is reset when the view is destroyed, so a recreated view starts from a fresh
        // head state.
        if(circleHead != null){
            circleHead.reset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
