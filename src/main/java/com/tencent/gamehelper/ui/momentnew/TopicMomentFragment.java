/*
 * Shows a topic detail screen: a header with cover, description and counters, and below it a tab
 * pager with one feed per tag returned by the server. onCreateView reads the topicname/topicid
 * arguments, binds views, sets up the app bar, pager and indicator, then sends a
 * TopicMomentListScene. topicListListener copies the response into the fields on the UI thread,
 * calls loadData to render the header, and only then replaces tagList and notifies the adapter and
 * indicator. TopicPagerAdapter reads tagList, topicName and gameId from this fragment, so they are
 * shared state. App bar offset changes drive swipe-refresh enablement, the title bar swap and the
 * scroll-to-top button, and feed-added events jump to a matching tab.
 */
package com.tencent.gamehelper.ui.momentnew;

import android.app.Activity;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DimenIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.IntegerIds;
import com.tencent.gamehelper.biz.moment.LayoutIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.TopicMomentListScene;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.transfer.TransferFragmentFactory;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.FocusMomentFragment;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.MomentExposureReporter;
import com.tencent.gamehelper.ui.moment2.recycler.FlatRecyclerView;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.DrawEndTextView;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.skin.SkinSwipeRefreshLayout;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header strings start at "0" or empty and are shown as-is until the tag request answers and
 * loadData runs; all view fields are bound in onCreateView before any callback can touch them.
 */
public class TopicMomentFragment extends MomentBaseFragment {

    private ParentViewPager viewPager;
    private TopicPagerAdapter topicPagerAdapter;
    private String backgroundUrl;
    /**
     * Backing list for the pager: the adapter's count and titles come straight from it, so it is
     * only replaced in the response handler, immediately followed by notifyDataSetChanged.
     */
    private List<TopicTag> tagList = new ArrayList<TopicTag>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private CenterTabPageIndicator tabIndicator;
    private int gameId;
    private TextView subtitleText;
    private TextView sideBarText;
    private TextView topicTagText;
    private TextView gameTypeText;
    private DrawEndTextView descriptionView;
    /**
     * An argument value takes priority; the server's topic name fills it only while it is still
     * empty.
     */
    private String topicName = "";
    private String topicDesc;
    private String commentCount = "0";
    private String userCount = "0";
    private ImageView coverImage;
    private View headerView;
    private TextView headerTitleText;
    private View sideBarView;
    private TextView sideBarTitleText;
    private String gameName;
    /**
     * Read from a long argument and narrowed to int.
     */
    private int topicId;
    private TextView discussHintText;
    private View activityTitleBar;
    private TextView activityTitleText;
    /**
     * Holds the per-user, per-tag string read from MmkvPrefs on each page selection.
     */
    private String cacheKey;
    private AppBarLayout appBarLayout;
    private View headerView5;
    private View headerLayout;
    private View bottomContainer;
    private View placeholderView;
    private TextView dayViewText;
    private TextView viewCountText;
    private TextView commentCountText;
    private View descriptionLayout;
    private boolean tagVisible = true;
    private String dayViewCount = "0";
    private String viewCount = "0";
    private View scrollTopButton;

