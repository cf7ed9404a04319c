/*
 * Shows a paged, pull-to-refresh list of friends' moments and keeps it in step with feed events
 * posted through EventCenter. setupLazyView registers the event handlers, reads the tag and header
 * arguments, builds the ContextWrapper and then calls initView, which wires the list, adapter,
 * header, scroll listener and exposure reporter. handleEvent patches single feed items in the
 * adapter, and it hands every view change to the small Runnable classes on the UI thread.
 * pagerListener is shared by the list loader and those Runnables to switch between the empty
 * placeholder and the normal header. The title-bar flag and the wrapper are saved and restored
 * across recreation.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.NumberUtils2;
import com.tencent.common.log.TLog;
import com.tencent.common.util.LogUtil;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MiscIds;
import com.tencent.gamehelper.biz.moment.MomentLayoutRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedItemFlutterEventHelper;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.personcenter.ContentViewProvider;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.listener.MomentSelectionListener;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.pagerlistview.LoadCallback;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import java.util.Map;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * Fragment for the friends' moment feed, which also exposes its list as the content and scroll
 * view for the host.
 */
public class FriendMomentFragment extends MomentBaseFragment implements View.OnClickListener, MomentSelectionListener, ContentViewProvider, MomentMainFragment.DoubleTapListener {

    private static final String TAG = "FriendMomentFragment";
    FeedPageListView feedList;
    private MomentFeedAdapter feedAdapter;
    private MomentHeaderLayout topHeader;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * True while the empty placeholder is shown; ON_MOMENT_LIST_STATE reads it to keep tv_right
     * hidden.
     */
    private boolean headerVisible;
    private MomentHeaderView shareHelper;
    private View emptyView;
    protected String suggestText;

    /**
     * One-shot flag, so reportVisibleRange sends at most one range per fragment instance.
     */
    private boolean hasReported;
    /**
     * 1 selects the MomentHeaderLayout header; any other value uses the inflated empty-state
     * header.
     */
    private int headType;
    protected long tagId;
    protected int tagType;

    private FragmentOptions options;

    /**
     * Sends the first visible range only once, and only when the fragment is visible and the
     * adapter already has items; any earlier call is dropped without setting the flag.
     */
    private void reportVisibleRange(int first, int count) {
        if (!hasReported && getUserVisibleHint() && feedAdapter != null && feedAdapter.getCount() > 0) {
            hasReported = true;
            if (dataLoader != null) {
                dataLoader.setVisibleRange(first, count);
            }
        }
    }

    public static class FragmentOptions {
        public boolean hideTitleBar;
    }

    /**
     * The default options keep the title bar visible unless setOptions or a saved state changes
     * them.
     */
    public FriendMomentFragment() {
        options = new FragmentOptions();
        hasReported = false;
        headType = 0;
    }

    @Override
    protected boolean isLazyEnabled() {
        // Lazy loading is off, so the base class sets up the view right away.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return MomentLayoutRes.fragment_friend_moment;
    }

    public void setOptions(FragmentOptions options) {
        this.options = options;
    }

    /**
     * Builds the empty-state header with its publish button; it stays hidden until
     * pagerListener.onDataEmpty(true) shows it.
     */
    private void addEmptyHeader() {
        if (getActivity() == null || feedList == null) {
            return;
        }
        View emptyHeader = LayoutInflater.from(getActivity()).inflate(MomentLayoutRes.friend_moment_empty_header, null);
        emptyView = emptyHeader.findViewById(MomentResIds.empty_header_content);
        if (emptyView != null && emptyView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
            // Pushes the placeholder 200dp down from the top of the header when the parent is a
            // RelativeLayout.
            params.topMargin = DisplayUtils.dpToPx(getActivity(), 200.0f);
        }
        emptyHeader.findViewById(MomentResIds.btn_publish).setOnClickListener(v -> onSubmitClick(v));
        emptyView.setVisibility(View.GONE);
        feedList.addHeaderView(emptyHeader);
    }

