/*
 * Shows a circle's moment feed in a RecyclerView, with a horizontal "my circles" header, a post
 * button and an overlay for loading, empty and retry states. setupLazyView reads the arguments,
 * builds the feed context, builds the views and only then registers for events, because
 * createAdapter and initViews both rely on the feed context. Feed events update single items in
 * place. Circle membership and game-change events are debounced through a main-thread Handler,
 * which refreshes the header from the CircleManager cache and reloads the first page.
 * FeedListCallback reports list status back through a weak reference: it toggles the empty
 * overlay, shows error tips, and starts a circle refresh each time a load begins.
 */
package com.tencent.gamehelper.ui.moment.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.NumberUtils2;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.RecommandFeedManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedItemFlutterEventHelper;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.MyCircleListScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.ui.information.TipTextAnimator;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.MomentExposureReporter;
import com.tencent.gamehelper.ui.moment.MomentMainFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.ui.moment2.circle.RecMycircleHoriScrollView;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerlistview.ErrorLoadCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * Serves as the post button's click listener and the adapter's empty listener, and implements the
 * main moment screen's double-tap interface. Its fields are filled lazily in setupLazyView, not in
 * a constructor.
 */
public class CirMomentListFragment extends MomentBaseFragment implements View.OnClickListener, RecCircleFeedListAdapter.EmptyListener, MomentMainFragment.DoubleTapListener {

    /**
     * A single overlay that switches between a loading child and an empty-content child with a
     * retry button. It is toggled by initViews, by the retry click and by
     * FeedListCallback.onDataEmpty.
     */
    private View emptyView;

    /**
     * The adapter is built from feedRecyclerView and wrapper, so both must be assigned before
     * this runs. initViews calls it after looking up the recycler view, and setupLazyView runs
     * initFeedContext before initViews.
     */
    protected RecCircleFeedListAdapter createAdapter(int momentTab) {
        return new RecCircleFeedListAdapter(getActivity(), feedRecyclerView, wrapper);
    }

    /**
     * 处理发帖按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the post button is handled. Any other view that uses this listener is ignored.
        if (id == IdRes.btn_add_moment) {// 发文章
            // 跳转前先获取当前游戏
            GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
            // With no current game info, the click does nothing.
            if (item != null) {
                // 当前游戏已绑定角色时才跳转发帖页
                if (RoleRouter.isBindRole(item.f_gameId, getActivity())) {
                    Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);

                    Bundle data = getArguments();
                    // getString yields null when the key is absent. TextUtils.isEmpty below treats
                    // null and "" the same way.
                    String topic = (data == null) ? "" : data.getString("topic");

                    // The topic is forwarded only in this combination. For example, tagType 5 with
                    // topic set adds the extra, while tagType 5 with no topic, or any other
                    // tagType, opens the page without it.
                    if (tagType == 5 && !TextUtils.isEmpty(topic)) {
                        intent.putExtra("topic", topic);
                    }

                    // Request code 1 is matched in onActivityResult, which restarts the feed
                    // refresh when the post page returns RESULT_OK.
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    /**
     * No exposure reporter is created for this list.
     */
    @Override
    public MomentExposureReporter createDataLoader() {
        return null;
    }

    /**
     * Returns the recycler view, which stays null until initViews has run.
     */
    @Override
    protected View getScrollView() {
        return feedRecyclerView;
    }

    /**
     * Must run after tagId and momentIncomeType have been read from the arguments, because both
     * are copied into the new context here. A fresh ContextWrapper replaces any earlier one on
     * each call.
     */
    protected void initFeedContext() {
        wrapper = new ContextWrapper();
        wrapper.init(tagId, 0, 5);
        wrapper.momentIncomeType = momentIncomeType;
    }

    private TextView tipView;
    private TipTextAnimator tipHelper;
    /**
     * These three fields are filled from the fragment arguments in setupLazyView. They keep their
     * default 0 when no arguments bundle is given.
     */
    protected long tagId;
    protected int tagType;
    protected int momentIncomeType;
    protected FeedRecyclerView feedRecyclerView;
    protected RecCircleFeedListAdapter feedAdapter;

    @Override
    protected int getLayoutId() {
        return ResourceIdsH.fragment_circle_moment_list;
    }

