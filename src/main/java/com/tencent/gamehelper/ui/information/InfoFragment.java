/*
 * Builds a tabbed page of content channels: a ViewPager of child fragments, a TabPageIndicator, a
 * title bar and a loading/retry state view. onViewCreated wires up the views and then calls
 * loadData. loadData either creates one local channel (collection or tag) or loads cached channels
 * and requests fresh ones. The results arrive in onChannelsLoaded, which fills the shared channels
 * list, refreshes ChannelPagerAdapter and picks a starting page. The adapter creates one child
 * fragment per channel and passes it arguments by fragment type. Page selections store the channel
 * id so a later load can return to it, and channel events trigger a new request.
 */
package com.tencent.gamehelper.ui.information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.utils.CollectionUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.InfoLayoutIds;
import com.tencent.gamehelper.biz.info.InfoStringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.biz.information.InformationHooks;
import com.tencent.gamehelper.entity.JumpAction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.GlobalFlags;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ChannelWrapper;
import com.tencent.gamehelper.model.InfoChannels;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.router.SearchRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.StatisticsReporter2;
import com.tencent.gamehelper.ui.information.channelselect.ChannelSelectActivity;
import com.tencent.gamehelper.ui.league.LeagueFragment;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.gamehelper.view.pagerindicator.PositionMapper;
import com.tencent.gamehelper.view.pagerindicator.TabPageIndicator;
import com.tencent.mars.xlog.Log;
import com.tencent.wegame.common.fragment.FixedSubPageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯
 */
public class InfoFragment extends BaseInfoFragment {
    private static final String TAG = InfoFragment.class.getSimpleName();
    /**
     * Public and never assigned in this class; it is passed to InfoFragmentFactory.createFragment
     * for every page the adapter creates.
     */
    public String entrySource;
    private ParentViewPager viewPager;
    private ChannelPagerAdapter pagerAdapter;
    private TabPageIndicator tabIndicator;
    /**
     * Filled by initArgsFromServer or initArgsFromIntent, then copied into the argument bundle of
     * every InformationFragment and ColumnInfoFragment page.
     */
    private int modId;
    /**
     * Parsed as an integer channel id in selectDefaultChannel, where it has first priority when
     * choosing the starting page.
     */
    private String subCategory;
    private String title;
    /**
     * Read from the intent on every loadData call and forwarded to InformationFragment and
     * ColumnInfoFragment pages.
     */
    private long roleId;

    /**
     * Taken from the last successfully parsed channel response; it is the third fallback in
     * selectDefaultChannel.
     */
    private long defaultChannelId;
    /**
     * Server timestamp from the last channel response. It is written to prefs when the
     * channel-select button is clicked, so the red dot stays hidden until a later timestamp
     * arrives.
     */
    private long lastRedDotTime;