    /**
     * The handler is tied to this fragment as owner, and only ON_STG_FEED_ITEM_ADD is routed to
     * onFeedItemAdded.
     */
    private void registerEvents() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_FEED_ITEM_ADD)
                .addEventIdHandler((eventId, data) -> onFeedItemAdded((EventId) eventId, data));
    }

    /**
     * Without a current game no request is sent, so tags stay empty and the header keeps its
     * defaults.
     */
    private void requestTopicTags() {
        GameItem curGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (curGameItem == null) {
            return;
        }

        // Sends the current game id, the user id and topicId; the two zero longs, the empty string
        // and 100 are passed as fixed values.
        BaseNetScene topicMomentListScene = new TopicMomentListScene(curGameItem.f_gameId, AccountManager.getUserIdAsLong(), topicId, 0L, 0L, "", 100);
        // The callback is set before sending so the response always reaches topicListListener.
        topicMomentListScene.setCallback(topicListListener);
        EventDispatcher.getInstance().sendWithPriority(topicMomentListScene);
    }

    /**
     * Binds the discussion hint and makes the create button open the moment composer of the focus
     * tab and log a stat event.
     */
    private void initCreateButton(View rootView) {
        discussHintText = rootView.findViewById(MomentResIds.topicDiscussHint);
        rootView.findViewById(MomentResIds.topicCreateButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // focusFragment is only set once a TopicFocusMomentFragment has become the primary
                // page, so it can be null before then and the composer is simply not opened.
                TopicFocusMomentFragment focusFragment = topicPagerAdapter.getFocusFragment();
                if (focusFragment != null) {
                    focusFragment.openSubmitMoment();
                }

                Properties props = new Properties();
                // Concatenating with "" turns a null name into the text "null", because
                // Properties, being a Hashtable, rejects null values.
                props.put("clename", "" + topicName);
                GameStat.reportEventWithProperties("430", "92016", props);
            }
        });
    }

    /**
     * Only posts whose publishSource is "topic" move the pager, to the first tag whose name equals
     * the fixed label; with tags [A, label] it selects index 1, and with no match nothing changes.
     * Returns null to satisfy the Unit-returning handler.
     */
    private Unit onFeedItemAdded(EventId eventId, Object data) {
        switch (eventId) {
            case ON_STG_FEED_ITEM_ADD:
                if (data instanceof FeedItem) {
                    FeedItem feedItem = (FeedItem) data;
                    if ("topic".equals(feedItem.publishSource)) {
                        for (int i = 0; i < tagList.size(); i++) {
                            if ("最新".equals(tagList.get(i).tagName)) {
                                viewPager.setCurrentItem(i);
                                break;
                            }
                        }
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Treats the header as collapsed once the scroll offset reaches header height minus title bar
     * height, e.g. 200px and 56px give 144, so an offset of -150 counts as collapsed.
     */
    private boolean isHeaderCollapsed(int verticalOffset) {
        float headerHeight = appBarLayout.getContext().getResources().getDimension(
                DimenIds.topicHeaderHeight);
        float toolbarHeight = appBarLayout.getContext().getResources().getDimension(
                DimenIds.topicTitleBarHeight);
        float collapseThreshold = headerHeight - toolbarHeight;

        boolean offsetMatch = Math.abs(verticalOffset) >= collapseThreshold;

        // A total scroll range between 0 and 48dp also counts as collapsed whatever the offset, so
        // a short header shows the compact title bar at once.
        boolean heightMatch = appBarLayout.getTotalScrollRange() >= 0
                && appBarLayout.getTotalScrollRange() <= DensityUtils.dpToPx(getContext(), 48f);

        return offsetMatch || heightMatch;
    }

    /**
     * Only acts under the isCFIP check and when the topic's game differs from the current sub
     * game; the three known game ids get a tag and side bar label, any other id hides both views.
     */
    private void updateCfTag() {
        if (GameManager.isCFIP()) {
            if (topicTagText == null) {
                return;
            }

            if (AccountMgr.getInstance().getCurrentSubGameId() == gameId) {
                return;
            }

            tagVisible = false;

            String tagText = "";
            String sideBarText = "";
            if (gameId == 10011) {
                tagText = "CF话题";
                sideBarText = "CF";
            } else if (gameId == 20003) {
                tagText = "CFM话题";
                sideBarText = "CFM";
            } else if (gameId == 10038) {
                tagText = "CFHD话题";
                sideBarText = "CFHD";
            }

            if (!TextUtils.isEmpty(tagText)) {
                topicTagText.setText(tagText);
                topicTagText.setVisibility(View.VISIBLE);
                // A local variable shadows the field, so this. is needed to reach the side bar
                // TextView.
                this.sideBarText.setText(sideBarText);
                this.sideBarText.setVisibility(View.VISIBLE);
            } else {
                topicTagText.setVisibility(View.GONE);
                this.sideBarText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts are shown as the raw strings from the response; userCount is placed into the
     * discussion hint text.
     */
    private void updateCounts() {
        dayViewText.setText(dayViewCount);
        viewCountText.setText(viewCount);
        commentCountText.setText(commentCount);
        discussHintText.setText(String.format("和%s人一起讨论吧～", userCount));
    }

    /**
     * Logs one page-view event carrying the topic name, sent once per onCreateView.
     */
    private void reportPageView() {
        Properties props = new Properties();
        props.put("clename", "" + topicName);
        GameStat.reportEventWithProperties("430", "92018", props);
    }

    /**
     * Only stops the refreshing state of the current tab's list; the bounds check covers an empty
     * tagList, where getCurrentItem is 0 but the count is 0.
     */
    private void refreshCurrentTab() {
        int currentPosition = viewPager.getCurrentItem();
        if (currentPosition >= 0 && currentPosition < topicPagerAdapter.getCount()) {
            // The cached reference is weak, so it can be null if the page was never created or has
            // been collected.
            Fragment fragment = topicPagerAdapter.getCachedFragment(currentPosition);
            if (fragment != null && fragment instanceof FocusMomentFragment) {
                FocusMomentFragment focusMomentFragment = (FocusMomentFragment) fragment;
                FlatRecyclerView recyclerView = focusMomentFragment.getRecyclerView();
                if (recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Response handler for the tag request; UI work is posted with runOnUiThread and skipped
     * entirely if the activity is gone or finishing.
     */
    private SceneResultListener topicListListener = new SceneResultListener() {
        @Override
        public void onNetEnd(final int type, final int code, final String desc, final JSONObject response, final Object extra) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success requires both type and code to be 0; otherwise only the server
                        // description is toasted.
                        if (type == 0 && code == 0) {
                            try {
                                // getJSONObject throws if "data" is missing, which lands in the
                                // catch and leaves tags and header unchanged; the opt calls below
                                // tolerate absent keys.
                                JSONObject dataObject = response.getJSONObject("data");

                                JSONArray tags = dataObject.optJSONArray("tags");
                                List<TopicTag> topicTags = new ArrayList<TopicTag>();
                                if (tags != null) {
                                    for (int i = 0; i < tags.length(); i++) {
                                        // A non-object element throws and aborts the whole parse
                                        // before tagList is touched, so a bad response never
                                        // leaves a half-filled list.
                                        JSONObject tagObject = tags.getJSONObject(i);
                                        TopicTag topicTag = new TopicTag(tagObject);
                                        // Tags are stamped with the topicName known at this point,
                                        // before topicInfo is read, so createFragment can pass it
                                        // to each page.
                                        topicTag.topicId = topicId;
                                        topicTag.topicName = topicName;
                                        topicTags.add(topicTag);
                                    }
                                }

                                JSONObject topicInfoObject = dataObject.optJSONObject("topicInfo");
                                if (topicInfoObject != null) {
                                    backgroundUrl = topicInfoObject.optString("background");
                                    String name = topicInfoObject.optString("name");
                                    if (TextUtils.isEmpty(topicName)) {
                                        topicName = name;
                                    }
                                    topicDesc = topicInfoObject.optString("desc");
                                    gameId = topicInfoObject.optInt("gameId");
                                    gameName = topicInfoObject.optString("gameName");
                                    // Missing counters fall back to "0" so updateCounts never
                                    // shows an empty value.
                                    commentCount = topicInfoObject.optString("allCommentNum", "0");
                                    userCount = topicInfoObject.optString("allUserNum", "0");
                                    dayViewCount = topicInfoObject.optString("dayViewNum", "0");
                                    viewCount = topicInfoObject.optString("viewNum", "0");
                                }

                                // Renders the header from the fields just set; it runs before the
                                // tag swap so header and counts appear even if the tag list stays
                                // empty.
                                loadData();

                                // The same list instance is cleared and refilled, and the adapter
                                // is notified before the indicator so the indicator reads the new
                                // count.
                                tagList.clear();
                                tagList.addAll(topicTags);
                                topicPagerAdapter.notifyDataSetChanged();
                                tabIndicator.notifyDataSetChanged();

                                // With zero or one tag the indicator is hidden; nothing in this
                                // class makes it visible again.
                                if (tagList.size() <= 1) {
                                    tabIndicator.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(desc);
                        }
                    }
                });
            }
            // Posted whatever the outcome or activity state, so the pull-to-refresh spinner never
            // stays stuck after a response.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the root element are not attached.
        View rootView = inflater.inflate(LayoutIds.fragmentTopicMoment, null);

        // 获取参数
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            // Argument keys are topicname and topicid; missing values give an empty name and id 0.
            topicName = bundle.getString("topicname", "");
            topicId = (int) bundle.getLong("topicid", 0);
        }

        headerView = rootView.findViewById(MomentResIds.topicHeader);
        coverImage = rootView.findViewById(MomentResIds.topicCover);
        headerTitleText = rootView.findViewById(MomentResIds.topicHeaderTitle);
        subtitleText = rootView.findViewById(MomentResIds.topicHeaderSubtitle);

        sideBarView = rootView.findViewById(MomentResIds.topicTitleBar);
        sideBarTitleText = sideBarView.findViewById(MomentResIds.topicTitleBarName);
        sideBarTitleText.setText(topicName);

        sideBarText = sideBarView.findViewById(MomentResIds.topicTitleBarGameTag);
        sideBarText.setBackgroundResource(DrawableIds.gameTagBackground);
        gameTypeText = rootView.findViewById(MomentResIds.topicGameType);
        topicTagText = rootView.findViewById(MomentResIds.topicGameTag);
        descriptionView = rootView.findViewById(MomentResIds.topicDescription);

        // Gather-type games show 4 collapsed lines and have the description expand once drawing
        // ends, with the header title hidden; other games allow 100 lines and hide the game tags.
        if (GameManager.isCFTypeGatherGame()) {
            descriptionView.setOnDrawEndListener(new DrawEndTextView.OnDrawEndListener() {
                @Override
                public void onDrawEnd() {
                    descriptionView.setExpanded(true);
                }
            });
            gameTypeText.setVisibility(View.GONE);
            descriptionView.setCollapsedLines(4);
            headerTitleText.setVisibility(View.GONE);
        } else {
            headerTitleText.setVisibility(View.VISIBLE);
            gameTypeText.setVisibility(View.GONE);
            topicTagText.setVisibility(View.GONE);
            descriptionView.setCollapsedLines(100);
        }

        sideBarView.findViewById(MomentResIds.topicTitleBarExtra).setVisibility(View.GONE);
        swipeRefreshLayout = rootView.findViewById(MomentResIds.topicSwipeRefresh);
        // Pulling only resets the current tab and this layout's spinner; it does not re-request
        // the tag list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCurrentTab();
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
        if (swipeRefreshLayout instanceof SkinSwipeRefreshLayout) {
            ((SkinSwipeRefreshLayout) swipeRefreshLayout).setInterceptEnabled(true);
        }

        // 获取活动标题栏
        activityTitleBar = getActivity().findViewById(MomentResIds.activityTitleBar);
        activityTitleText = getActivity().findViewById(MomentResIds.activityTitleText);

        if (activityTitleText != null) {
            // Falls back to a fixed title when no topic name was passed.
            activityTitleText.setText(TextUtils.isEmpty(topicName) ? "话题详情" : topicName);
        }

        appBarLayout = rootView.findViewById(MomentResIds.topicAppBar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.d("onOffsetChanged", "onOffsetChanged verticalOffset=" + verticalOffset);
                // Pull-to-refresh is only enabled while the app bar is fully expanded, so a pull
                // cannot compete with collapsing the header.
                if (verticalOffset >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }

                // When collapsed the fragment's own title bar replaces the activity title and the
                // scroll-top button is re-evaluated.
                if (isHeaderCollapsed(verticalOffset)) {
                    // 折叠时显示标题
                    if (sideBarView.getVisibility() != View.VISIBLE) {
                        sideBarView.setVisibility(View.VISIBLE);
                    }
                    activityTitleBar.setSelected(false);
                    activityTitleText.setVisibility(View.GONE);
                    // 折叠状态下的滚动处理
                    updateScrollTopButton(verticalOffset);
                } else {
                    // 展开时的处理
                    if (!TextUtils.isEmpty(backgroundUrl)) {
                        if (sideBarView.getVisibility() != View.GONE) {
                            sideBarView.setVisibility(View.GONE);
                        }
                        activityTitleBar.setSelected(true);
                        activityTitleText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        viewPager = rootView.findViewById(MomentResIds.topicViewPager);
        tabIndicator = rootView.findViewById(MomentResIds.topicTabIndicator);
        // Default text sizes are set first and then overridden for gather-type games; the NZ block
        // runs last, so its bold setting wins if both apply.
        tabIndicator.setTabStyle(GameManager.isCFTypeGatherGame() ? IntegerIds.cfTabStyle : IntegerIds.defaultTabStyle);
        tabIndicator.setNormalTextSize(getResources().getDimensionPixelSize(DimenIds.tabTextSize));
        tabIndicator.setSelectTextSize(getResources().getDimensionPixelSize(DimenIds.tabTextSize));
        if (GameManager.isCFTypeGatherGame()) {
            tabIndicator.setNormalTextSize(getResources().getDimensionPixelSize(DimenIds.cfTabNormalTextSize));
            tabIndicator.setSelectTextSize(getResources().getDimensionPixelSize(DimenIds.cfTabSelectTextSize));
            tabIndicator.setSelectedTextBold(true);
            tabIndicator.setBackgroundResource(ColorIds.cfTabBackground);
        }
        if (GameManager.isNZIP()) {
            tabIndicator.setSelectedTextBold(false);
            tabIndicator.setNormalTextColor(getResources().getColor(ColorIds.nzTabTextColor));
        }
        // The adapter receives the swipe layout so each feed page can drive the shared refresh
        // indicator.
        topicPagerAdapter = new TopicPagerAdapter(getChildFragmentManager(), swipeRefreshLayout);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(topicPagerAdapter);
        tabIndicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 暂停视频
                EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_VIDEO_PAUSE, 0L);

                GameStat.reportEvent("600", "23437");

                // Guards against positions beyond tagList, which can occur while the list is still
                // empty.
                if (position < tagList.size()) {
                    TopicTag topicTag = tagList.get(position);
                    if (topicTag == null) {
                        return;
                    }

                    int tabId = topicTag.tagId;
                    // Builds "userId_tagId", e.g. user 123 and tag 5 give "123_5", and hands the
                    // stored value to setCacheKey.
                    String key = String.format("%d_%d",
                            AccountManager.getUserIdAsLong(), tabId);
                    String cacheKey = MmkvPrefs.getDefault().getString(key);
                    setCacheKey(cacheKey, tabId);

                    // 上报
                    Properties properties = new Properties();
                    properties.put("clename", "" + topicName);
                    properties.put("name", "" + topicTag.tagName);
                    GameStat.reportEventWithProperties("430", "92015", properties);
                }

                // 切换到非动态列表tab时隐藏回到顶部按钮
                if (!(topicPagerAdapter.getCurrentFragment() instanceof TopicFocusMomentFragment)) {
                    scrollTopButton.setVisibility(View.GONE);
                }
            }
        });

        // 参数中可指定初始选中的tab
        if (bundle != null) {
            // An optional tabIndex argument picks the first selected tab, default 0.
            int tabIndex = bundle.getInt("tabIndex", 0);
            tabIndicator.selectTab(tabIndex);
        }

        headerView5 = rootView.findViewById(MomentResIds.topicHeaderContainer);
        headerLayout = rootView.findViewById(MomentResIds.topicHeaderLayout);
        bottomContainer = rootView.findViewById(MomentResIds.topicBottomContainer);
        placeholderView = rootView.findViewById(MomentResIds.topicPlaceholder);
        dayViewText = rootView.findViewById(MomentResIds.topicDayViewCount);
        viewCountText = rootView.findViewById(MomentResIds.topicViewCount);
        commentCountText = rootView.findViewById(MomentResIds.topicCommentCount);
        descriptionLayout = rootView.findViewById(MomentResIds.topicDescriptionLayout);

        scrollTopButton = rootView.findViewById(MomentResIds.topicScrollTop);

        initCreateButton(rootView);
        setupScrollTopButton();
        StatusBarUtil.adjustViewsForStatusBar(getContext(), rootView.findViewById(MomentResIds.topicTitleBar),
                rootView.findViewById(MomentResIds.topicStatusBarSpace));

        // 有状态栏高度时，按状态栏高度调整头部最小高度
        if (StatusBarUtil.hasStatusBarHeightResource(getContext())) {
            // The minimum header height is status bar height plus 56dp, e.g. 63px plus 168px at
            // density 3 gives 231px.
            int minHeight = StatusBarUtil.getStatusBarHeight() + DensityUtils.dpToPx(getContext(), 56f);
            headerView5.setMinimumHeight(minHeight);
            placeholderView.setMinimumHeight(minHeight);
        }

        // 得到标签列表
        requestTopicTags();
        registerEvents();

        // 上报
        reportPageView();

        return rootView;
    }

    @Override
    public MomentExposureReporter createDataLoader() {
        return null;
    }

    /**
     * Called after the response fields are set. A backgroundUrl of at least 10 characters selects
     * cover mode with full header and description; otherwise a placeholder is shown, the side bar
     * forced visible and the description shown only if non-empty.
     */
    @Override
    public void loadData() {
        if (!TextUtils.isEmpty(backgroundUrl) && backgroundUrl.length() >= 10) {
            headerView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
            descriptionLayout.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(backgroundUrl, coverImage);
            headerTitleText.setText(topicName);
            descriptionView.setContentText(topicDesc);
            sideBarTitleText.setText(topicName);
            gameTypeText.setText(topicName);
        } else {
            headerView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
            if (sideBarView.getVisibility() != View.VISIBLE) {
                sideBarView.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(topicDesc)) {
                descriptionLayout.setVisibility(View.VISIBLE);
                descriptionView.setContentText(topicDesc);
            } else {
                descriptionLayout.setVisibility(View.GONE);
            }
        }

        updateCounts();
        updateCfTag();
    }

    /**
     * Stores the key and reads the current pager position, so it must only run after onCreateView
     * has bound viewPager.
     */
    public void setCacheKey(String cacheKey, int tagId) {
        this.cacheKey = cacheKey;
        int position = viewPager.getCurrentItem();
        int curTagId = 0;
        if (position < tagList.size()) {
            TopicTag topicTag = tagList.get(position);
            curTagId = topicTag.tagId;
        }
    }

    /**
     * One tab as parsed from the response; a null object leaves tagId 0 and the strings null, and
     * missing keys give 0 or "".
     */
    public static final class TopicTag {
        public String tagName;
        public String h5Url;
        public int tagId;
        public int topicId;
        public String topicName;

        public TopicTag(JSONObject object) {
            if (object != null) {
                tagId = object.optInt("tagId");
                tagName = object.optString("name");
                h5Url = object.optString("h5Url");
            }
        }
    }

    /**
     * Inner adapter that reads tagList, topicName and gameId from the enclosing fragment and
     * remembers created pages by position.
     */
    class TopicPagerAdapter extends FragmentStatePagerAdapter {

        private BaseContentFragment currentFragment;
        private TopicFocusMomentFragment focusFragment;
        private SwipeRefreshLayout refreshLayout;
        /**
         * Position to weak fragment map, so cached pages can still be collected.
         */
        private Map<Integer, WeakReference<BaseContentFragment>> fragmentCache = new HashMap<>();

        public TopicPagerAdapter(FragmentManager fm, SwipeRefreshLayout refreshLayout) {
            super(fm);
            this.refreshLayout = refreshLayout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);

            TLog.i(TopicMomentFragment.TAG, "destroyitem, position:" + position + ", obj:" + object);
        }

        @Override
        public int getCount() {
            return tagList.size();
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which the wholesale
         * tagList replacement relies on.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            WeakReference<BaseContentFragment> weakFragment = null;
            BaseContentFragment fragment = null;
            if (fragmentCache.containsKey(position)) {
                weakFragment = fragmentCache.get(position);
                if (weakFragment != null) {
                    fragment = weakFragment.get();
                    if (fragment != null && fragment.isAdded()) {
                        fragment = createFragment(position);
                    }
                }
            }
            return fragment == null ? createFragment(position) : fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tagList directly, so positions must be below its size.
            return tagList.get(position).tagName;
        }

        /**
         * Tag id 1006 gets a fragment from TransferFragmentFactory built from the tag's h5Url and
         * code 1001. Every other tag gets a TopicFocusMomentFragment whose "tagId" argument
         * carries the topic id and "tagIdtag" the tag id. Each non-null result overwrites the
         * cache entry for its position.
         */
        public BaseContentFragment createFragment(int position) {
            TopicTag topicTag = tagList.get(position);
            BaseContentFragment fragment = null;
            if (topicTag.tagId == 1006) {
                TransferFragmentFactory.TransferInfo info = new TransferFragmentFactory.TransferInfo();
                info.name = topicTag.h5Url;
                info.code = 1001;
                fragment = TransferFragmentFactory.resolveFragment(info);
            } else {
                fragment = new TopicFocusMomentFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("tagId", topicTag.topicId);
                bundle.putInt("tagIdtag", topicTag.tagId);
                bundle.putInt("tagType", 5);
                bundle.putString("topic", topicName);
                bundle.putInt("curtopicgameid", gameId);
                bundle.putInt("momentincometype", 5);
                bundle.putString("tagName", topicTag.tagName);
                fragment.setArguments(bundle);
                ((TopicFocusMomentFragment) fragment).setPullRefreshLayout(refreshLayout);
            }

            if (fragment != null) {
                WeakReference<BaseContentFragment> reference = new WeakReference<>((BaseContentFragment) fragment);
                fragmentCache.put(position, reference);
            }
            return fragment;
        }

        public TopicFocusMomentFragment getFocusFragment() {
            return focusFragment;
        }

        public BaseContentFragment getCurrentFragment() {
            return currentFragment;
        }

        /**
         * Returns null when the position was never created or its fragment has been collected.
         */
        public Fragment getCachedFragment(int position) {
            if (fragmentCache.containsKey(position)) {
                WeakReference<BaseContentFragment> weakFragment = fragmentCache.get(position);
                if (weakFragment != null) {
                    return weakFragment.get();
                }
            }
            return null;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // Assumes every page is a BaseContentFragment; focusFragment keeps the last focus page
            // even after a different page type becomes primary.
            currentFragment = (BaseContentFragment) object;
            if (object instanceof TopicFocusMomentFragment) {
                focusFragment = (TopicFocusMomentFragment) object;
            }
        }
    }

    /**
     * Tag used by destroyItem's log.
     */
    private static final String TAG = "TopicMomentFragment";

    /**
     * Tapping scrolls the current feed's list to the top and re-expands the app bar with
     * animation; it does nothing on non-feed tabs.
     */
    private void setupScrollTopButton() {
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseContentFragment currentFragment = topicPagerAdapter.getCurrentFragment();
                if (currentFragment instanceof TopicFocusMomentFragment) {
                    TopicFocusMomentFragment focusFragment = (TopicFocusMomentFragment) currentFragment;

                    focusFragment.getRecyclerView().scrollToPosition(0);
                    appBarLayout.setExpanded(true, true);
                }
            }
        });
    }

    private void updateScrollTopButton(int verticalOffset) {
        // Range is header container height minus side bar height; with 500 and 150 it is 350, so
        // offset -346 shows the button on a feed tab (346 ≥ 345) and -300 hides it (300 < 355).
        int totalScrollRange = headerView5.getHeight() - sideBarView.getHeight();
        int absOffset = Math.abs(verticalOffset);

        // 头部接近完全折叠时显示按钮，并且只在TopicFocusMomentFragment中显示
        if (absOffset >= totalScrollRange - 5 && topicPagerAdapter.getCurrentFragment() instanceof TopicFocusMomentFragment) {
            scrollTopButton.setVisibility(View.VISIBLE);
        } else if (absOffset < totalScrollRange + 5) {
            scrollTopButton.setVisibility(View.GONE);
        }
    }
}