    /**
     * Called from setupLazyView with the lazy container as the root for every view lookup. It
     * wires the list, adapter, refresh layout, empty overlay and status callback, then adds the
     * circles header.
     */
    public void initViews(final View rootView) {
        tipView = (TextView) rootView.findViewById(IdRes.tv_tip);
        //创建帖子列表
        feedRecyclerView = (FeedRecyclerView) rootView.findViewById(IdRes.feed_recycler_view);
        feedRecyclerView.setActivity(getActivity());
        View btnAdd = rootView.findViewById(IdRes.btn_add_moment);
        // Shown here. Later ON_MOMENT_LIST_STATE events hide it while the matching list scrolls
        // and show it again afterwards.
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setOnClickListener(this);

        feedAdapter = createAdapter(tagType);
        // Lets the adapter call onEmpty so a "no more" toast can be shown.
        feedAdapter.setEmptyListener(this);
        feedRecyclerView.bindAdapter(feedAdapter);
        SwipeRefreshLayout feedRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(IdRes.swipe_refresh_layout);
        feedRecyclerView.setRefreshLayout(feedRefreshLayout);
        // 设置空视图 点击重试事件
        emptyView = rootView.findViewById(IdRes.empty_view);
        // A newly built adapter with no items starts the overlay in its loading state.
        // FeedListCallback.onDataEmpty later switches it to empty content or hides it.
        if (feedAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(IdRes.loading_view).setVisibility(View.VISIBLE);
            emptyView.findViewById(IdRes.empty_content).setVisibility(View.GONE);
        }
        // 设置点击事件
        emptyView.findViewById(IdRes.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts the list refresh, runs the callback's onStart (which also
                // refreshes the circles), and puts the overlay back into loading.
                if (feedRecyclerView != null) {
                    feedRecyclerView.startRefresh();
                }
                // listCallback is assigned further down in this method, before any click can
                // happen, so it is already set when this runs.
                listCallback.onStart();
                emptyView.setVisibility(View.VISIBLE);
                emptyView.findViewById(IdRes.loading_view).setVisibility(View.VISIBLE);
                emptyView.findViewById(IdRes.empty_content).setVisibility(View.GONE);
            }
        });

        // Gives the feed context a reference to the list through its listViewListener field.
        wrapper.listViewListener = feedRecyclerView;
        // The callback holds the fragment only weakly, so the recycler view keeping the callback
        // does not keep the fragment reachable.
        listCallback = new FeedListCallback(CirMomentListFragment.this);
        feedRecyclerView.setStatusListener(listCallback);

        // Must come after feedAdapter is created, because the header is installed on the adapter.
        setupMyCircleHeader();
    }

    private RecMycircleHoriScrollView myCircleView;
    private ErrorLoadCallback listCallback;

    /**
     * Fills the header at once from the circles cached for the current user, installs it as the
     * adapter header, and then sends a network request. The header counts as one adapter item,
     * which is why onDataEmpty treats a count of 1 with a header as empty.
     */
    private void setupMyCircleHeader() {
        myCircleView = new RecMycircleHoriScrollView(getActivity());
        List<Circle> circles = CircleManager.getInstance().getCirclesByUserId(AccountManager.getUserIdAsLong(), 0);
        myCircleView.setMyCircles(circles);
        feedAdapter.setHeaderView(myCircleView);
        requestCircleRefresh();
    }

    /**
     * Sends the circle list request with priority. Nothing here reads its reply; the header is
     * refreshed later through updateMyCircles.
     */
    private void requestCircleRefresh() {
        MyCircleListScene scene = new MyCircleListScene();
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * True once the adapter has reached the last page of the feed.
     */
    private boolean isAllLoaded() {
        return feedAdapter != null && !feedAdapter.hasMore();
    }

    /**
     * The toast appears only when the list is not fully loaded and the fragment is both
     * hint-visible and visible. It is posted to the UI thread whichever thread calls this.
     */
    @Override
    public void onEmpty() {
        // 没有更多内容，进行提示
        if (!isAllLoaded() && isHintVisible() && isVisible()) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TGTToast.showToast("没有更多了，去广场发现更多吧");
                }
            });
        }
    }

    /**
     * Order matters: arguments first, then tipHelper and the feed context, then views. Events are
     * registered last, so handlers find feedAdapter, feedRecyclerView and the header already set.
     */
    @Override
    protected void setupLazyView(ViewGroup container) {
        super.setupLazyView(container);
        // Without arguments, tagId, tagType and momentIncomeType stay 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tagId = bundle.getLong("tagId");
            tagType = bundle.getInt("tagType");
            momentIncomeType = bundle.getInt("momentincometype");
        }

        tipHelper = new TipTextAnimator();
        initFeedContext();
        initViews(container);

        // 删除推荐数据
        RecommandFeedManager.getInstance().deleteAll(1);
        registerEventListeners();
    }

    /**
     * Listens on behalf of this fragment as owner and routes every registered id to handleEvent.
     */
    private void registerEventListeners() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(
                        EventId.ON_STG_FEED_LIKE_MOD,
                        EventId.ON_STG_FEED_ITEM_MOD,
                        EventId.ON_STG_FEED_ITEM_DEL,
                        EventId.ON_STG_FEED_COMMENT_ADD,
                        EventId.ON_STG_FEED_COMMENT_DEL,
                        EventId.ON_MOMENT_LIST_STATE,
                        EventId.ON_STG_CIRCLE_ADD,
                        EventId.ON_STG_CIRCLE_MOD,
                        EventId.ON_STG_CIRCLE_DEL,
                        EventId.ON_STG_CIRCLESHIP_DEL,
                        EventId.ON_STG_CIRCLESHIP_ADD,
                        EventId.ON_SUB_GAME_SELECT_CHANGED
                )
                .addEventIdHandler((eventId, data) -> handleEvent((EventId) eventId, data));
    }

    /**
     * Returns null as the Unit the Kotlin handler lambda expects. Each case checks getActivity and
     * feedAdapter so that events arriving before setup, or after the activity is gone, are
     * dropped.
     */
    private Unit handleEvent(EventId eventId, Object data) {
        switch (eventId) {
            // Like changes arrive either as a FeedItem or as a Map. The map form is looked up by
            // its momentId and merged into the existing item by the helper.
            case ON_STG_FEED_LIKE_MOD:
                if (getActivity() != null && feedAdapter != null) {
                    if (data instanceof FeedItem) {
                        feedAdapter.refreshItem((FeedItem)data, 2);
                    } else if (data instanceof Map) {
                        Map map = (Map) data;
                        int momentId = NumberUtils2.toInt(map.get("momentId"));
                        FeedItem feedItem = feedAdapter.findItem(momentId);
                        FeedItem newItem = FeedItemFlutterEventHelper.feedFlutterLikeEvent(map, feedItem);
                        if (newItem == null) {
                            // When the helper produces no item, the event is dropped without
                            // refreshing anything.
                            return null;
                        }
                        feedAdapter.refreshItem(newItem, 2);
                    }
                }
                break;
            // Comment add and delete share one path. A FeedComment carries its feed directly,
            // while the map form is merged with the helper that matches the event id.
            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL:
                if (getActivity() != null && feedAdapter != null) {
                    FeedItem feed = null;
                    if (data instanceof FeedComment) {
                        feed = ((FeedComment)data).feed;
                    } else if (data instanceof Map) {
                        Map map = (Map) data;
                        int momentId = NumberUtils2.toInt(map.get("momentId"));
                        FeedItem feedItem = feedAdapter.findItem(momentId);
                        if (eventId == EventId.ON_STG_FEED_COMMENT_ADD) {
                            feed = FeedItemFlutterEventHelper.feedFlutterAddCommentEvent(map, feedItem);
                        } else {
                            feed = FeedItemFlutterEventHelper.feedFlutterDelCommentEvent(map, feedItem);
                        }
                        if (feed == null) {
                            return null;
                        }
                    }
                    // feed stays null when data is neither a FeedComment nor a Map, and nothing is
                    // refreshed.
                    if (feed != null) {
                        feedAdapter.refreshItem(feed, 3);
                    }
                }
                break;
            case ON_STG_FEED_ITEM_MOD: {
                FeedItem feedItem = (FeedItem) data;
                // The item is refreshed only when its author matches the friendUserId of this
                // fragment's feed context.
                if (feedItem.f_userId == wrapper.friendUserId && getActivity() != null && feedAdapter != null) {
                    feedAdapter.refreshItem(feedItem, 1);
                }
                break;
            }
            case ON_STG_FEED_ITEM_DEL:
                if (getActivity() != null && feedAdapter != null) {
                    // data is used as the id of the item to remove.
                    feedAdapter.removeItem((Long) data);
                }
                break;
            case ON_MOMENT_LIST_STATE:
                ContextWrapper contextWrapper;
                if (!(data instanceof ContextWrapper)) {
                    return null;
                }
                contextWrapper = (ContextWrapper) data;
                if (getActivity() != null && contextWrapper.friendUserId == wrapper.friendUserId) {
                    // A scrolling list hides the post button and an idle list shows it again. Only
                    // events whose friendUserId matches this fragment's context are applied.
                    final int visibility = contextWrapper.listScroll ? View.GONE : View.VISIBLE;
                    getActivity().runOnUiThread(new ViewVisibilityTask(this, visibility));
                }
                break;
            case ON_STG_CIRCLE_ADD:
            case ON_STG_CIRCLE_MOD:
            case ON_STG_CIRCLE_DEL:
            case ON_STG_CIRCLESHIP_DEL:
            case ON_STG_CIRCLESHIP_ADD:
            case ON_SUB_GAME_SELECT_CHANGED:
                // Debounces membership and game changes. Each event cancels the pending message
                // and posts a new one after 1000 ms, so three events 300 ms apart lead to a single
                // reload 1 second after the last one.
                handler.removeMessages(10010);
                handler.sendEmptyMessageDelayed(10010, 1000);
                break;
        }
        return null;
    }

    // 处理ui线程数据刷新和网络请求的发出
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            removeMessages(10010);
            updateMyCircles();
            if (feedRecyclerView != null) {
                feedRecyclerView.reloadFirstPage();
            }
        }
    };

    /**
     * Static with a WeakReference, so it never keeps the fragment alive. Every callback returns
     * early once the fragment has been collected.
     */
    private static class FeedListCallback extends ErrorLoadCallback {
        private WeakReference fragmentRef;

        public FeedListCallback(CirMomentListFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onDataEmpty(boolean downPull) {
            CirMomentListFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }
            // 列表为空或只剩头部视图时显示空视图
            boolean hidePlus = fragment.feedAdapter.getItemCount() != 0 && fragment.feedAdapter
                .getItemCount() != 1 || fragment.feedAdapter.getHeaderView() == null;
            // The empty content is shown only when downPull is true. A count of 0 always
            // qualifies; any other empty result hides the overlay.
            if (downPull && (!hidePlus || fragment.feedAdapter.getItemCount() == 0)) {
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.emptyView.findViewById(IdRes.loading_view).setVisibility(View.GONE);
                fragment.emptyView.findViewById(IdRes.empty_content).setVisibility(View.VISIBLE);
                fragment.emptyView.findViewById(IdRes.btn_retry).setVisibility(View.VISIBLE);
                ((Button) (fragment.emptyView.findViewById(IdRes.btn_retry))).setText("当前暂无内容");
            } else {
                fragment.emptyView.setVisibility(View.GONE);
            }
            TLog.d(fragment.mSimpleName, "onEmpty...");
        }

        @Override
        public void onError(String msg) {
            CirMomentListFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }
            // The error text is shown in tipView through the TipTextAnimator created in
            // setupLazyView.
            fragment.tipHelper.showTipText(fragment.getActivity(), fragment.tipView, msg);
        }

        public CirMomentListFragment getFragment() {
            if (fragmentRef != null) {
                return (CirMomentListFragment) fragmentRef.get();
            }
            return null;
        }

        /**
         * Runs on every list load start, including the retry click, so each load also refreshes
         * the circles header.
         */
        @Override
        public void onStart() {
            super.onStart();
            CirMomentListFragment fragment = getFragment();
            if (fragment == null) {
                return;
            }
            fragment.refreshCircles();
        }
    }

    /**
     * Sends the circle list request, then reads the cache after a fixed 1000 ms delay rather than
     * on the reply. The header shows whatever CircleManager holds at that moment.
     */
    private void refreshCircles() {
        MyCircleListScene myCircleListScene = new MyCircleListScene();
        SceneCenter.getInstance().sendWithPriority(myCircleListScene);
        ThreadPool.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                updateMyCircles();
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return to request code 1 with tagType 5 restarts the refresh. All
        // other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 && (tagType == 5)) {
                if (feedRecyclerView != null) {
                    feedRecyclerView.startRefresh();
                }
            }
        }
    }

    /**
     * Does nothing before setupMyCircleHeader has created the header. It reads the cache with the
     * same user id and 0 argument as the first fill.
     */
    private void updateMyCircles() {
        if (myCircleView != null) {
            List<Circle> circles = CircleManager.getInstance().getCirclesByUserId(AccountManager.getUserIdAsLong(), 0);
            myCircleView.setMyCircles(circles);
        }
    }
}