    /**
     * Looks for the channel id that onPageSelected stored under getTabIndexKey(), with -1 when
     * nothing is stored. On a match it moves the pager and returns that index; otherwise it
     * returns -1 and leaves the pager untouched.
     */
    private int restoreLastChannel() {
        long channelId = MmkvPrefs.getDefault().getLongOrDefault(getTabIndexKey(), -1);
        int selectedIndex = -1;
        for (int i = 0; i < channels.size(); i++) {
            if (channelId == channels.get(i).channelId) {
                viewPager.setCurrentItem(i);
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    /**
     * Registered in onCreateView for the two channel events, both of which simply re-request the
     * channel list; any other id is ignored. The null return satisfies the Unit result the handler
     * lambda expects.
     */
    private Unit handleEvent(final EventId eventId, Object object) {
        TLog.d(TAG, "eventProc: eventId=" + eventId + " obj=" + object);
        if (eventId == EventId.ON_CHANNEL_SELECT ||
                eventId == EventId.ON_REFRESH_CHANNELS) {
            requestChannels();
        }
        return null;
    }

    /**
     * Picks the starting page in priority order: the subCategory id, then the last channel the
     * user viewed, then the server's defaultChannelId, then index 0. For example, subCategory "12"
     * with channel 12 at index 3 selects page 3, even if the user last viewed another channel.
     */
    private void selectDefaultChannel() {
        boolean find = false;
        try {
            // A null or non-numeric subCategory throws NumberFormatException, which is caught so
            // the fallbacks below still run. The int is widened to long for the comparison with
            // channelId.
            int subCatID = Integer.valueOf(subCategory);
            for (int i = 0; i < channels.size(); i++) {
                if (subCatID == channels.get(i).channelId) {
                    viewPager.setCurrentItem(i);
                    find = true;
                    break;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (!find) {
            if (restoreLastChannel() != -1) {
                find = true;
            }
        }

        // Runs only when neither the subCategory nor the stored channel id matched anything in the
        // current list.
        if (!find) {
            for (int i = 0; i < channels.size(); i++) {
                if (defaultChannelId == channels.get(i).channelId) {
                    viewPager.setCurrentItem(i);
                    find = true;
                    break;
                }
            }
        }

        if (!find) viewPager.setCurrentItem(0);
    }

    /**
     * Puts an update badge on each tab whose channel id is in the given set. The raw Set is
     * queried with a boxed long, so only Long elements can match; Integer ids of equal value would
     * not. The badge work is posted to the UI thread because it touches indicator views.
     */
    @Override
    protected void onNewChannelsFound(final Set channelIds) {
        if (channelIds != null) {
            if (this.channels != null && tabIndicator != null) {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < InfoFragment.this.channels.size(); i++) {
                            Channel channel = InfoFragment.this.channels.get(i);
                            if (channel != null && channelIds.contains(channel.channelId)) {
                                tabIndicator.setTabBadge(i, InfoDrawableIds.channelUpdateDot);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Takes the page parameters from the jump action configured for the current game at this
     * fragment's position. Returning false when there is none makes loadData show the retry state
     * instead of requesting channels.
     */
    protected boolean initArgsFromServer() {
        int gameId = GameManager.getCGameId();
        GameManager gameManager = GameManager.getInstance();
        gameItem = gameManager.getGameItemById(gameId);
        JumpAction jumpAction = InformationHooks.getHomePageFunctionProvider().getHomePageFunction(gameId, position);
        if (jumpAction == null)
            return false;
        requestType = jumpAction.eventId;
        modId = jumpAction.modId;
        buttonId = jumpAction.buttonId;
        subCategory = jumpAction.subCategory;
        this.title = jumpAction.name;

        return true;
    }

    /**
     * Reads the same parameters from the hosting activity's intent and always succeeds. Missing
     * extras fall back to 0, buttonId to -1, and the strings to null.
     */
    protected boolean initArgsFromIntent() {
        Activity act = getActivity();
        Intent intent = act.getIntent();
        int gameId = intent.getIntExtra("game_ID", 0);
        gameItem = GameManager.getInstance().getGameItemById(gameId);
        requestType = intent.getIntExtra("eventId", 0);
        modId = intent.getIntExtra("modId", 0);
        buttonId = intent.getIntExtra("KEY_INFORMATION_BUTTON_ID", -1);
        subCategory = intent.getStringExtra("information_subcategory");
        this.title = intent.getStringExtra("KEY_INFORMATION_TITLE");
        return true;
    }

    /**
     * Rebuilds the channel list and a fresh adapter on every call, so earlier pages are discarded.
     * The collection mode wins over the tag mode; only when neither is requested are channels
     * loaded from the cache and then the network.
     */
    @Override
    public void loadData() {
        boolean hasSubChannel = false;
        boolean hasComeTab = false;
        boolean hasTag = false;
        View parent = getView();
        Activity act = getActivity();
        String title = "";
        channels = new ArrayList<Channel>();
        FragmentManager fragmentManager = getChildFragmentManager();
        pagerAdapter = new ChannelPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        Intent intent = act.getIntent();
        roleId = intent.getLongExtra("KEY_INFORMATION_ROLE_ID", 0);
        hasTag = intent.getBooleanExtra("KEY_INFORMATION_TAGS", false);
        if (intent.hasExtra("KEY_HOMEPAGEFUNCTION_PARAM")) {
            String functionParam = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
            try {
                JSONObject jsonObject = new JSONObject(functionParam);
                // Only an exact value of 1 turns on the collection mode; a missing key yields -1,
                // and malformed JSON is caught and leaves it off.
                hasComeTab = (jsonObject.optInt("isCollectionInfos", -1) == 1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The collection channel uses the fixed id -1 and buttonType 1. It also shows the action
        // bar that onViewCreated hid, and hides the custom title bar.
        if (hasComeTab) {
            // 收藏频道
            Channel channel = new Channel();
            channel.channelName = "我的收藏";
            channel.channelId = -1;
            channel.type = "text";
            channel.cache = true;
            channel.buttonType = 1;
            channels.add(channel);
            title = channel.channelName;
            pagerAdapter.notifyDataSetChanged();
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) actionBar.show();
            parent.findViewById(BizInfoResourceIds.titleBar).setVisibility(View.GONE);
        } else if (hasTag) {
            // 标签频道
            String param = intent.getStringExtra("tagParam");
            // Any exception from parsing tagParam is caught, which leaves the title as the empty
            // string for both the channel name and the title text.
            try {
                JSONObject object = new JSONObject(param);
                title = object.optString("tagName");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Channel channel = new Channel();
            channel.channelName = title;
            // The tag channel uses the fixed id -3 and buttonType 4, and carries the raw tag JSON
            // in param for its page.
            channel.channelId = -3;
            channel.type = "text";
            channel.cache = true;
            channel.buttonType = 4;
            channel.param = param;
            channels.add(channel);
            pagerAdapter.notifyDataSetChanged();

        } else {
            // checkActivityAllowed decides whether the parameters come from the server-side jump
            // action or from the intent.
            boolean isOk = checkActivityAllowed(getActivity()) ? initArgsFromServer() : initArgsFromIntent();
            if (isOk) {
                TextView channelTextView = (TextView) parent.findViewById(BizInfoResourceIds.titleText);
                channelTextView.setText("" + this.title);
                channelTextView.setVisibility(View.GONE);
                // Tabs stay invisible here; onChannelsLoaded shows them only when more than one
                // channel arrives.
                tabIndicator.setVisibility(View.INVISIBLE);

                try {
                    // If gameItem is null or its f_param is not JSON, the exception is caught and
                    // the search button stays hidden.
                    JSONObject json = new JSONObject(gameItem.f_param);
                    hasSubChannel = (json.optInt("search") == 1);
                } catch (Exception e) {
                    hasSubChannel = false;
                }
                //检查是否有 search
                if (hasSubChannel && !hasComeTab) {
                    parent.findViewById(BizInfoResourceIds.searchButton).setVisibility(View.VISIBLE);
                } else {
                    parent.findViewById(BizInfoResourceIds.searchButton).setVisibility(View.GONE);
                }

                // Cached channels are applied first so the page can show content before the
                // network response. requestChannels then delivers fresh data through
                // onChannelsLoaded.
                loadCachedChannels();
                requestChannels();
            } else {
                // The retry view gets no click listener here, so nothing re-requests on tap in
                // this path.
                emptyView.showRetry(null);
            }

        }

        // Both single local-channel modes show a plain title instead of the tab strip.
        if (hasComeTab || hasTag) {
            TextView channelTextView = (TextView) parent.findViewById(BizInfoResourceIds.titleText);
            channelTextView.setVisibility(View.VISIBLE);
            channelTextView.setText(title);
            tabIndicator.setVisibility(View.INVISIBLE);
        }

        // The channel-select entry appears only for gather games outside the collection mode. Its
        // red dot starts hidden until onChannelsLoaded compares timestamps.
        if (GameManager.getInstance().isGatherGame() && !hasComeTab) {
            parent.findViewById(BizInfoResourceIds.channelSelectLayout).setVisibility(View.VISIBLE);
            parent.findViewById(BizInfoResourceIds.channelRedDot).setVisibility(View.INVISIBLE);
        } else {
            parent.findViewById(BizInfoResourceIds.channelSelectLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches the title-bar clicks registered in onViewCreated: back, search and channel
     * select.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == BizInfoResourceIds.backButton) {
            // back button
            Activity act = getActivity();
            // Back only finishes the activity in the mode where onViewCreated made the back button
            // visible.
            if (act != null && !checkActivityAllowed(act)) {
                act.finish();
            }
        } else if (viewId == BizInfoResourceIds.searchButton) {
            StatisticsReporter2.reportAppLaunch();
            SearchRouter.openSearch(getContext(), 1);
            GameStat.reportEventWithProperties("660", "24000", null);
        } else if (viewId == BizInfoResourceIds.channelSelectButton) {
            // Saving the current server timestamp makes onChannelsLoaded show the red dot again
            // only when a later timestamp arrives.
            MmkvPrefs.getDefault().putLongSync("CHANNEL_RED_DOT_TIME", lastRedDotTime);
            Intent intent = new Intent(getActivity(), ChannelSelectActivity.class);
            intent.putExtra("KEY_INFORMATION_BUTTON_ID", buttonId);
            startActivity(intent);
            if (getView() != null) {
                getView().findViewById(BizInfoResourceIds.channelRedDot).setVisibility(View.INVISIBLE);
            }
            GameStat.reportEventWithProperties("540", "22699", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        TLog.d(TAG, "onCreateView");
        // Event handling is bound to this fragment as owner and routes both channel events to
        // handleEvent.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_CHANNEL_SELECT,
                        EventId.ON_REFRESH_CHANNELS)
                .addEventIdHandler((eventId, data) -> handleEvent(eventId, data));
        return inflater.inflate(ViewIds.fragmentInfo, viewGroup, false);
    }

    /**
     * Clearing pagerAdapter makes a late onChannelsLoaded skip its UI refresh once the view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        pagerAdapter = null;
        super.onDestroyView();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * The order matters: viewPager, tabIndicator and emptyView must all exist before loadData
     * runs, because loadData uses all three.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) actionBar.hide();
        Log.i(TAG, "InfoFragment onViewCreated....");
        View parent = getView();
        if (parent == null)
            return;
        StatusBarUtil.adjustViewsForStatusBar(getContext(), parent.findViewById(BizInfoResourceIds.titleBar),
                parent.findViewById(BizInfoResourceIds.titleDivider));
        ViewGroup topLayout = parent.findViewById(BizInfoResourceIds.titleBar);
        View divider = (View) parent.findViewById(BizInfoResourceIds.titleDivider);
        // Two title-bar layouts: a back button when checkActivityAllowed is false, and the
        // navigation menu when it is true. The unused control is removed from the layout.
        if (!checkActivityAllowed(getActivity())) {
            topLayout.removeView(getView().findViewById(BizInfoResourceIds.titleNavMenu));
            View backView = topLayout.findViewById(BizInfoResourceIds.backButton);
            backView.setOnClickListener(this);
            backView.setVisibility(View.VISIBLE);
        } else {
            topLayout.removeView(parent.findViewById(BizInfoResourceIds.backButton));
            TitleNavMenu titleNavMenu = (TitleNavMenu) topLayout.findViewById(BizInfoResourceIds.titleNavMenu);
            titleNavMenu.setVisibility(View.VISIBLE);
            if (GameManager.isNewCommon()) {
                titleNavMenu.setIconRes(InfoDrawableIds.navMenuIcon);
                parent.findViewById(BizInfoResourceIds.titleContainer).setBackgroundResource(InfoDrawableIds.titleBackground);
                divider.setBackgroundColor(getResources().getColor(InfoStringIds.headerColor));
            } else {
                titleNavMenu.refresh();
            }
        }
        viewPager = (ParentViewPager) parent.findViewById(BizInfoResourceIds.viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Whether the pager intercepts touch events follows the global flag.
        viewPager.setInterceptEnabled(GlobalFlags.enabled);
        tabIndicator = (TabPageIndicator) parent.findViewById(BizInfoResourceIds.tabIndicator);
        tabIndicator.setHorizontalFadingEdgeEnabled(true);
        if (GameManager.isNewCommon()) {
            if (checkActivityAllowed(getActivity())) {
                tabIndicator.setTabStyle(InfoLayoutIds.tabStyle);
            }
            tabIndicator.setBackgroundColor(getResources().getColor(InfoStringIds.headerColor));
            ((ImageView) parent.findViewById(BizInfoResourceIds.searchButton)).setImageResource(InfoDrawableIds.searchIcon);
            ((ImageView) parent.findViewById(BizInfoResourceIds.channelSelectButton)).setImageResource(InfoDrawableIds.channelSelectIcon);
        }
        int paddingH = (int) getResources().getDimension(InfoDimenIds.tabPaddingHorizontal);
        int paddingV = (int) getResources().getDimension(InfoDimenIds.tabPaddingVertical);
        tabIndicator.setTabPadding(paddingH, paddingV);
        View tabIndicatorContainer = parent.findViewById(BizInfoResourceIds.titleBar);
        View contentLayout = parent.findViewById(BizInfoResourceIds.viewPager);
        // In the allowed mode, the state view covers both the title bar and the pager; otherwise
        // it covers only the pager.
        if (checkActivityAllowed(getActivity())) {
            emptyView = new InfoStateView(getActivity().getApplicationContext(), (LinearLayout) parent.findViewById(BizInfoResourceIds.emptyContainer),
                    Arrays.asList(tabIndicatorContainer, contentLayout));
        } else {
            emptyView = new InfoStateView(getActivity().getApplicationContext(), (ViewGroup) parent.findViewById(BizInfoResourceIds.emptyContainer),
                    contentLayout);
        }
        parent.findViewById(BizInfoResourceIds.searchButton).setOnClickListener(this);
        parent.findViewById(BizInfoResourceIds.channelSelectButton).setOnClickListener(this);
        loadData();
        // The title bar is set up after loadData, which may have already changed its visibility or
        // text.
        onViewsInflated(findChildView(BizInfoResourceIds.titleBar), divider);
    }

    /**
     * Broadcasts the visibility change and forwards it to the page at the current index. Any
     * exception, for example when the pager or adapter does not exist yet, is silently ignored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        EventCenter.getInstance().postEventWithData(EventId.ON_INFO_TAB_VISIBLE_CHANGE,
                isVisibleToUser);
        try {
            int pos = viewPager.getCurrentItem();
            Fragment fragment = (Fragment) pagerAdapter.channelFragments.get(channels.get(pos).channelId);
            fragment.setUserVisibleHint(isVisibleToUser);
        } catch (Exception e) {
        }
    }

    /**
     * Handles both cached and network channel responses. returnCode 0 with channels updates the
     * pages. returnCode 0 with an empty list shows the loading view with a re-request runnable.
     * Any other code, including a missing one (-1), shows a retry button.
     */
    @Override
    protected void onChannelsLoaded(JSONObject json, boolean cacheData) {
        if (json == null)
            return;
            int returnCode = json.optInt("returnCode", -1);
            if (returnCode == 0) {
                InfoChannels infoChannels = parseChannels(json);
                if (infoChannels != null && !CollectionUtils.isEmpty(infoChannels.channels)) {
                    List<Channel> newChannelList = infoChannels.channels;
                    defaultChannelId = infoChannels.defaultChannelId;
                    // 如果菜单项发生变化了,则重新展示
                    boolean hasChanges = hasChannelChanges(newChannelList);

                    // Cached data is always applied and appended. Network data is applied only
                    // when it differs from the current list, and then it replaces it. For example,
                    // cache [A,B] followed by network [A,B] keeps the list; network [A,B,C] clears
                    // it and leaves [A,B,C].
                    if (cacheData || hasChanges) {
                        if (!cacheData) {
                            channels.clear();
                        }
                        channels.addAll(newChannelList);
                        // Both comment settings are cleared first and rewritten only when present,
                        // where -1 and null mean absent. A response without them therefore removes
                        // stale values.
                        MmkvPrefs.getDefault().remove2("comment_source_value");
                        MmkvPrefs.getDefault().remove2("comment_read_domain");
                        int intV = infoChannels.commentSourceValue;
                        if (-1 != intV) {
                            MmkvPrefs.getDefault().putInt2("comment_source_value", intV);
                        }
                        String strV = infoChannels.commentDomainValue;
                        if (strV != null) {
                            MmkvPrefs.getDefault().putString2("comment_read_domain", strV);
                        }

                        if (pagerAdapter != null && getView() != null) {
                            TextView textView = (TextView) getView().findViewById(BizInfoResourceIds.titleText);
                            // A single channel shows its name as the title and hides the tabs.
                            // selectDefaultChannel is not called, so the pager stays on its only
                            // page.
                            if (channels.size() == 1) {
                                textView.setVisibility(View.VISIBLE);
                                textView.setText(channels.get(0).channelName);
                                pagerAdapter.notifyDataSetChanged();
                                tabIndicator.setVisibility(View.INVISIBLE);
                            } else {
                                textView.setVisibility(View.GONE);
                                tabIndicator.setVisibility(View.VISIBLE);
                                pagerAdapter.notifyDataSetChanged();
                                tabIndicator.refreshTabs();
                                selectDefaultChannel();
                            }
                        }
                        // The response is saved as the cache even when it came from the cache.
                        saveInfoCache(json);
                    }
                    // The red dot is re-evaluated on every successful response, even when the
                    // channel list did not change.
                    lastRedDotTime = infoChannels.lastRedDotTime;
                    long localLastRedDot = MmkvPrefs.getDefault().getLongOrDefault("CHANNEL_RED_DOT_TIME", 0);
                    if (getView() != null && checkActivityAllowed(getActivity())) {
                        if (lastRedDotTime > localLastRedDot) {
                            getView().findViewById(BizInfoResourceIds.channelRedDot).setVisibility(View.VISIBLE);
                        } else {
                            getView().findViewById(BizInfoResourceIds.channelRedDot).setVisibility(View.INVISIBLE);
                        }
                    }

                    emptyView.hide();
                } else {
                    if (getView() != null) {
                        TextView textView = (TextView) getView().findViewById(BizInfoResourceIds.titleText);
                        // When the server returns no channels, the title from initArgs is shown so
                        // the page is not left blank behind the loading view.
                        if (textView != null && !TextUtils.isEmpty(title)) {
                            textView.setText("" + title);
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                    emptyView.showLoading(new Runnable() {
                        @Override
                        public void run() {
                            requestChannels();
                        }
                    });
                }
            } else {
                emptyView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestChannels();
                    }
                });
            }
    }

    /**
     * Only onPageSelected does work. Exceptions there, for example before channels is filled, are
     * swallowed.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            try {
                tabIndicator.refreshTabs();
                EventCenter.getInstance().postEventWithData(EventId.ON_INFO_CHANNEL_CHANGED, position);
                Channel channel = channels.get(position);
                if (channel != null) {
                    // Storing the server's lastUpdate for this channel clears its update dot:
                    // mapPosition shows the dot only when the server value is newer than the
                    // stored one.
                    if (channel.lastUpdate > 0) {
                        MmkvPrefs.getDefault().putLongSync("CHANNEL_LAST_UPDAT_" + channel.channelId,
                                channel.lastUpdate);
                    }

                    StatisticsReporter2.reportChannel(channel.channelId, channel.channelName);
                    StatisticsReporter2.reportChannelName(channel.channelId, channel.channelName);
                }
                if (position >= 0 && position < channels.size()) {
                    long channelId = channels.get(position).channelId;
                    Properties properties = new Properties();
                    properties.put("tabGameId", channels.get(position).gameId);
                    properties.put("channelId", channels.get(position).channelId);
                    GameStat.reportEventWithProperties("540", "22696", properties);
                    // Stores the selected channel id for restoreLastChannel on a later load.
                    MmkvPrefs.getDefault().putLongSync(getTabIndexKey(), channelId);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Feeds the pager from the shared channels list and maps positions to update-dot drawables for
     * the indicator. getItemPosition returns POSITION_NONE, so ViewPager treats every page as
     * changed on each notifyDataSetChanged.
     */
    class ChannelPagerAdapter extends FixedSubPageAdapter implements PositionMapper {
        /**
         * Maps boxed channel ids to the fragment most recently created for that id.
         * notifyDataSetChanged uses it to push updated Channel data into live pages.
         */
        private Map channelFragments;

        @SuppressLint("UseSparseArrays")
        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
            channelFragments = new HashMap();
        }

        /**
         * The position received is 1-based, since getItem passes position + 1. The instanceof
         * checks run in order, so the first matching fragment type decides which arguments are
         * set, and other types get none.
         */
        private void bindFragmentArguments(Fragment f, Channel channel, int position) {
            if (f instanceof InformationFragment || f instanceof ColumnInfoFragment) {
                Bundle bundle = new Bundle();
                bundle.putInt("modId", modId);
                bundle.putInt("eventId", requestType);
                bundle.putParcelable("channel", channel);
                bundle.putInt("pos1", position);
                bundle.putLong("roleId", roleId);
                bundle.putLong("channelId", channel.channelId);
                // InformationFragment and ColumnInfoFragment pages decide lazy loading from the
                // context checker. Route pages use a separate flag further down.
                bundle.putBoolean("enableLazyLoad", InformationHooks.getContextChecker().canOpenInfo(getContext()));
                f.setArguments(bundle);
                if (f instanceof InformationFragment) {
                    ((InformationFragment) f).addPager(viewPager);
                }
            } else if (f instanceof SubInfoFragment) {
                ((SubInfoFragment) f).setChannel(channel);
                ((SubInfoFragment) f).setSceneId(InfoFragment.this.position);
                ((SubInfoFragment) f).setPos1(position);
                Bundle bundle = new Bundle();
                bundle.putLong("channelId", channel.channelId);
                ((SubInfoFragment) f).setArguments(bundle);
                ((SubInfoFragment) f).setParentPager(viewPager);
            } else if (PageRouter.isRouteFragment(AppContextHolder.getContext(), f)) {
                // 不是标准频道,从路由里面创建出来
                int gameId = gameItem != null ? gameItem.f_gameId : 0;
                Bundle bundle = InformationHooks.getWebDelegate()
                        .createBundle(gameId, channel.channelName, channel.urlType, channel.url, (BaseContentFragment) f);
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putBoolean("isInViewPager", true);
                bundle.putLong("channelId", channel.channelId);
                bundle.putBoolean("enableLazyLoad", InformationHooks.getContextChecker().canOpenDetail(getContext()));
                f.setArguments(bundle);
            } else if (f instanceof LeagueFragment) {
                LeagueFragment leagueFragment = (LeagueFragment) f;
                Bundle b = new Bundle();
                // League pages receive their data as raw strings from the channel, with no extra
                // parsing here.
                b.putString("league_item", channel.param);
                b.putString("eventTitle", channel.eventTitle);
                b.putString("eventUrl", channel.eventUrl);
                b.putLong("channelId", channel.channelId);
                leagueFragment.setArguments(b);
            }
        }

        /**
         * Returns the update-dot drawable only when both timestamps are positive and the server's
         * is newer; otherwise it returns 0, meaning no badge. For example, server 200 against
         * stored 150 gives the dot, and a channel never stored gives 0.
         */
        @Override
        public int mapPosition(int position) {
            Channel channel = channels.get(position);
            long localLastUpdate = MmkvPrefs.getDefault().getLong2("CHANNEL_LAST_UPDAT_" + channel.channelId);
            if (channel.lastUpdate > 0 && localLastUpdate > 0 && channel.lastUpdate > localLastUpdate) {
                return InfoDrawableIds.channelUpdateDot;
            }
            return 0;
        }

        /**
         * A NullPointerException from the base finishUpdate is caught and printed so the pager
         * transaction does not crash the app.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        /**
         * Builds a new fragment for the channel through InfoFragmentFactory, binds its arguments
         * with a 1-based position and records it by channel id.
         */
        @Override
        public Fragment getItem(int position) {
            Channel channel = channels.get(position);
            Fragment f = InfoFragmentFactory.createFragment(channel, entrySource);
            bindFragmentArguments(f, channel, position + 1);
            channelFragments.put(channel.channelId, f);
            TLog.d(TAG, "getItem position=" + position +
                    " channel:" + channel.channelId + " " + channel.channelName + " subChannels:" + channel.getSubChannelText() + " hashCode:" + f.hashCode());
            return f;
        }

        @Override
        public int getItemPosition(Object object) {
            TLog.d("InformationFragmentAdapter", "getItemPosition: object=" + object);
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Channel channel = channels.get(position);
            return channel.channelName;
        }

        /**
         * Wraps the channel so the adapter can identify a page by its channel.
         */
        @Override
        public ChannelWrapper getItemIdentity(int position) {
            return new ChannelWrapper(channels.get(position));
        }

        /**
         * After the base refresh, hands each channel's new data to the already-added fragment
         * recorded for its id. Fragments that are not added, or whose ids are no longer in the
         * list, are left alone. League pages update their data and reload; ColumnInfoFragment
         * pages only reload.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            for (Channel channel : channels) {
                Fragment fragment = (Fragment) channelFragments.get(channel.channelId);
                if (fragment != null && fragment.isAdded()) {
                    if (fragment instanceof InformationFragment) {
                        ((InformationFragment) fragment).setChannel(channel);
                    } else if (fragment instanceof SubInfoFragment) {
                        ((SubInfoFragment) fragment).updateChannel(channel);
                    } else if (PageRouter.isRouteFragment(AppContextHolder.getContext(), fragment)) {
                        InformationHooks.getWebDelegate().onFragmentAttached(fragment);
                    } else if (fragment instanceof LeagueFragment) {
                        LeagueFragment leagueFragment = (LeagueFragment) fragment;
                        leagueFragment.updateLeagueData(channel.param, channel.eventTitle, channel.eventUrl);
                        leagueFragment.loadData();
                    } else if (fragment instanceof ColumnInfoFragment) {
                        ((ColumnInfoFragment) fragment).loadData();
                    }
                }
            }
        }
    }
}