    /**
     * Needs wrapper to be set already, since both the header and the adapter take it;
     * setupLazyView creates it just before this call.
     */
    private void initView(View view, Bundle savedInstanceState) {
        view.findViewById(MomentResIds.btn_back).setOnClickListener(this);
        View tv_right = view.findViewById(MomentResIds.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        if (options.hideTitleBar) {
            view.findViewById(MomentResIds.title_bar).setVisibility(View.GONE);
            view.findViewById(MomentResIds.title_bar_divider).setVisibility(View.GONE);
        }
        ((ImageView) view.findViewById(MomentResIds.iv_title_right)).setVisibility(View.GONE);
        ((TextView) view.findViewById(MomentResIds.tv_title)).setText(getResources().getString(MomentStringRes.friend_moment_title));

        View toper = view.findViewById(MomentResIds.top_layout);
        if (toper != null) {
            toper.setBackgroundColor(getResources().getColor(ColorIds.top_bg));
        }

        // The header is added below, before setFeedAdapter, because ListView headers are added
        // before an adapter is attached.
        feedList = (FeedPageListView) view.findViewById(MomentResIds.feed_list);
        feedList.setActivity(getActivity());
        applyDivider(feedList);
        if (1 == headType) {
            topHeader = new MomentHeaderLayout(this, wrapper, suggestText);
            feedList.addHeaderView(topHeader.getView());
        } else {
            addEmptyHeader();
        }

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(MomentResIds.swipe_refresh);
        feedAdapter = new MomentFeedAdapter(getActivity(), feedList, wrapper);
        feedList.setRefreshLayout(swipeRefresh);
        feedList.setPageLoader(pagerListener);
        feedList.setFeedAdapter(feedAdapter);
        // Registers this fragment as the selection listener for the wrapper and the list.
        wrapper.setListener(this, feedList); // init listener

        feedList.setExternalScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisibleItem = 0;
            private int lastTop = 0;
            // Movement smaller than the system touch slop is ignored when the scroll direction is
            // judged.
            private int touchSlop = ViewConfiguration.get(FriendMomentFragment.this.getActivity()).getScaledTouchSlop();
            private long lastReportTime;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Also tries the one-shot visible-range report on each scroll callback.
                reportVisibleRange(firstVisibleItem, visibleItemCount);

                if (view.getChildAt(0) != null) {
                    int top = view.getChildAt(0).getTop();
                    // A change of first item gives the direction at once; within the same item,
                    // only a top shift larger than touchSlop counts.
                    if (firstVisibleItem != lastFirstVisibleItem) {
                        if (firstVisibleItem > lastFirstVisibleItem) {
                            LogUtil.verbose(TAG, "1下");
                        } else {
                            LogUtil.verbose(TAG, "1上");
                        }

                        lastTop = top;
                    } else {
                        if (Math.abs(top - lastTop) > touchSlop) {
                            if (top < lastTop) {
                                LogUtil.verbose(TAG, "2下");

                                // lastReportTime is reset on every downward move, so the log needs
                                // more than one second without a downward move; moves at 0ms,
                                // 800ms and 1900ms log only at the first, because each gap is
                                // under 1000ms.
                                if (System.currentTimeMillis() - lastReportTime > 1000L) {
                                    // 每秒钟只上报一次
                                    LogUtil.verbose(TAG, "clickReport");
                                }
                                lastReportTime = System.currentTimeMillis();
                            }
                            lastTop = top;
                        }
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, list positions are turned into feed positions for the
                // exposure reporter.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int headerCount = ((ListView) view).getHeaderViewsCount();
                    int first = view.getFirstVisiblePosition();
                    int last = view.getLastVisiblePosition();
                    if (headerCount > 0) {
                        // Takes header rows out and clamps at zero, e.g. one header with first 0
                        // and last 5 gives first 0 and last 4.
                        first = Math.max(first - headerCount, 0);
                        last = Math.max(last - headerCount, 0);
                    }
                    View sub = view.getChildAt(0);
                    // A first child whose top sits above the list's top is partly cut off, so
                    // counting starts at the next one.
                    if (sub != null && sub.getTop() < 0) {
                        // 第一个子项不可见, 向下累加一个
                        first++;
                    }

                    if (dataLoader != null) {
                        dataLoader.setVisibleRange(first, last);
                    }
                }
            }
        });

