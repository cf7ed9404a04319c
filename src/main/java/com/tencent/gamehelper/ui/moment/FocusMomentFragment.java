/*
 * Shows one tag's moment feed in a recycler list, tying launch arguments, a ContextWrapper, an
 * adapter picked by tag type, a pull-to-refresh layout and an optional suggestion header together.
 * setupLazyView calls initContent, which reads the arguments, fills the wrapper, builds the views
 * and only then registers for app events, so every handler finds the adapter already built. Events
 * update single feed items, insert newly published posts at the top, or show and hide the publish
 * button through ButtonVisibilityTask on the UI thread. A status callback on the list switches the
 * empty container between its loading and empty-tip states. The exposure data loader is flushed on
 * pause and when the view is destroyed.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.NumberUtils2;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.biz.moment.MiscIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedItemFlutterEventHelper;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.ui.moment.header.SuggestViewFactory;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;
import com.tencent.gamehelper.ui.moment2.RefreshListener;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerView;
import com.tencent.gamehelper.utils.NotificationTipsUtil;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import java.util.Map;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * Handles clicks on the publish button through onClick. Its onRefresh, reached from the status
 * callback's onStart, is empty here and is left for subclasses.
 */
public class FocusMomentFragment extends MomentBaseFragment implements View.OnClickListener, RefreshListener {
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected FeedRecyclerView recyclerView;
    protected FocusMomentRecyclerAdapter adapter;
    /**
     * Supplied from outside through setPullRefreshLayout. While it is non-null, the fragment's own
     * swipeRefreshLayout is disabled in initViews and again after every completed load, so only
     * the outer layout reacts to pulls.
     */
    protected SwipeRefreshLayout pullRefreshLayout;

    protected String tagName;
    protected String sceneTagName;
    protected long tagId;
    protected int tagType;
    /**
     * Parsed by SuggestViewFactory in initViews into headerItem.
     */
    protected String suggest; //需要放到head上
    /**
     * Built from suggest in initViews, but added to the adapter only when the factory reports
     * onLoaded.
     */
    View headerItem;

    protected SuggestViewFactory headerView2;
    protected View emptyView;

    /**
     * Read from the "tagIdtag" argument and copied into wrapper.tagid.
     */
    protected int tagIdTag;
    /**
     * Read from "momentincometype"; the values 1 and 8 make isSpecialMoment true, which changes
     * how the publish button behaves.
     */
    protected int momentIncomeType;

    /**
     * Set from the "enableLazyLoad" argument in onCreateView before super.onCreateView runs, and
     * defaults to false.
     */
    boolean lazyLoadEnabled = false;
    @Override
    protected boolean isLazyEnabled() {
        return lazyLoadEnabled;
    }

    /**
     * Order matters: the arguments must be read first because initContext copies them into the
     * wrapper, and initViews needs that wrapper to build the adapter. Event listeners are bound
     * last. Without arguments, the numeric fields stay 0 and the strings stay null.
     */
    private void initContent(View parentView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            tagId = arguments.getLong("tagId");
            tagName = arguments.getString("tagName");
            sceneTagName = arguments.getString("sceneTagName");
            tagType = arguments.getInt("tagType");
            suggest = arguments.getString("suggest");
            tagIdTag = arguments.getInt("tagIdtag");
            momentIncomeType= arguments.getInt("momentincometype");
        }

        initContext();

        initViews(parentView);

