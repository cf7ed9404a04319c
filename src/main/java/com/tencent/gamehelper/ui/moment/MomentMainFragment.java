/*
 * Builds the moment screen: a title bar, a tab indicator and a view pager with one page per menu
 * tab. loadData calls loadMenuConfig, which takes the current sub game's menu JSON from the game
 * item, from the menu cache or from an async request. handleMenuConfig filters that JSON into the
 * shared tabs list on the UI thread, refreshes the adapter and indicator, and sets red dots from
 * stored timestamps. MomentPagerAdapter reads the same tabs list for count, titles and pages, and
 * keeps weak references to built pages keyed by tab id, which the double-tap handler uses.
 * onDestroyView stores the type of the current tab, and the next handleMenuConfig reads it back.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tencent.common.log.TLog;
import com.tencent.common.util.NumberUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.IntegerIds;
import com.tencent.gamehelper.biz.moment.MiscIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.moment.MomentProvider;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.router.SearchRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.game.CFGameSwitchIconView;
import com.tencent.gamehelper.ui.information.PublishMenuPopup;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.message.MessageMomentActivity;
import com.tencent.gamehelper.ui.moment2.MomentFragmentFactory;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.JumpMarketUtil;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.SkinImageHelper;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.gamehelper.view.pagerindicator.MomentTabBinder;
import com.tencent.gamehelper.view.pagerindicator.MomentTabPageIndicator;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterFixxedCrash;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentMainFragment extends BaseContentFragment implements View.OnClickListener {
	
	/**
	 * One tab of the moment menu, parsed from an entry of the menu JSON "list" array. Neither
	 * constructor sets key, so getKey returns null unless a caller assigns it.
	 */
	public static class MomentTab implements MomentTabBinder.TabItem {
        public int id;
        public int type;
        public String name;
        public long lastUpdate;
        public JSONObject recommend;
        public String url;
        public int headType;
        public String key;

        public MomentTab() {
        }

        /**
         * Missing fields become 0 or "" through the opt* getters. When url is empty it falls back
         * to the id as a string, so {"id":7} with no url gives url "7".
         */
        public MomentTab(JSONObject json) {
            id = json.optInt("id");
            type = json.optInt("type");
            name = json.optString("name");
            // A lastUpdate of 0 makes handleMenuConfig skip the red-dot check for this tab.
            lastUpdate = StringUtil.getJsonLongOrZero(json, "lastUpdate");
            recommend = json.optJSONObject("recommend");
            url = json.optString("url");
            if (TextUtils.isEmpty(url)) {
                url = json.optString("id");
            }
            headType = json.optInt("headType");
        }

		@Override
		public String getKey() {
			return this.key;
		}

		@Override
		public String getName() {
			return this.name;
		}
    }

    // 支持显示的菜单类型
    private static final List MENU_TYPES = Arrays.asList(
            1001,
            1002,
            1003,
            1004,
            1005,
            1006,
            1007,
            1008,
            1009,
            1010,
            1011,
            2053,
            10112,
            2050,
            2052,
            2051
    );

    private static final String TAG = "MomentMainFragment";
    /**
     * Set up in initContextAndParams; pages built by the adapter get their own wrapper instead of
     * this one.
     */
    private ContextWrapper contextWrapper;
    /**
     * Passed to every FriendMomentFragment that createFragment builds, with hideTitleBar set to
     * true.
     */
    private FriendMomentFragment.FragmentOptions friendMomentParams;
    private TitleNavMenu titleNavMenu;
    private View loadingView;
    private ParentViewPager viewPager;
    private MomentTabPageIndicator tabIndicator;
    private MomentPagerAdapter pagerAdapter;
    private View floatingButton;

    /**
     * Last menu JSON applied; cleared on a sub game change so a failed parse in loadMenuConfig
     * cannot reuse the previous game's menu.
     */
    private JSONObject menuConfig = null;
    /**
     * Shared by handleMenuConfig (the only writer), the adapter, the page listener, the event
     * handler and the double-tap handler; its indexes are the pager positions.
     */
    private List<MomentTab> tabs = new ArrayList<>();
    private WeakReference friendFragmentRef;
    /**
     * The obj value from the previous handleMenuConfig (the sub game id from both callers); a
     * change forces the adapter to drop its cached pages.
     */
    private int lastMenuHash;
    /**
     * Stays false until a sub game change event; after that every page returned by getItem is
     * given a visible user hint.
     */
    private boolean pageVisible = false;

    /**
     * Keeps list entries whose type is in MENU_TYPES and whose id is not yet kept, then applies
     * them on the UI thread. If "list" is missing, getJSONArray throws, the exception is logged
     * and tabs stays unchanged; with no activity nothing is applied.
     */
    private void handleMenuConfig(JSONObject json, Object obj) {
        TLog.d(TAG, "handleMomentMenuConfig:" + json + ", obj:" + obj);
        try {
            TLog.d(TAG, "moment／menus的数据：" + json);
            JSONArray list = json.getJSONArray("list");
            final List<MomentTab> showedList = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonObject = list.getJSONObject(i);
                MomentTab momentTab = new MomentTab(jsonObject);
                // Duplicates are checked only against kept entries. For ids [3 (type 1001), 3
                // (type 1002)] only the first is kept, but an earlier entry with an unsupported
                // type does not block a later one with the same id.
                boolean contains = false;
                for (MomentTab momentTab1 : showedList) {
                    if (momentTab1.id == momentTab.id) {
                        contains = true;
                    }
                }
                // The int type is autoboxed to Integer, so contains matches the Integer values in
                // MENU_TYPES.
                if (MENU_TYPES.contains(momentTab.type) && contains == false) {
                    showedList.add(momentTab);
                }
            }
            if (getActivity() != null) {
                // The menu may arrive from a request callback, so all view and tabs changes are
                // posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is refilled in place because the adapter and listeners read
                        // this same tabs object.
                        tabs.clear();
                        tabs.addAll(showedList);

                        // 刷新页面
                        int menuHash = 0;
                        // Both callers pass the sub game id, so menuHash is that id parsed back
                        // from its string.
                        if (obj != null) {
                            menuHash = NumberUtil.parseInt(obj.toString());
                        }
                        // For example, switching the sub game from 5 to 8 gives 8 != 5, so the
                        // weak page cache is cleared. Because getItemPosition returns
                        // POSITION_NONE, the pager rebuilds every page on this notify either way.
                        pagerAdapter.refreshPages(menuHash != lastMenuHash);
                        tabIndicator.notifyDataSetChanged();
                        // Keeps every tab's page alive, replacing the memory-based limit set in
                        // initViews.
                        viewPager.setOffscreenPageLimit(tabs.size());

                        // 获取打开的是哪个tab
                        int openedTab = MmkvPrefs.getDefault().getInt2("MOMENT_OPENED_TAB");
                        // Both values are read once per refresh; MOMENT_OPENED_TAB holds the type
                        // of the tab open when the view was last destroyed.
                        int unreadCount = MmkvPrefs.getDefault().getInt2("MOMENT_UNREAD_COUNT");
                        for (int i = 0; i < tabs.size(); i++) {
                            MomentTab tabInfo = tabs.get(i);
                            // 红点
                            String momentMenuHotKey = "MOMENT_LAST_HOT_TIME_" + tabInfo.type;
                            // Each tab type has its own stored time of the last dot it caused.
                            long hotTimeLocal = MmkvPrefs.getDefault().getLong2(momentMenuHotKey);
                            // Example: stored 100 and lastUpdate 150 show the dot and store 150,
                            // so the next load with 150 shows nothing. No dots of this kind appear
                            // while the last opened tab had type 2050.
                            if (tabInfo.lastUpdate > 0 && tabInfo.lastUpdate > hotTimeLocal && openedTab != 2050) {
                                tabIndicator.setIconVisible(i, true);
                                MmkvPrefs.getDefault().putLongSync(momentMenuHotKey, tabInfo.lastUpdate);
                            }

                            // 设置默认选中card位置
                            if (!tabs.isEmpty()) {
                                // The default index comes from a resource and is applied only when
                                // it fits; index 2 works with 3 tabs (2 + 1 <= 3) and is skipped
                                // with 2 tabs. This runs on each pass of the loop.
                                int defaultSelectIndex = ResourceAccess.getInt(getActivity(), MiscIds.defaultMomentTabIndex);
                                if (defaultSelectIndex + 1 <= tabs.size()) {
                                    tabIndicator.setCurrentTab(defaultSelectIndex);
                                }
                            }

                            // Tabs of type 1001 and 2050 get the indicator's special marking.
                            if (tabInfo.type == 1001 || tabInfo.type == 2050) {
                                tabIndicator.markTabIconHidden(i);
                            }

                            // A type 1001 tab that was the last one opened shows a dot when the
                            // stored unread count is positive.
                            if (tabInfo.type == openedTab && openedTab == 1001) {
                                if (unreadCount > 0) {
                                    tabIndicator.setIconVisible(i, true);
                                }
                            }
                        }

                        // Saved only after the refresh, so the next call compares against the id
                        // that is now applied.
                        lastMenuHash = menuHash;
                    }
                });
                return;
            }
        } catch (JSONException e) {
            // Parse errors stop the update; tabs and the views keep their previous state.
            e.printStackTrace();
            TLog.e(TAG, "json:", e);
        }
    }

    private void initContextAndParams() {
        contextWrapper = new ContextWrapper();
        // Uses the same init values that createFragment gives each page's wrapper.
        contextWrapper.init(0L, 0, 5);
        friendMomentParams = new FriendMomentFragment.FragmentOptions();
        friendMomentParams.hideTitleBar = true;
    }

    /**
     * The host activity must be a BaseActivity, because the cast below throws otherwise.
     */
    private void initViews(View view) {
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        View titleView = view.findViewById(MomentResIds.titleLayout);
        View topTabView = view.findViewById(MomentResIds.topTabLayout);
        // Moves the title and top tab bars so they sit clear of the status bar.
        StatusBarUtil.adjustViewsForStatusBar(getContext(), titleView, topTabView);

        // 消息
        View middleIcon = view.findViewById(MomentResIds.messageButton);
        middleIcon.setOnClickListener(this);

        View searchView = view.findViewById(MomentResIds.searchButton);
        searchView.setOnClickListener(this);

        ViewGroup titleLayout = (ViewGroup) view.findViewById(MomentResIds.titleLayout);
        // When isActivityShowing is false, the nav menu is hidden and a back button is shown;
        // onClick finishes the activity only in this same case.
        if (!isActivityShowing()) {
            View titleNavContainer = view.findViewById(MomentResIds.titleNavMenu);
            titleNavContainer.setVisibility(View.GONE);

            View backLayout = titleLayout.findViewById(MomentResIds.backButton);
            backLayout.setVisibility(View.VISIBLE);
            backLayout.setOnClickListener(this);
        } else {
            View backLayout = view.findViewById(MomentResIds.backButton);
            backLayout.setVisibility(View.GONE);
            titleNavMenu = (TitleNavMenu) titleLayout.findViewById(MomentResIds.titleNavMenu);
            titleNavMenu.setVisibility(View.VISIBLE);
            titleNavMenu.refresh();
        }

        viewPager = (ParentViewPager) view.findViewById(MomentResIds.viewPager);
        tabIndicator = (MomentTabPageIndicator) view.findViewById(MomentResIds.tabIndicator);
        // For the games matched by isDNFIP or isSpeedIP, the indicator uses the colour from
        // IntegerIds.
        if (GameManager.isDNFIP()||GameManager.isSpeedIP()) {
            tabIndicator.setIndicatorColor(IntegerIds.tabIndicatorColor);
        }
        tabIndicator.setDoubleTapListener(tabDoubleTapListener);
        //限制viewpager的缓存页数，减少内存消耗
        int memClass = CommonUtils.getMemoryClass(getActivity());
        int pageCount = memClass >= 128 ? 2 : 1;
        viewPager.setOffscreenPageLimit(pageCount);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reports a stat id chosen by the selected tab's type, then the channel name and
                // an APM event tagged with TAG plus the page title. tabs.get(position) relies on
                // tabs and the adapter count staying in sync.
                if (pagerAdapter != null) {
                    CharSequence charSeq = pagerAdapter.getPageTitle(position);
                    if (charSeq != null) {
                        MomentTab tab = tabs.get(position);
                        switch (tab.type) {
                            case 1003:
                                GameStat.reportEvent("600", "23400");
                                break;
                            case 1001:
                                GameStat.reportEvent("600", "23413");
                                break;
                            case 2050:
                                GameStat.reportEvent("600", "23414");
                                break;
                            case 2051:
                                GameStat.reportEvent("600", "23415");
                                break;
                            case 1008:
                            case 1009:
                                GameStat.reportEvent("600", "23419");
                                break;
                            case 1010:
                                GameStat.reportEvent("600", "23426");
                                break;
                            case 2053:
                                GameStat.reportEvent("600", "23450");
                                break;
                            case 2052:
                            	GameStat.reportEvent("600", "23480");
                            	break;
                            default:
                                break;
                        }
                        Properties properties = new Properties();
                        properties.put("channelName", "" + tab.name);
                        GameStat.reportEventWithProperties("403", "92000", properties);
                        EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, TAG + "_" + charSeq);
                    }
                }
                // 讓視頻停止播放
                EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_VIDEO_PAUSE, 0L);
            }
        });

        // CF uses cfTabSpacing for both values, DNF and Speed use tabSpacing for both, and all
        // other games use tabSpacing and tabSpacingLarge.
        if (GameManager.isCFIP()) {
            int offsetPX = (int) getResources().getDimension(ViewIds.cfTabSpacing);
            int trigPX = (int) getResources().getDimension(ViewIds.cfTabSpacing);
            tabIndicator.setTabSpacing(offsetPX, trigPX);
        } else if (GameManager.isDNFIP()||GameManager.isSpeedIP()) {
            int offsetPX = (int) getResources().getDimension(ViewIds.tabSpacing);
            int trigPX = (int) getResources().getDimension(ViewIds.tabSpacing);
            tabIndicator.setTabSpacing(offsetPX, trigPX);
        } else {
            int offsetPX = (int) getResources().getDimension(ViewIds.tabSpacing);
            int trigPX = (int) getResources().getDimension(ViewIds.tabSpacingLarge);
            tabIndicator.setTabSpacing(offsetPX, trigPX);
        }

        // Created before loadData runs, because handleMenuConfig calls pagerAdapter, tabIndicator
        // and viewPager. The child fragment manager makes the pages children of this fragment.
        pagerAdapter = new MomentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Bound after the adapter is set so the indicator can read page titles from it.
        tabIndicator.setViewPager(viewPager);

        loadingView = view.findViewById(MomentResIds.loadingView);
        refreshLoadingView();

        CFGameSwitchIconView gameSwitchIcon = (CFGameSwitchIconView) view.findViewById(MomentResIds.gameSwitchIcon);
        floatingButton = view.findViewById(MomentResIds.publishButton);
        floatingButton.setOnClickListener(titleClickListener);
        // Mode 1 shows the game switch icon and hides search and message. Mode 0 hides all three
        // and shows the publish button. Any other value shows only search. The publish button's
        // visibility is set only in mode 0 and keeps its layout value otherwise.
        int value = getResources().getInteger(MiscIds.momentHeaderMode);
        if (value == 1) {
            gameSwitchIcon.setVisibility(View.VISIBLE);
            gameSwitchIcon.setupView();
            gameSwitchIcon.setStatInfo("moment", null);
            searchView.setVisibility(View.GONE);
            middleIcon.setVisibility(View.GONE);
        } else if (value == 0) {
            gameSwitchIcon.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            middleIcon.setVisibility(View.GONE);
            floatingButton.setVisibility(View.VISIBLE);
        } else {
            searchView.setVisibility(View.VISIBLE);
            searchView.setOnClickListener(this);
            gameSwitchIcon.setVisibility(View.GONE);
            middleIcon.setVisibility(View.GONE);
            middleIcon.setOnClickListener(this);
            searchView.setOnClickListener(this);
        }

        // Forwards a stored positive unread count to the slider through an event.
        int unreadCount = MmkvPrefs.getDefault().getInt2("MOMENT_UNREAD_COUNT");
        if (unreadCount > 0) {
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_MOMENT_SLIDER_UNREAD, unreadCount);
        }

        JumpMarketUtil.showRatingDialogIfEnabled(getActivity(),null);
    }

    /**
     * Stores the type, not the index, of the current tab, so handleMenuConfig can match it against
     * tab types later. The index check protects against a current item beyond the tab list.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        int curIdx = viewPager.getCurrentItem();
        if(tabs != null && curIdx < tabs.size()) {
            int openedTab = tabs.get(curIdx).type;
            // 保存打开的是哪个tab
            MmkvPrefs.getDefault().putIntSync("MOMENT_OPENED_TAB", openedTab);
        }
    }

    /**
     * Handles the three events registered in registerEventListeners; the Unit result is always
     * null.
     */
    private Unit onEvent(EventId eventId, Object payload) {
        switch (eventId) {
            case ON_STG_CIRCLE_JUMP_LOBBY:
                MomentProvider.FragmentProvider fragmentProvider = MomentProvider.getFragmentProvider();
                if (fragmentProvider == null) {
                    return null;
                }

                // The lobby jump goes ahead only when the provider exists and returns tab info for
                // the event argument.
                if (fragmentProvider.getTabInfo((Integer) payload) == null) {
                    return null;
                }

                // 跳转大厅
                if (tabs.size() > 0 && tabIndicator != null) {
                    // Selects the tab of type 1003; if several match, the last one wins.
                    for (int i = 0; i < tabs.size(); i++) {
                        MomentTab tab = tabs.get(i);
                        if (tab.type == 1003) {
                            tabIndicator.setCurrentTab(i);
                        }
                    }
                }
                break;
            case ON_SUB_GAME_SELECT_CHANGED:
                // A sub game change resets the menu, the visibility flag and the page cache, then
                // reloads. The following refresh compares the new game id with lastMenuHash.
                if (!isUnavailable()) {
                    pageVisible = true;
                    refreshLoadingView();

                    // 刷新菜單
                    this.menuConfig = null;
                    pagerAdapter.clearCache();
                    loadData();
                }
                break;
            // 發表一條新feed，滾動到最新
            case ON_STG_FEED_ITEM_ADD:
                // Scrolling to a new feed can be turned off through a boolean resource.
                if (!ResourceAccess.getBoolean5(AppContextHolder.getContext(), StringIds.scrollToNewFeedAfterPublish)) {
                    return null;
                }
                if (payload instanceof FeedItem) {
                    FeedItem item = (FeedItem) payload;
                    // Only feeds whose publishSource is this class's simple name cause a scroll.
                    if (MomentMainFragment.class.getSimpleName().equals(item.publishSource)) {
                        for (int i = 0;i < tabs.size();i++) {
                            MomentTab moment = tabs.get(i);
                            // The first tab with id 2051 or 2, or named "最新", is selected with a
                            // smooth scroll.
                            if (moment.id == 2051 || moment.id == 2 ||
                                    "最新".equals(moment.name)) {
                                viewPager.setCurrentItem(i, true);
                                return null;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Callback for the async menu request; it passes subGameId as obj so the hash check compares
     * game ids.
     */
    private Unit onMenuConfigLoaded(int subGameId, JSONObject menuConfig) {
        this.menuConfig = menuConfig;
        this.handleMenuConfig(this.menuConfig, subGameId);
        return null;
    }

    /**
     * Routes the three event ids to onEvent.
     */
    private void registerEventListeners() {
        EventCenter.newHelperFor(this).registerEventIds(
                EventId.ON_STG_CIRCLE_JUMP_LOBBY,
                EventId.ON_SUB_GAME_SELECT_CHANGED,
                EventId.ON_STG_FEED_ITEM_ADD
        ).addEventIdHandler((eventId, arg) -> onEvent(eventId, arg));
    }

    /**
     * 獲取menu數據
     */
    private void loadMenuConfig() {
        // Order of sources: the game item's f_momentMenuConfig string, then the cached JSON for
        // this game id, then a network request. A malformed string is logged and leaves menuConfig
        // as it was, which is null after a sub game change, so the request path runs.
        int gameId = GameManager.getInstance().getCurrentSubGameId();
        GameItem currentGame = GameManager.getInstance().getCurrentSubGameItem();
        String momentMenuConfig = currentGame != null ? currentGame.f_momentMenuConfig : null;
        TLog.d(TAG, "momentMenuConfig:" + momentMenuConfig);
        if (!TextUtils.isEmpty(momentMenuConfig)) {
            try {
                menuConfig = new JSONObject(momentMenuConfig);
            } catch (JSONException e) {
                TLog.e(TAG, "getMomentMenuConfig error", e);
            }
        } else {
            this.menuConfig = (JSONObject) MomentMainMenuManager.INSTANCE.getMenuCache().get(gameId);
        }

        if (this.menuConfig != null) {
            this.handleMenuConfig(this.menuConfig, gameId);
        } else {
            // The result is applied later in onMenuConfigLoaded; until then tabs keep their
            // previous contents.
            MomentMainMenuManager.requestMomentMenu(gameId, (json) -> onMenuConfigLoaded(gameId, (JSONObject) json));
        }
    }

    /**
     * Called at setup and again on every sub game change.
     */
    private void refreshLoadingView() {
        SkinImageHelper.applySkin(loadingView);
    }

    @Override
    protected void logVisibilityShown() {
        super.logVisibilityShown();

        // Switches the status bar to its alternate mode each time the page becomes visible.
        StatusBarUtil.applyAltStatusBarMode(getActivity());
    }

    @Override
    public void loadData() {
        TLog.d(TAG, "updateView");
        loadMenuConfig();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MomentResIds.backButton) {
            Activity activity = getActivity();
            if (activity != null && !isActivityShowing()) {
                activity.finish();
            }
            return;
        } else if (id == MomentResIds.messageButton) {
            GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
            if (currentGame != null && RoleRouter.isBindRole(currentGame.f_gameId, getActivity())) {
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, MessageMomentActivity.class);
                    activity.startActivity(intent);
                    EventCenter.getInstance().postEventWithData(EventId.ON_STG_MOMENT_NEW_MSG_READ, true);
                    StatEventReporter.reportMessageClick();
                }
            }
        }
        else if (id == MomentResIds.searchButton) {
            GameStat.reportEvent("620", "23601");
            SearchRouter.openSearch(getActivity(), 3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager attaches the returned view.
        final View root = inflater.inflate(MomentIdRes.fragmentMomentMain, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: listeners first, then initViews creates the adapter and indicator that
        // handleMenuConfig needs, and initContextAndParams sets the options pages read before
        // loadData can fill the tabs.
        super.onViewCreated(view, savedInstanceState);
        registerEventListeners();
        initViews(view);
        initContextAndParams();
        loadData();
        View topTabView = view.findViewById(MomentResIds.topTabLayout);
        onViewsInflated(view.findViewById(MomentResIds.titleLayout), topTabView);
        // For CF the pager starts at position 1.
        if (GameManager.isCFIP()) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Shows the publish menu popup anchored on the floating button.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
                PublishMenuPopup.show(v.getContext(),floatingButton);
            }
    };
    //tab栏双击事件
    private MomentTabPageIndicator.TabClickListener tabDoubleTapListener = new MomentTabPageIndicator.TabClickListener() {
        // Finds the page for the tapped tab through the adapter's weak cache, keyed by tab id, and
        // forwards the tap to pages that implement DoubleTapListener.
        @Override
        public void onTabDoubleTap(int tabIndex, View tabView, MotionEvent mEvent) {
            if (pagerAdapter == null || pagerAdapter.fragmentMap == null) {
                return;
            }
            int tabid = tabs.get(tabIndex).id;
            
            WeakReference reference = (WeakReference) pagerAdapter.fragmentMap.get(tabid);
            if (reference == null) {
                return;
            }
            Fragment fragment = (Fragment) reference.get();
            if (fragment instanceof DoubleTapListener) {
                ((DoubleTapListener) fragment).onDoubleTap();
            }
        }
    };

    /**
     * Pages come from MomentFragmentFactory for each tab and are tracked by tab id so a tab's page
     * can be found and reused.
     */
    class MomentPagerAdapter extends FragmentStatePagerAdapterFixxedCrash {

        /**
         * Maps tab id to a WeakReference to its page, so the cache does not keep pages alive after
         * the pager releases them.
         */
        private Map fragmentMap = new HashMap();

        public MomentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Only empties the cache without notifying; in the sub game change path the loadData that
         * follows triggers the notify.
         */
        public void clearCache() {
            if (fragmentMap != null) {
                fragmentMap.clear();
            }
        }

        public void refreshPages(boolean force) {
            if (force) {
                fragmentMap.clear();
            }
            super.notifyDataSetChanged();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        /**
         * A cached page is reused only if it is still reachable and not already added; an added
         * instance cannot be added again, so a new one is built.
         */
        @Override
        public Fragment getItem(int position) {
            MomentTab tab = tabs.get(position);
            Fragment fragment = null;
            String type = null;

            if (fragmentMap.containsKey(tab.id)) {
                WeakReference reference = (WeakReference) fragmentMap.get(tab.id);
                if (reference != null) {
                    fragment = (Fragment) reference.get();
                    // 缓存的fragment已被添加，重新创建
                    if (fragment != null && fragment.isAdded()) {
                        fragment = createFragment(tab);
                    }
                }
            }

            if (fragment == null) {
                fragment = createFragment(tab);
                type = "create new";
            } else {
                type = "from cache";
            }

            // Set only after a sub game change event, when the whole screen is known to be
            // showing.
            if (pageVisible) {
                fragment.setUserVisibleHint(true);
            }

            TLog.d(TAG, "getItem: " + type + ", " + fragment);
            return fragment;
        }
        
        /**
         * Only non-null factory results are cached. Each MomentBaseFragment gets a new wrapper
         * with the same init values as the fragment's own.
         */
        private Fragment createFragment(MomentTab tab) {
            Fragment fragment = MomentFragmentFactory.createFragment(getActivity(), tab);
            if (fragment != null) {
                WeakReference reference = new WeakReference(fragment);
                fragmentMap.put(tab.id, reference);
            }

            if (fragment instanceof FriendMomentFragment) {
                friendFragmentRef = new WeakReference((FriendMomentFragment) fragment);

                FriendMomentFragment tempFragment = (FriendMomentFragment) fragment;
                tempFragment.setOptions(friendMomentParams);
            }
            if (fragment instanceof MomentBaseFragment) {
                MomentBaseFragment momentBaseFragment = (MomentBaseFragment) fragment;
                ContextWrapper contextWrapper = new ContextWrapper();
                contextWrapper.init(0L, 0, 5);
                momentBaseFragment.setWrapper(contextWrapper);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged destroys and
            // rebuilds all pages from getItem.
            return -2;
        }

        @Override
        public int getCount() {
            // Count and titles come straight from tabs, so they change as soon as handleMenuConfig
            // refills the list.
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).name;
        }
    }
    
    /**
     * Implemented by pages that react when their tab in the indicator is double-tapped.
     */
    public interface DoubleTapListener {
    	void onDoubleTap();
    }
}
