/*
 * Hosts the user's own moment feed as a list page with a title bar, message and create-post
 * buttons, a header, an empty/loading view and pull-to-refresh. onCreateView inflates or reuses
 * the root view and wires the title bar. onViewCreated then builds the header, the OwnFeedListView
 * adapter, the empty view and the scroll listener, so feedListView and adapter exist only after it
 * has run. Storage events for feeds, likes and comments come in through registerEvents and are
 * applied to the adapter in onFeedEvent, with guards for a detached activity or a missing adapter.
 * Scroll positions go to the exposure reporter from createDataLoader, and getParamsJson saves the
 * list's scroll state.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.utils.NumberUtils2;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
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
import com.tencent.gamehelper.ui.moment.message.MessageMomentActivity;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

import java.util.Map;

import kotlin.Unit;

import org.json.JSONObject;

public class MineMomentFragment extends MomentBaseFragment implements View.OnClickListener, MomentSelectionListener, ContentViewProvider {
    private FeedPageListView feedListView;
    private View rootView;
    private MomentHeaderView headerController;
    /**
     * Package-visible so NotifyDataSetChangedTask can reach it; null until onViewCreated has run.
     */
    OwnFeedListView adapter;
    private GestureDetector gestureDetector;
    /**
     * Makes onScroll pass a visible range to the data loader only once: on the first callback that
     * sees a non-empty adapter.
     */
    private boolean scrollReported = false;
    /**
     * Top margin of the empty view as inflated, before the tabPosition shift.
     */
    private Integer emptyViewBaseTopMargin;

    private void registerEvents() {
        // Called from every onCreateView, including when the cached rootView is reused; handlers
        // are registered with this fragment as owner.
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_FEED_LIKE_MOD, EventId.ON_STG_FEED_ITEM_ADD, EventId.ON_STG_FEED_ITEM_MOD, EventId.ON_STG_FEED_ITEM_DEL, EventId.ON_STG_FEED_COMMENT_ADD, EventId.ON_STG_FEED_COMMENT_DEL, EventId.ON_SUB_GAME_SELECT_CHANGED)
                .addEventIdHandler((eventId, obj) -> onFeedEvent((EventId) eventId, obj));
    }

    /**
     * Only refreshes the adapter; reached from the added-feed event after a 100 ms
     * delay.
     */
    private void scrollListToTop() {
        TLog.d(mSimpleName, "MineMomentFragment.run: mListView.setSelection");
        adapter.notifyDataSetChanged();
    }

    /**
     * A double tap on the title scrolls the list to the top and reloads it through refreshList.
     */
    private GestureDetector.SimpleOnGestureListener doubleTapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            refreshList();
            return true; // 返回true表示双击事件已被消耗，不再传递给子组件
        }
    };

    /**
     * Always returns null, which the handler lambda passes back as its result.
     */
    private Unit onFeedEvent(EventId eventId, Object payload){
        switch (eventId){
            case ON_SUB_GAME_SELECT_CHANGED:
                if (getActivity() != null && adapter != null) {
                    // Only the adapter is notified, and this is posted to the UI thread through
                    // NotifyDataSetChangedTask.
                    ThreadPool.runOnUiThread(new NotifyDataSetChangedTask(this));
                }
                break;
            case ON_STG_FEED_ITEM_DEL:
                if (getActivity() != null && adapter != null) {
                    adapter.removeFeedById((Long) payload);
                }
                break;
            // A feed published from "homePage" by the page's user schedules refreshAdapter 100 ms
            // later. There is no break, so control continues into the MOD case and the new feed is
            // also applied through updateFeedItem.
            case ON_STG_FEED_ITEM_ADD:
                FeedItem newFeed = (FeedItem)payload;
                if (newFeed.f_userId == wrapper.friendUserId && "homePage".equals(newFeed.publishSource)) {
                    ThreadPool.runOnUiThreadDelayed(()->{
                        scrollListToTop();
                    }, 100);
                }
            case ON_STG_FEED_ITEM_MOD:
                FeedItem feedItem = (FeedItem) payload;
                // Only feeds owned by the user whose page is shown (wrapper.friendUserId) are
                // applied, with update type 1.
                if (feedItem.f_userId == wrapper.friendUserId) {
                    if (getActivity() != null && adapter != null) {
                        adapter.updateFeedItem((FeedItem)payload, 1);
                    }
                }
                break;
            case ON_STG_FEED_COMMENT_ADD: {
                if (getActivity() == null || adapter == null) {
                    break;
                }

                // A comment arrives either as a FeedComment that carries its feed, or as a Flutter
                // Map keyed by momentId, in which case the feed is rebuilt from the adapter's
                // copy. Either way the update (type 3) is applied only when the feed belongs to
                // the signed-in account.
                FeedItem commentFeed = null;
                if (payload instanceof FeedComment) {
                    commentFeed = ((FeedComment)payload).feed;
                } else if (payload instanceof Map) {
                    Map map = (Map)payload;
                    int momentId = NumberUtils2.toInt(map.get("momentId"));
                    commentFeed =
                            FeedItemFlutterEventHelper.feedFlutterAddCommentEvent(map, adapter.findFeedById(momentId));
                    if (commentFeed == null ||
                            commentFeed.f_userId != AccountManager.getUserIdAsLong()) {
                        break;
                    }
                }
                if (commentFeed != null &&
                        commentFeed.f_userId == AccountManager.getUserIdAsLong()) {
                    adapter.updateFeedItem(commentFeed,3);
                }
                break;
            }
            case ON_STG_FEED_COMMENT_DEL: {
                if (getActivity() == null || adapter == null) {
                    break;
                }

                // Resolved the same way as an added comment, but through the delete helper; the
                // same owner check applies.
                FeedItem commentFeed = null;
                if (payload instanceof FeedComment) {
                    commentFeed = ((FeedComment) payload).feed;
                } else if (payload instanceof Map) {
                    Map map = (Map) payload;
                    int momentId = NumberUtils2.toInt(map.get("momentId"));
                    commentFeed =
                            FeedItemFlutterEventHelper.feedFlutterDelCommentEvent(map, adapter.findFeedById(momentId));
                    if (commentFeed == null ||
                            commentFeed.f_userId != AccountManager.getUserIdAsLong()) {
                        break;
                    }
                }
                if (commentFeed != null &&
                        commentFeed.f_userId == AccountManager.getUserIdAsLong()) {
                    adapter.updateFeedItem(commentFeed,3);
                }
                break;
            }
            case ON_STG_FEED_LIKE_MOD: {
                if (getActivity() == null || adapter == null) {
                    break;
                }
                // Unlike comments, likes are applied whoever owns the feed; a Map whose feed
                // cannot be resolved is ignored.
                if (payload instanceof FeedItem) {
                    adapter.updateFeedItem((FeedItem)payload, 2);
                } else if (payload instanceof Map) {
                    Map map = (Map)payload;
                    int momentId = NumberUtils2.toInt(map.get("momentId"));
                    FeedItem likeFeed =
                            FeedItemFlutterEventHelper.feedFlutterLikeEvent(map, adapter.findFeedById(momentId));
                    if (likeFeed == null) {
                        break;
                    }
                    adapter.updateFeedItem(likeFeed, 2);
                }
                break;
            }
            default:
                break;
        }
        return null;
    }

    /***
     * 列表滚动到最顶部，然后刷新列表
     */
    @Override
    public void refreshList() {
        // Does nothing before onViewCreated has set feedListView.
        if (feedListView != null) {
            feedListView.scrollToTopAndRefresh();
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The first callback with data passes firstVisibleItem and visibleItemCount; after
            // that, ranges come only from idle scroll states.
            if (!scrollReported && adapter != null && adapter.getCount() > 0) {
                scrollReported = true;
                if (dataLoader != null) {
                    dataLoader.setVisibleRange(firstVisibleItem, visibleItemCount);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When scrolling stops, ListView positions are turned into data positions by
            // subtracting header rows and clamping at 0; e.g. with 1 header, positions 0..4 become
            // 0..3. When the first child's top lies above the list's top, first moves on by one,
            // so that row is left out of the range.
            if (scrollState == SCROLL_STATE_IDLE) {
                int headerCount = ((ListView) view).getHeaderViewsCount();
                int first = view.getFirstVisiblePosition();
                int last = view.getLastVisiblePosition();
                if (headerCount > 0) {
                    first = first - headerCount;
                    if (first < 0) {
                        first = 0;
                    }
                    last = last - headerCount;
                    if (last <= 0) {
                        last = 0;
                    }
                }
                View firstChild = view.getChildAt(0);
                if (firstChild != null && firstChild.getTop() < 0) {
                    first++;
                }
                if (dataLoader != null) {
                    dataLoader.setVisibleRange(first, last);
                }
            }
        }
    };

    protected void openSubmitMoment() {
        // Returns early when isTeamCodeAllowed is true, when there is no current game, or when
        // RoleRouter finds no bound role. Only otherwise is the submit page opened, with this
        // class's simple name as fromPage.
        if(TeamCodeUtil.isTeamCodeAllowed(getActivity())){
            return;
        }
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if(gameItem==null || !RoleRouter.isBindRole(gameItem.f_gameId,getActivity())) {
            return;
        }
        Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
        intent.putExtra("fromPage",MineMomentFragment.class.getSimpleName());
        startActivity(intent);
    }

    @Override
    public View getContentView2() {
        return feedListView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are passed to the header controller.
        if (resultCode == Activity.RESULT_OK) {
            if (headerController != null) {
                headerController.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.tencent.gamehelper.biz.moment.MomentResIds.back) {
            getActivity().finish();
        } else if (view.getId() == com.tencent.gamehelper.biz.moment.MomentResIds.messageButton) {
            // Opening messages needs a current game with a bound role; after the launch, an event
            // marks new moment messages as read.
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if(gameItem==null || !RoleRouter.isBindRole(gameItem.f_gameId, getActivity())){
                return;
            }
            Activity activity = getActivity();
            if (activity != null) {
                Intent momentMsgActivityIntent = new Intent(activity, MessageMomentActivity.class);
                activity.startActivity(momentMsgActivityIntent);
                EventCenter.getInstance().postEventWithData(EventId.ON_STG_MOMENT_NEW_MSG_READ, true);
            }
        } else if (view.getId() == MomentResIds.submitButton) {//新建动态
            openSubmitMoment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused; a reused view is first removed from its old
        // parent, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(com.tencent.gamehelper.biz.moment.MomentIdRes.fragmentMineMoment, container, false);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        registerEvents();
        // 设置标题栏

        rootView.findViewById(com.tencent.gamehelper.biz.moment.MomentResIds.back).setOnClickListener(this);
        TextView titleTV = (TextView) rootView.findViewById(com.tencent.gamehelper.biz.moment.MomentResIds.titleText);
        View line = rootView.findViewById(MomentResIds.titleLine);
        if (line != null) {
            line.setVisibility(View.GONE);
        }
        titleTV.setText(MomentStringRes.momentTitle);
        // 创建手势识别器
        gestureDetector = new GestureDetector(getActivity(), doubleTapListener);
        // 给View设置触摸监听器
        titleTV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        View titleLayout = rootView.findViewById(com.tencent.gamehelper.biz.moment.MomentResIds.titleBar);
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(getResources().getColor(com.tencent.gamehelper.biz.moment.ColorIds.titleBarBackground));
        }

        // 消息按钮
        ImageView ivrightImg = (ImageView) rootView.findViewById(com.tencent.gamehelper.biz.moment.MomentResIds.messageButton);
        ivrightImg.setVisibility(View.VISIBLE);
        ivrightImg.setOnClickListener(this);
        // 新建动态
        View submitBtn = rootView.findViewById(com.tencent.gamehelper.biz.moment.MomentResIds.submitButton);
        submitBtn.setVisibility(View.VISIBLE);
        submitBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pauses the list and unregisters header events when the view is torn down; rootView
        // itself is kept for reuse.
        if (feedListView != null) {
            feedListView.onPause();
        }
        if (headerController != null) {
            headerController.unregisterEvents();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Relies on onViewCreated having set feedListView; the header alpha is reset to 0 on every
        // resume.
        feedListView.setHeaderAlpha(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        feedListView = (FeedPageListView) getView().findViewById(com.tencent.gamehelper.biz.moment.MomentResIds.feedList);
        feedListView.setActivity(getActivity());
        feedListView.setOffset(1);
        applyDivider(feedListView);

        // The saved hide-header flag is applied before the header is created.
        if(savedInstanceState!=null) {
            setHideHeader(savedInstanceState.getBoolean("ARG_KEY_HIDE_HEAD", false));
        }
        if (headerController != null) {
            feedListView.removeHeaderView(headerController.getRootView());
        }
        headerController = createHeaderView(true, null);
        if (headerController != null) {
            feedListView.addHeaderView(headerController.getRootView());
        }

        // Scroll state saved earlier by getParamsJson is restored before the adapter is attached
        // to the list.
        adapter = new OwnFeedListView(getActivity(), feedListView, wrapper);
        if (params != null && !TextUtils.isEmpty(params)) {
            adapter.restoreScrollState(params);
        }
        feedListView.setFeedAdapter(adapter);
        wrapper.setListener(this, feedListView);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) getView().findViewById(com.tencent.gamehelper.biz.moment.MomentResIds.swipeRefresh);
        feedListView.setRefreshLayout(refreshLayout);

        // 设置空白页
        final View emptyView = getView().findViewById(com.tencent.gamehelper.biz.moment.MomentResIds.emptyView);
        JSONObject emptyJson = null;
        // TAB_PARAM may hold JSON with an "empty" object for the empty view; missing or invalid
        // JSON leaves emptyJson null, and an empty string is passed instead.
        if (getArguments() != null) {
            String mainMomentParams = getArguments().getString("TAB_PARAM");
            try {
                JSONObject params = new JSONObject(mainMomentParams);
                emptyJson = params.optJSONObject("empty");
            } catch (Exception e) {
            }
        }
        GalleryMainFragment.bindEmptyView(AppContextHolder.getContext().getString(MomentStringRes.emptyMomentTip),
                emptyJson != null ? emptyJson.toString() : "", emptyView.findViewById(MomentResIds.emptyContent));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        // Shifts the empty view up by tabPosition and sets its height to listPosition; both values
        // come from the base fragment.
        if (emptyViewBaseTopMargin == null) {
            emptyViewBaseTopMargin = layoutParams.topMargin;
        }
        layoutParams.topMargin = emptyViewBaseTopMargin - tabPosition;
        layoutParams.height = listPosition;
        emptyView.setLayoutParams(layoutParams);
        feedListView.setEmptyView(emptyView);
        // Shows the loading state until the first load reports through onDataEmpty, which hides
        // the loading view and shows the empty text only when there is no data.
        emptyView.findViewById(MomentResIds.loadingView).setVisibility(View.VISIBLE);
        emptyView.findViewById(MomentResIds.emptyContent).setVisibility(View.GONE);
        feedListView.setPageLoader(new SimpleLoadCallback() {
            @Override
            public void onDataEmpty(boolean isEmpty) {
                if (isEmpty) {
                    emptyView.findViewById(MomentResIds.loadingView).setVisibility(View.GONE);
                    emptyView.findViewById(MomentResIds.emptyContent).setVisibility(View.VISIBLE);
                } else {
                    emptyView.findViewById(MomentResIds.loadingView).setVisibility(View.GONE);
                    emptyView.findViewById(MomentResIds.emptyContent).setVisibility(View.GONE);
                }
            }
        });
        feedListView.setExternalScrollListener(scrollListener);
        ensureDataLoader();
        // Without a HIDE_CREATE_BTN argument the create button stays visible, matching what
        // onCreateView set.
        boolean hideCreateBtn = getArguments() != null && getArguments().getBoolean("HIDE_CREATE_BTN", false);
        findChildView(MomentResIds.submitButton).setVisibility(hideCreateBtn?View.GONE : View.VISIBLE);
    }

    @Override
    public MomentExposureReporter createDataLoader() {
        // Reporter for this list, keyed by the wrapper's tagid; the other arguments are fixed
        // values.
        return new MomentExposureReporter(feedListView, wrapper.tagid, 0 ,"动态",1);
    }

    @Override
    public JSONObject getParamsJson() {
        // Returns null until both the list and the adapter exist.
        if (feedListView != null && adapter != null) {
            return adapter.saveScrollState(feedListView);
        }
        return null;
    }
}