        bindEventListeners();
    }

    private void bindEventListeners() {
        // Registered with the fragment as owner. The handler returns handleEvent's Unit, as the
        // Kotlin-typed callback requires.
        EventHandleHelper.createForOwner(this)

                .registerEventIds(EventId.ON_STG_FEED_LIKE_MOD, EventId.ON_STG_FEED_ITEM_MOD, EventId.ON_STG_FEED_ITEM_DEL,
                        EventId.ON_STG_FEED_COMMENT_ADD, EventId.ON_STG_FEED_COMMENT_DEL, EventId.ON_MOMENT_LIST_STATE,
                        EventId.ON_INFO_FOLLOW_USER_CHANGE, EventId.ON_STG_FEED_ITEM_ADD,
                        EventId.ON_USER_SET_RANKING, EventId.ON_CIRCLE_READ)

                .addEventIdHandler((eventId, data) -> {
                    return handleEvent(eventId, data);
                });
    }

    private boolean isSpecialMoment() {
        return momentIncomeType == 1 || momentIncomeType == 8;
    }

    /**
     * Always returns null, which is the Unit value the callback expects. Most branches first check
     * for an activity and an adapter, so events that arrive before the views exist, or after the
     * fragment detaches, are dropped.
     */
    private Unit handleEvent(EventId eventId, Object data) {
        Log.d("Notify_TIPS", "FocusMoment eventId:"+eventId);
        switch (eventId) {
            case ON_STG_FEED_LIKE_MOD:
                if (getActivity() == null || adapter == null) {
                    break;
                }
                // A like change arrives either as a ready FeedItem or as a Map from the Flutter
                // side. For a Map, momentId is parsed to an int, the matching item is looked up in
                // the adapter, and the helper merges the map into it. A null result means nothing
                // is refreshed.
                if (data instanceof FeedItem) {
                    adapter.refreshItem((FeedItem) data, 2);
                } else if (data instanceof Map) {
                    Map map = (Map) data;
                    int momentId = NumberUtils2.toInt(map.get("momentId"));
                    FeedItem feedItem = adapter.findFeedItem(momentId);
                    feedItem = FeedItemFlutterEventHelper.feedFlutterLikeEvent(map, feedItem);
                    if (feedItem == null) {
                        break;
                    }
                    adapter.refreshItem(feedItem, 2);
                }
                break;
            case ON_USER_SET_RANKING:
                if (recyclerView != null) {
                    recyclerView.startRefresh();
                }
                break;
            case ON_STG_FEED_COMMENT_ADD:
                if (getActivity() == null || adapter == null) {
                    break;
                }
                FeedItem feed4 = null;
                // A native comment event carries its parent feed. A Map payload is resolved by
                // momentId in the same way as the like branch.
                if (data instanceof FeedComment) {
                    feed4 = ((FeedComment) data).feed;
                } else if (data instanceof Map) {
                    Map mapInfo = (Map) data;
                    int momentId = NumberUtils2.toInt(mapInfo.get("momentId"));
                    FeedItem feedItem = adapter.findFeedItem(momentId);
                    feedItem = FeedItemFlutterEventHelper.feedFlutterAddCommentEvent(mapInfo, feedItem);
                    if (feedItem == null) {
                        break;
                    } else {
                        feed4 = feedItem;
                    }
                }
                if (feed4 != null) {
                    adapter.refreshItem(feed4, 3);
                }
                break;
            case ON_STG_FEED_COMMENT_DEL:
                if (getActivity() == null || adapter == null) {
                    break;
                }
                FeedItem feed3 = null;
                if (data instanceof FeedComment) {
                    feed3 = ((FeedComment) data).feed;
                } else if (data instanceof Map) {
                    Map mapInfo = (Map) data;
                    int momentId = NumberUtils2.toInt(mapInfo.get("momentId"));
                    FeedItem feedItem = adapter.findFeedItem(momentId);
                    feedItem = FeedItemFlutterEventHelper.feedFlutterDelCommentEvent(mapInfo, feedItem);
                    if(feedItem == null) {
                        break;
                    } else {
                        feed3 = feedItem;
                    }
                }
                if (feed3 != null) {
                    adapter.refreshItem(feed3, 3);
                }
                break;
            case ON_STG_FEED_ITEM_MOD:
                FeedItem feed5 = (FeedItem) data;
                // Refreshes the item only when its author matches the wrapper's friendUserId.
                if (feed5.f_userId == wrapper.friendUserId && getActivity() != null && adapter != null) {
                    adapter.refreshItem(feed5, 1);
                }
                break;
            case ON_STG_FEED_ITEM_DEL:
                if (getActivity() != null && adapter != null) {
                    // The payload here is the removed moment's id, boxed as a Long.
                    adapter.removeFeedById((Long) data);
                }
                break;
            case ON_MOMENT_LIST_STATE:
                // Payloads that are not a ContextWrapper end handling at once.
                if (!(data instanceof ContextWrapper)) {
                    return null;
                }
                final ContextWrapper wrapper = (ContextWrapper) data;
                // The local wrapper shadows the field, so this.wrapper is needed to compare the
                // event's friendUserId with this fragment's own.
                if (getActivity() != null && wrapper.friendUserId == this.wrapper.friendUserId) {
                    // While the list scrolls the publish button is hidden, and once scrolling
                    // stops it is shown again. runOnUiThread makes the view change run on the main
                    // thread, whichever thread delivered the event.
                    final int visibility = wrapper.listScroll ? View.GONE : View.VISIBLE;
                    getActivity().runOnUiThread(new ButtonVisibilityTask(this, visibility));
                }
                break;
            case ON_INFO_FOLLOW_USER_CHANGE:
                if (adapter != null && data instanceof JSONObject) {
                    adapter.updateFollowState((JSONObject) data);
                }
                break;
            case ON_STG_FEED_ITEM_ADD:
                // New posts are ignored while the fragment is detached or unavailable.
                if (isDetached() || isUnavailable()) return null;
                if (data instanceof FeedItem) {
                    NotificationTipsUtil.showNotifyTipsIfNeeded("ON_STG_FEED_ITEM_ADD", getActivity());
                    insertFeedItem((FeedItem) data);
                    break;
                }
                return null;
            case ON_CIRCLE_READ:
                onCircleRead();
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Empty hook for subclasses, called on ON_CIRCLE_READ.
     */
    protected void onCircleRead() {

    }

    /**
     * True only for the special income types when the publishDialogSwitch resource is 1; a missing
     * resource falls back to 0.
     */
    private boolean shouldShowPublishEntry() {
        return isSpecialMoment()
                && ResourceAccess.getIntOr(getActivity(), MiscIds.publishDialogSwitch, 0) == 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hot adapter reports recommendation exposure on every resume except while its first
        // load is still pending.
        if (adapter instanceof HotFocusMomentListAdapter) {
            HotFocusMomentListAdapter recommendAdapter = (HotFocusMomentListAdapter) adapter;
            if (!recommendAdapter.firstLoad) {
                recommendAdapter.reportRecommendExposure("onResume");
            }
        }
    }

    /**
     * tagType 1 gives the hot adapter, 5 gives the topic adapter, and any other value gives the
     * plain FocusMomentRecyclerAdapter.
     */
    protected FocusMomentRecyclerAdapter createAdapter(int tagType) {
        switch (tagType) {
            case 1:
                return new HotFocusMomentListAdapter(getActivity(), recyclerView, wrapper);
            case 5:
                return new TopicFocusMomentListAdapter(getActivity(), recyclerView, wrapper);
            default:
                return new FocusMomentRecyclerAdapter(getActivity(), recyclerView, wrapper);
        }
    }


    protected void insertFeedItem(FeedItem feed) {
        NotificationTipsUtil.showNotifyTipsIfNeeded("ON_STG_FEED_ITEM_ADD", getActivity());
        // Posts published from "topic", "CircleFragment" or "homePage" are never inserted into
        // this list.
        if (!"topic".equals(feed.publishSource)
                && !"CircleFragment".equals(feed.publishSource)
                && !"homePage".equals(feed.publishSource)) {
            // Only the listed tag ids, the tag type 2050, or the fixed tag name shown here accept
            // new posts. Every other feed leaves them out.
            if (tagId == 2051 || tagType == 2050 || tagId == 2 || "最新".equals(tagName)) {
                // An empty list, or one holding only the header (a count of 1 with a header view),
                // would still show the empty container. onDataEmpty(false) hides it before the
                // post is added.
                if (adapter.getItemCount() == 0 || (adapter.getItemCount() == 1 && adapter.getHeaderView() != null)) {
                    if (recyclerView.getStatusListener() != null) {
                        recyclerView.getStatusListener().onDataEmpty(false);
                    }
                }
                adapter.insertItem(0, feed);
                // The list scrolls only for posts published from MomentMainFragment. With a
                // header, position 1 is the new post, because the header takes position 0.
                if (MomentMainFragment.class.getSimpleName().equals(feed.publishSource)) {
                    if (adapter.getHeaderView() != null) {
                        recyclerView.scrollToPosition(1);
                    } else {
                        recyclerView.scrollToPosition(0);
                    }
                }
            }
        }
    }

    /**
     * The wrapper is rebuilt from the tag fields, so the arguments must already be read.
     * parentTagId narrows the long tagId to an int.
     */
    protected void initContext() {
        wrapper = new ContextWrapper();
        wrapper.init(tagId, 0, 5);
        wrapper.momentIncomeType= momentIncomeType;
        wrapper.momentType=tagType;
        wrapper.tagid=tagIdTag;
        wrapper.parentTagId=(int)tagId;
        wrapper.tagName = tagName;
        wrapper.sceneTagName = sceneTagName;
    }

    public void initViews(View parentView) {
        // The publish button is optional in the layout, so its lookup can return null.
        View button = parentView.findViewById(MomentResIds.publishButton);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        }

        recyclerView = parentView.findViewById(MomentResIds.feedRecyclerView);
        recyclerView.setActivity(getActivity());

        adapter = createAdapter(tagType);
        recyclerView.bindAdapter(adapter);

        swipeRefreshLayout = parentView.findViewById(MomentResIds.swipeRefresh);
        // setPullRefreshLayout must have been called before this point for the inner layout to
        // start disabled.
        if (pullRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
        recyclerView.setRefreshLayout(swipeRefreshLayout);

        // The recycler view becomes the wrapper's list listener, so code holding the wrapper can
        // reach the list.
        wrapper.listViewListener = recyclerView;

        headerView2 = new SuggestViewFactory(getActivity());
        headerView2.setListener(headerListener);
        // The header view is built now but is attached to the adapter only through
        // headerListener.onLoaded.
        headerItem = headerView2.createView(suggest, wrapper);

        emptyView = parentView.findViewById(MomentResIds.emptyContainer);

        // A new adapter is normally empty, so the container first shows the loading view and hides
        // the empty tip.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(MomentResIds.loadingView).setVisibility(View.VISIBLE);
            emptyView.findViewById(MomentResIds.emptyTip).setVisibility(View.GONE);
        }

        recyclerView.setStatusListener(new SimpleLoadCallback() {
            @Override
            public void onDataEmpty(boolean isEmpty) {
                // The header counts as one item, so a count of 1 with a header view means there
                // are no feed items.
                if (isEmpty && (adapter.getItemCount() == 0 || (adapter.getItemCount() == 1 && adapter.getHeaderView() != null))) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.findViewById(MomentResIds.loadingView).setVisibility(View.GONE);
                    emptyView.findViewById(MomentResIds.emptyTip).setVisibility(View.VISIBLE);
                    if (adapter.getHeaderView() != null && emptyView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams emptyViewLayoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
                        // The height is computed once, because a positive height means it was
                        // already set. For example, with a 1600px list and a 400px header it
                        // becomes max(1200, 400dp in px), and a 400px top margin places it below
                        // the header.
                        if (emptyViewLayoutParams.height <= 0) {
                            int listHeight = recyclerView.getHeight();
                            int headerHeight = adapter.getHeaderView().getHeight();
                            emptyViewLayoutParams.height = Math.max(listHeight - headerHeight,
                                    DisplayUtils.dp2px(getActivity(), 400.0F));
                            emptyViewLayoutParams.setMargins(emptyViewLayoutParams.leftMargin, headerHeight,
                                    emptyViewLayoutParams.rightMargin, emptyViewLayoutParams.bottomMargin);
                            emptyView.setLayoutParams(emptyViewLayoutParams);
                        }
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Keeps the inner layout disabled after every load while an outer pull layout is
                // in charge.
                if (pullRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Every load start is forwarded to onRefresh, which is empty here and can be
                // overridden by subclasses.
                onRefresh();
            }

        });

        ensureDataLoader();
    }

    private SuggestViewFactory.SuggestViewListener headerListener = new SuggestViewFactory.SuggestViewListener() {
        @Override
        public void onLoaded() {
            // onLoaded is posted to the UI thread before the adapter is changed.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // headerItem is null when createView produced no view, and in that case the
                    // header is never set.
                    if (headerItem != null) {
                        adapter.setHeaderView(headerItem);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onClose() {
            if (headerItem != null) {
                adapter.setHeaderView(null);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected View getScrollView() {
        return recyclerView;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected int getLayoutId() {
        return MomentIdRes.fragmentFocusMoment;
    }

    @Override
    protected void setupLazyView(ViewGroup container) {
        // initContent runs here and not in onCreateView, so the feed is built when the base class
        // sets up the lazy view.
        super.setupLazyView(container);
        initContent(container);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        // For special income types with the switch on, a publish dialog is shown. Otherwise
        // openSubmitMoment runs. Both paths do nothing when TeamCodeUtil allows the team code or
        // no role is bound for the current game.
        if (v.getId() == MomentResIds.publishButton) {
            if (shouldShowPublishEntry()) {
                if (!TeamCodeUtil.isTeamCodeAllowed(getActivity())) {
                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    if (gameItem != null) {
                        if (RoleRouter.isBindRole(gameItem.f_gameId, getActivity())) {
                            MomentPublishDialog.createPublishDialog(getActivity());
                        }
                    }
                }
            } else {
                openSubmitMoment();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before super.onCreateView, so the flag is already set during the base class's view
        // creation.
        if (getArguments() != null) lazyLoadEnabled = getArguments().getBoolean("enableLazyLoad", false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public MomentExposureReporter createDataLoader() {
        return new MomentExposureReporter(recyclerView, tagId, tagType, tagName, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending exposure data is flushed, and the status listener is cleared, so no load
        // callback reaches emptyView or the adapter after the view is gone.
        if (dataLoader != null) {
            dataLoader.flushPending();
        }
        if (recyclerView != null) {
            recyclerView.setStatusListener(null);
        }
    }

    @Override
    public void onPause() {
        // Pending exposure data is flushed immediately, before the base onPause runs.
        if (dataLoader != null) {
            dataLoader.flushPendingNow();
        }
        super.onPause();
    }

    /**
     * Opens SubmitMomentActivity only when the team code is not allowed, a current game exists and
     * a role is bound for it. The topic and its game id are passed only on topic feeds (tagType 5)
     * that have a non-empty "topic" argument. The request code is 0x01, and onActivityResult here
     * is empty.
     */
    protected void openSubmitMoment() {
        if (TeamCodeUtil.isTeamCodeAllowed(getActivity())) {
            return;
        }
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            if (RoleRouter.isBindRole(gameItem.f_gameId, getActivity())) {
                Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
                Bundle argument = getArguments();
                if (argument != null) {
                    String topic = argument.getString("topic");
                    if (tagType == 5 && !TextUtils.isEmpty(topic)) {
                        intent.putExtra("topic", topic);
                        intent.putExtra("topicGameId", argument.getInt("curtopicgameid"));
                    }
                }
                intent.putExtra("fromPage", getFromPageName());
                startActivityForResult(intent, 0x01);
            }
        }
    }

    /**
     * Sent as "fromPage". insertFeedItem later scrolls to a new post only when that post's
     * publishSource equals MomentMainFragment's simple name.
     */
    protected String getFromPageName() {
        return MomentMainFragment.class.getSimpleName();
    }

    /**
     * Must be called before initViews to disable the inner refresh layout from the start.
     */
    public void setPullRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.pullRefreshLayout = swipeRefreshLayout;
    }

    public FeedRecyclerView getRecyclerView() {
        return recyclerView;
    }
}