        View empty = view.findViewById(MomentResIds.empty_layout);
        if (empty != null) {
            // The "empty" object in the TAB_PARAM JSON argument configures the empty page; a
            // missing or bad JSON leaves it null, and an empty string is passed instead.
            JSONObject emptyPage = null;
            if (getArguments() != null) {
                String tabParam = getArguments().getString("TAB_PARAM");
                try {
                    emptyPage = new JSONObject(tabParam).optJSONObject("empty");
                } catch (Exception e) {
                }
            }
            GalleryMainFragment.bindEmptyView(AppContextHolder.getContext().getString(MomentStringRes.empty_tip),
                    emptyPage != null ? emptyPage.toString() : "", empty.findViewById(MomentResIds.empty_content));
        }

        feedList.getDividerHeight();
        feedList.getDivider();

        // trigger create data loader
        ensureDataLoader();

        TLog.d(TAG, "FriendMomentFragment.initView: ");
    }

    private void onSubmitClick(View view) {
        MomentHeaderView.startSubmitMoment(getActivity());
    }

    /**
     * Dispatches feed events to the adapter; the Unit result is always null. Kinds 2, 3 and 1
     * passed to updateFeedItem go with likes, comments and whole items. Map payloads come from
     * Flutter: momentId is looked up in the adapter and merged by FeedItemFlutterEventHelper, and
     * a null merge result stops the update.
     */
    private Unit handleEvent(EventId id, Object event) {
        switch (id) {
            case ON_STG_FEED_LIKE_MOD: {
                if (getActivity() == null || this.feedAdapter == null) {
                    return null;
                }
                if (event instanceof FeedItem) {
                    FeedItem item = (FeedItem) event;
                    feedAdapter.updateFeedItem(item, 2);
                } else if (event instanceof Map) {
                    Map<String, Object> param = (Map<String, Object>) event;
                    int momentId = NumberUtils2.toInt(param.get("momentId"));
                    FeedItem item = feedAdapter.findFeedById(momentId);
                    FeedItem aggregated = FeedItemFlutterEventHelper.feedFlutterLikeEvent(param, item);
                    if (null == aggregated) {
                        break;
                    }
                    feedAdapter.updateFeedItem(aggregated, 2);
                }
                break;
            }

            case ON_STG_FEED_COMMENT_ADD: {
                if (getActivity() == null || this.feedAdapter == null) {
                    return null;
                }
                FeedItem item;
                if (event instanceof FeedComment) {
                    FeedComment fc = (FeedComment) event;
                    item = fc.feed;
                } else if (event instanceof Map) {
                    Map<String, Object> param = (Map<String, Object>) event;
                    int momentId = NumberUtils2.toInt(param.get("momentId"));
                    item = feedAdapter.findFeedById(momentId);
                    item = FeedItemFlutterEventHelper.feedFlutterAddCommentEvent(param, item);
                    if (null == item) break;
                } else {
                    break;
                }
                if (null != item) {
                    feedAdapter.updateFeedItem(item, 3);
                }
            }
            break;

            case ON_STG_FEED_COMMENT_DEL: {
                if (getActivity() == null || this.feedAdapter == null
                        || !(event instanceof FeedComment || event instanceof Map)) {
                    return null;
                }
                FeedItem item = null;
                if (event instanceof FeedComment) {
                    FeedComment fc = (FeedComment) event;
                    item = fc.feed;
                } else if (event instanceof Map) {
                    Map<String, Object> param = (Map<String, Object>) event;
                    int momentId = NumberUtils2.toInt(param.get("momentId"));
                    item = feedAdapter.findFeedById(momentId);
                    item = FeedItemFlutterEventHelper.feedFlutterDelCommentEvent(param, item);
                    if (null == item) break;
                }

                if (null != item) {
                    feedAdapter.updateFeedItem(item, 3);
                }

                // A count of one or less is treated as empty, and the placeholder is shown on the
                // UI thread.
                if (feedAdapter.getCount() <= 1) {
                    // 需要展示占位
                    getActivity().runOnUiThread(new ShowPlaceholderOnEmptyRunnable(this));
                }
                break;
            }

            // Hides the placeholder and then falls through, with no break, to the next case so the
            // new item also goes through updateFeedItem with kind 1.
            case ON_STG_FEED_ITEM_ADD: {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new HidePlaceholderRunnable(this));

                }
            }
            case ON_STG_FEED_ITEM_MOD: {
                FeedItem item = (FeedItem) event;
                if (getActivity() != null && this.feedAdapter != null) {
                    feedAdapter.updateFeedItem(item, 1);
                }
                break;
            }

            case ON_STG_FEED_ITEM_DEL: {
                if (getActivity() != null && this.feedAdapter != null) {
                    // The payload for this event must be a Long feed id; the placeholder is shown
                    // only when a removal actually happened and leaves one entry or none.
                    boolean removed = feedAdapter.removeFeedById((Long) event);
                    if (removed && feedAdapter.getCount() <= 1) {
                        getActivity().runOnUiThread(new ShowPlaceholderRunnable(this));
                    }
                }
                break;
            }
            case ON_MOMENT_LIST_STATE: {
                if (!(event instanceof ContextWrapper)) {
                    return null;
                }
                ContextWrapper ctx = (ContextWrapper) event;
                // Only reacts to list state from a wrapper for the same friend; tv_right is hidden
                // while that list scrolls or while the empty placeholder is up.
                if (getActivity() != null && ctx.friendUserId == wrapper.friendUserId) {
                    int visibility = ctx.listScroll || headerVisible ? View.GONE : View.VISIBLE;
                    getActivity().runOnUiThread(new SetTopBarVisibilityRunnable(this, visibility));
                }
                break;
            }
            case ON_SUB_GAME_SELECT_CHANGED: {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (feedList == null) {
                        break;
                    }
                    // Refreshing is posted only while the activity is alive and the list exists.
                    getActivity().runOnUiThread(new RefreshFeedListRunnable(this));
                }
                break;
            }
            default:
                break;
        }

        return null;
    }

    /**
     * Subscribes this fragment, as owner, to the feed, list-state and sub-game events and routes
     * them all to handleEvent.
     */
    private void registerEvents() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(
                        EventId.ON_STG_FEED_LIKE_MOD,
                        EventId.ON_STG_FEED_ITEM_ADD,
                        EventId.ON_STG_FEED_ITEM_MOD,
                        EventId.ON_STG_FEED_ITEM_DEL,
                        EventId.ON_STG_FEED_COMMENT_ADD,
                        EventId.ON_STG_FEED_COMMENT_DEL,
                        EventId.ON_MOMENT_LIST_STATE,
                        EventId.ON_SUB_GAME_SELECT_CHANGED
                ).addEventIdHandler((eventId, json) -> {
            return handleEvent((EventId) eventId, json);
        });
    }

    @Override
    protected void setupLazyView(ViewGroup view) {
        super.setupLazyView(view);

        registerEvents();

        Bundle arguments = getArguments();
        if (null != arguments) {
            tagId = arguments.getLong("tagId");
            tagType = arguments.getInt("tagType");
            suggestText = arguments.getString("suggest");
            headType = arguments.getInt("headType");
        }

        this.wrapper = createWrapper();
        initView(view, arguments);

        StatEventReporter.reportEvent23413();
    }

    /**
     * Shared load callback, also invoked by the placeholder Runnables to switch the empty state by
     * hand.
     */
    LoadCallback pagerListener = new SimpleLoadCallback() {
        @Override
        public void onDataEmpty(boolean isEmpty) {
            View view = getView();
            if (getActivity() == null || view == null) {
                return;
            }
            if (1 == headType) {
                if (topHeader != null) {
                    topHeader.setPublishEntryVisible(isEmpty);
                }
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                }
            }

            View tv_right = view.findViewById(MomentResIds.tv_right);
            int iconVisible = View.GONE;
            if (!isEmpty) {
                iconVisible = View.VISIBLE;
            }
            tv_right.setVisibility(iconVisible);

            headerVisible = isEmpty;
        }

        @Override
        public void onComplete() {
            // Each finished load is broadcast as ON_FEED_PAGE_REFRESH with no data.
            EventCenter.getInstance().postEventWithData(EventId.ON_FEED_PAGE_REFRESH, null);
        }
    };

    @Override
    public View getContentView2() {
        return feedList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && shareHelper != null) {
            shareHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == MomentResIds.btn_back) {
            getActivity().finish();
        } else {
            if ((id == MomentResIds.btn_publish) || (id == MomentResIds.tv_right)) {
                if (TeamCodeUtil.isTeamCodeAllowed(getActivity())) {
                    return;
                }
                GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
                if (game != null && RoleRouter.isBindRole(game.f_gameId, getActivity())) {
                    if (ResourceAccess.getIntOr(getActivity(), MiscIds.publish_entry_mode, 0) == 1) {
                        MomentPublishDialog.createPublishDialog(getActivity());
                    } else {
                        startActivity(new Intent(getActivity(), SubmitMomentActivity.class));
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != options && null != savedInstanceState) {
            if (savedInstanceState.containsKey("noTitleBar")) {
                options.hideTitleBar = savedInstanceState.getBoolean("noTitleBar", false);
            }
            if (savedInstanceState.containsKey("wrapper")) {
                wrapper = (ContextWrapper) savedInstanceState.getParcelable("wrapper");
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null && this.feedAdapter != null) {
            // Posts the adapter's last moment id as the view goes away, so the last viewed
            // position is passed on.
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_FRIEND_MOMENT_LAST_MOMENTID, this.feedAdapter.lastFeedId);
        }
        if (feedList != null) {
            feedList.onPause();
        }
        if (shareHelper != null) {
            shareHelper.unregisterEvents();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (feedList != null) {
            feedList.setHeaderAlpha(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("noTitleBar", options.hideTitleBar);
        outState.putParcelable("wrapper", wrapper);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (feedList != null) {
            feedList.refreshAdapter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible && feedList != null) {
            // Passes the number of visible rows, last minus first, as the second value; e.g.
            // positions 2 to 7 give (2, 5).
            reportVisibleRange(feedList.getFirstVisiblePosition(), feedList.getLastVisiblePosition() - feedList.getFirstVisiblePosition());
        }
    }

    @Override
    protected ContextWrapper createWrapper() {
        // Without a restored wrapper the base one is used; a restored wrapper gets its tag fields
        // refreshed from the arguments instead.
        if (wrapper == null) {
            return super.createWrapper();
        }

        Bundle params = getArguments();
        if (params != null) {
            String tagName = params.getString("tagName", "");
            String sceneTagName = params.getString("sceneTagName", "");

            // Narrowing cast: a tagId above the int range keeps only its low 32 bits.
            wrapper.parentTagId = (int) tagId;
            wrapper.tagName = tagName;
            wrapper.sceneTagName = sceneTagName;
        }

        return wrapper;
    }

    @Override
    protected View getScrollView() {
        return feedList;
    }

    @Override
    public MomentExposureReporter createDataLoader() {
        // Builds the exposure reporter over this list with the current tag, a fixed label string
        // and 0.
        return new MomentExposureReporter(feedList, tagId, tagType, "好友", 0);
    }
}
