/*
 * Shows a lazily built, pull-to-refresh feed of moments for a followed tag, and keeps it current
 * from app-wide events. setupLazyView registers the event listeners and reads tagId, tagType and
 * momentIncomeType from the arguments. It then builds the shared ContextWrapper and only after
 * that calls initViews, because the adapter and the recycler view both take that wrapper.
 * handleEvent patches single feed items in the adapter in place, and it batches circle and game
 * changes into one delayed first-page reload through delayHandler. FollowEmptyListener receives
 * load status from the recycler view and switches the empty view between its loading,
 * empty-content and hidden states.
 */
package com.tencent.gamehelper.ui.moment.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.NumberUtils2;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RecommandFeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedItemFlutterEventHelper;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.ui.information.TipTextAnimator;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.MomentExposureReporter;
import com.tencent.gamehelper.ui.moment.MomentMainFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;
import com.tencent.gamehelper.ui.moment2.FollowCircleFriendsListAdapter;
import com.tencent.gamehelper.ui.moment2.circle.RecInterstCircleView;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerlistview.ErrorLoadCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.Unit;

public class CFFollowMainFragment extends MomentBaseFragment implements View.OnClickListener,
        FollowCircleFriendsListAdapter.OnEmptyListener, MomentMainFragment.DoubleTapListener {

    /**
     * Created in initViews from createAdapter; every event handler checks it for null because
     * events can arrive before the views are built.
     */
    protected FocusMomentRecyclerAdapter adapter;
    protected FeedRecyclerView recyclerView;
    /**
     * Read from the "tagId" argument and passed both to the wrapper and to the exposure reporter;
     * it stays 0 when there are no arguments.
     */
    protected long tagId;
    /**
     * Read from the "tagType" argument; a value of 5 turns on topic forwarding in openSubmitMoment
     * and the refresh after a post in onActivityResult.
     */
    protected int tagType;
    protected int momentIncomeType;
    private TextView titleView;
    private TipTextAnimator toastHelper;
    private ErrorLoadCallback pageListener;
    /**
     * 至空提示显示
     */
    private View emptyView;

    /**
     * Together with circleContainer, decides isCircleShown; neither is assigned in this class, so
     * isCircleShown is false unless they are set elsewhere.
     */
    private RecInterstCircleView recInterestCircleView;
    private LinearLayout circleContainer;

    // Reloads the first page once a burst of circle changes has settled
    private Handler delayHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any duplicate reload that is still queued, so a burst of events gives one
            // reload.
            removeMessages(10010);
            if(recyclerView != null){
                recyclerView.reloadFirstPage();
            }
        }
    };

    /**
     * Must run before initViews, because createAdapter and the listViewListener assignment both
     * use the wrapper built here; friendUserId on this wrapper is what handleEvent compares
     * incoming events against.
     */
    protected void initWrapper() {
        wrapper = new ContextWrapper();
        wrapper.init(tagId, 0, 5);
        wrapper.momentType = 2053;
        wrapper.momentIncomeType = momentIncomeType;
        // Passed into the adapter through the wrapper.
        wrapper.showCircleFriend = true;
    }

    public void initViews(View view) {
        titleView = view.findViewById(R.id.topic_detail_title);
        recyclerView = view.findViewById(R.id.moment_list_view);
        recyclerView.setActivity(getActivity());

        View addMomentBtn = view.findViewById(R.id.moment_add_button);
        addMomentBtn.setVisibility(View.VISIBLE);
        addMomentBtn.setOnClickListener(this);
        // The recycler view must already be found, because the adapter is built with it.
        adapter = createAdapter(tagType);
        recyclerView.bindAdapter(adapter);

        SwipeRefreshLayout refreshlayout = view.findViewById(R.id.refreshlayout);
        recyclerView.setRefreshLayout(refreshlayout);

        emptyView = view.findViewById(R.id.empty_textview_layout);
        // On first build the list has no items yet, so the empty area shows the loading layout
        // instead of the empty-content text until FollowEmptyListener reports a result.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.empty_content_layout).setVisibility(View.GONE);
        }
        View button = emptyView.findViewById(R.id.go_square_view);
        // Retries the load from the empty state and puts the empty view back into loading mode;
        // pageListener is assigned further down, but clicks only come after initViews returns.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerView != null) {
                    recyclerView.startRefresh();
                }
                pageListener.onStart();

                emptyView.setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.empty_content_layout).setVisibility(View.GONE);
            }
        });
        // Lets wrapper users drive the list directly.
        wrapper.listViewListener = recyclerView;
        // The listener holds this fragment weakly, so the recycler view's status callback does not
        // keep a destroyed fragment reachable.
        pageListener = new FollowEmptyListener(this);
        recyclerView.setStatusListener(pageListener);

        // Hook for subclasses, called last so they see fully wired views.
        onViewsInitialized();
    }

    /**
     * Called at the end of view setup; subclasses override it to add their own wiring.
     */
    protected void onViewsInitialized() {
    }

    /**
     * Registration is tied to this fragment as owner; every event goes to handleEvent.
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
                        EventId.ON_SUB_GAME_SELECT_CHANGED,
                        EventId.ON_INFO_FOLLOW_USER_CHANGE,
                        EventId.ON_JOIN_CIRCLE_HAPPEN,
                        EventId.ON_USER_SET_RANKING
                )
                .addEventIdHandler(((eventId, data) -> handleEvent((EventId) eventId, data)));
    }

    /**
     * Returns Unit as null to satisfy the Kotlin handler lambda. Payloads come either as model
     * objects or as a Map carrying "momentId". In the Map case, the helper merges the map into the
     * item found by that id, and a null result means there is nothing to update.
     */
    private Unit handleEvent(EventId eventId, Object data) {
        Log.d("Notify_TIPS", "CFFollowMain eventId:" + eventId);
        switch (eventId) {
            case ON_STG_FEED_LIKE_MOD: {
                if (getActivity() != null) {
                    FeedItem feedItem = null;
                    if (adapter != null) {
                        if (data instanceof FeedItem) {
                            feedItem = (FeedItem) data;
                            // The second argument tells refreshItem which kind of change to apply:
                            // 2 for likes, 3 for comments, 1 for a whole item.
                            adapter.refreshItem(feedItem, 2);
                        } else if (data instanceof Map) {
                            Map params = (Map) data;
                            int momentId = NumberUtils2.toInt(params.get("momentId"));
                            feedItem = FeedItemFlutterEventHelper.feedFlutterLikeEvent(params, adapter.findFeedItem(momentId));
                            if (feedItem == null) {
                                // No item could be built from the map, so there is nothing to
                                // update.
                                return null;
                            }
                            adapter.refreshItem(feedItem, 2);
                        }
                    }
                }
            }
            break;
            case ON_STG_FEED_COMMENT_ADD: {
                if (getActivity() != null) {
                    FeedItem feedItem = null;
                    if (adapter != null) {
                        // A FeedComment payload already carries its parent feed, which is
                        // refreshed directly.
                        if (data instanceof FeedComment) {
                            FeedComment feedComment = (FeedComment) data;
                            feedItem = feedComment.feed;
                        } else if (data instanceof Map) {
                            Map params = (Map) data;
                            int momentId = NumberUtils2.toInt(params.get("momentId"));
                            feedItem = FeedItemFlutterEventHelper.feedFlutterAddCommentEvent(params, adapter.findFeedItem(momentId));
                            if (feedItem == null) {
                                return null;
                            }
                        }
                    }
                    // Still null when the payload type was not recognised or the adapter was
                    // missing.
                    if (feedItem != null) {
                        adapter.refreshItem(feedItem, 3);
                    }
                }
            }
            break;
            case ON_STG_FEED_COMMENT_DEL: {
                if (getActivity() != null) {
                    FeedItem feedItem = null;
                    if (adapter != null) {
                        if (data instanceof FeedComment) {
                            FeedComment feedComment = (FeedComment) data;
                            feedItem = feedComment.feed;
                        } else if (data instanceof Map) {
                            Map params = (Map) data;
                            int momentId = NumberUtils2.toInt(params.get("momentId"));
                            feedItem = FeedItemFlutterEventHelper.feedFlutterDelCommentEvent(params, adapter.findFeedItem(momentId));
                            if (feedItem == null) {
                                return null;
                            }
                        }
                    }
                    if (feedItem != null) {
                        adapter.refreshItem(feedItem, 3);
                    }
                }
            }
            break;
            case ON_STG_FEED_ITEM_MOD: {
                FeedItem feedItem = (FeedItem) data;
                // Only edits to feeds by the user this wrapper is showing are applied.
                if (feedItem.f_userId == wrapper.friendUserId) {
                    if (getActivity() != null) {
                        if (adapter != null) {
                            adapter.refreshItem(feedItem, 1);
                        }
                    }
                }
            }
            break;
            case ON_STG_FEED_ITEM_DEL: {
                if (getActivity() != null) {
                    if (adapter != null) {
                        // The payload is the deleted feed's id, boxed as a Long.
                        adapter.removeFeedById((Long) data);
                    }
                }
            }
            break;
            case ON_MOMENT_LIST_STATE: {
                // Hides the add button while the list scrolls and shows it again when scrolling
                // stops, but only for a list whose friendUserId matches this one.
                if (!(data instanceof ContextWrapper)) {
                    return null;
                }
                ContextWrapper state = (ContextWrapper) data;
                if (getActivity() != null && state.friendUserId == wrapper.friendUserId) {
                    int visibility = state.listScroll ? View.GONE : View.VISIBLE;
                    getActivity().runOnUiThread(new FloatButtonVisibilityTask(this, visibility));
                }
                break;
            }
            // When isCircleShown is false, control falls through into the debounced reload below;
            // when it is true, the break skips the reload.
            case ON_STG_CIRCLE_ADD:
            case ON_STG_CIRCLESHIP_ADD: {
                // no reload while the recommended circle view is shown
                if(isCircleShown()){
                    break;
                }
            }
            case ON_STG_CIRCLE_DEL:
            case ON_STG_CIRCLESHIP_DEL:
            case ON_SUB_GAME_SELECT_CHANGED: {
                // Debounce: each event cancels the pending reload and schedules a new one after
                // 1000 ms. Three events 300 ms apart produce one reload 1000 ms after the last
                // event.
                delayHandler.removeMessages(10010);
                delayHandler.sendEmptyMessageDelayed(10010, 1000);
            }
            break;
            case ON_INFO_FOLLOW_USER_CHANGE: {
                // Follow-state changes are applied on the main thread, through
                // FollowUserChangeTask.
                runOnMainThread(new FollowUserChangeTask(this, data));
            }
            break;
            case ON_JOIN_CIRCLE_HAPPEN: {
                // Only updates the recommended-circle view when it is attached; otherwise the
                // event is ignored.
                if (isCircleShown()) {
                    if (data instanceof RecommentCircle) {
                        RecommentCircle circle = (RecommentCircle) data;
                        recInterestCircleView.updateCircle(circle);
                    }
                }
            }
            break;

            case ON_USER_SET_RANKING:{
                // A ranking change restarts a full refresh on the main thread.
                runOnMainThread(new RefreshFeedTask(this));
                break;
            }

        }
        return null;
    }

    /**
     * True only when the recommended-circle view is an actual child of circleContainer.
     */
    private boolean isCircleShown() {
        return (recInterestCircleView != null
                && circleContainer != null && circleContainer.getChildCount() > 0
                && circleContainer.indexOfChild(recInterestCircleView) >= 0);
    }

    /**
     * Exits silently when there is no current game or when RoleRouter reports no bound role for
     * it. Request code 1 is the one onActivityResult checks.
     */
    private void openSubmitMoment() {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null) {
            return;
        }

        if (!RoleRouter.isBindRole(gameItem.f_gameId, getActivity())) {
            return;
        }

        Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
        BaseBundle bundle = getArguments();
        // A missing bundle gives an empty topic, which fails the TextUtils.isEmpty check, so no
        // topic extra is added.
        String topic = bundle == null ? "" : bundle.getString("topic");
        if (tagType == 5 && !TextUtils.isEmpty(topic)) {
            intent.putExtra("topic", topic);
        }
        intent.putExtra("fromPage", MomentMainFragment.class.getSimpleName());
        startActivityForResult(intent, 1);
    }

    protected FocusMomentRecyclerAdapter createAdapter(int tagType) {
        return new FocusMomentRecyclerAdapter(getActivity(), recyclerView, wrapper);
    }

    /**
     * Shows the "no more" toast only while the fragment is alive, its hint is visible and it is on
     * screen; the toast itself is posted to the UI thread.
     */
    @Override
    public void onEmpty() {
        if (isFragmentDestroyed()) {
            return;
        }
        if (!isHintVisible())
        {
            return;
        }

        if (isVisible()) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TGTToast.showToast("没有更多了，去广场发现更多吧");
                }
            });
        }
    }

    /**
     * Load-status callback for the recycler view. Every callback first resolves the weak reference
     * and does nothing once the fragment has been collected.
     */
    private static class FollowEmptyListener extends ErrorLoadCallback {
        private WeakReference fragmentRef;

        public FollowEmptyListener(CFFollowMainFragment followfrag) {
            fragmentRef = new WeakReference(followfrag);
        }

        @Override
        public void onDataEmpty(boolean showToast) {
            CFFollowMainFragment momentFragment = getFragment();
            if (momentFragment == null) {
                return;
            }

            // True when the adapter holds only its header, for example header plus no feeds gives
            // a count of 1 with a non-null header. The count of 0 case is also handled separately
            // in the next condition.
            boolean infoLoading = (momentFragment.adapter.getItemCount() == 0 || momentFragment.adapter.getItemCount() == 1) && momentFragment.adapter.getHeaderView() != null;
            // The empty-content state, with the go-square button, appears only when the loader
            // asks for it and the list has no real feeds; otherwise the empty view is hidden.
            if (showToast && (infoLoading || momentFragment.adapter.getItemCount() == 0)) {
                momentFragment.emptyView.setVisibility(View.VISIBLE);
                momentFragment.emptyView.findViewById(R.id.loading_layout).setVisibility(View.GONE);
                momentFragment.emptyView.findViewById(R.id.empty_content_layout).setVisibility(View.VISIBLE);
                momentFragment.emptyView.findViewById(R.id.go_square_view).setVisibility(View.VISIBLE);
                ((Button) momentFragment.emptyView.findViewById(R.id.go_square_view)).setText("当前暂无内容");
            } else {
                momentFragment.emptyView.setVisibility(View.GONE);
            }

            TLog.d(momentFragment.mSimpleName, "onEmpty...");
        }

        @Override
        public void onError(String err) {
            CFFollowMainFragment momentFragment = getFragment();
            if (momentFragment == null) {
                return;
            }


            // Shows the error text as an animated tip anchored to the title view.
            momentFragment.toastHelper.showTipText(momentFragment.getActivity(), momentFragment.titleView, err);
        }


        /**
         * Returns null when no reference was set or when the fragment has been garbage-collected.
         */
        public CFFollowMainFragment getFragment() {
            CFFollowMainFragment ret = null;
            if (fragmentRef != null) {
                ret = (CFFollowMainFragment) fragmentRef.get();
            }
            return ret;
        }

        @Override
        public void onStart() {
            super.onStart();
            getFragment();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_published;
    }

    /**
     * Order matters: events are registered first, then arguments are read, then toastHelper is
     * created before any error callback can use it, and initWrapper runs before initViews.
     */
    @Override
    protected void setupLazyView(ViewGroup lazyView) {
        super.setupLazyView(lazyView);
        registerEventListeners();
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            tagId = bundle.getLong("tagId");
            tagType = bundle.getInt("tagType");
            momentIncomeType = bundle.getInt("momentincometype");
        }
        toastHelper = new TipTextAnimator();
        initWrapper();
        initViews(lazyView);
        // Clears the cached recommended feeds stored under key 1 each time the lazy view is built.
        RecommandFeedManager.getInstance().deleteAll(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful post from openSubmitMoment, the list refreshes only for tagType 5;
        // other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (tagType != 5) {
                    return;
                }

                if (recyclerView != null) {
                    recyclerView.startRefresh();
                }
                return;
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.moment_add_button) {
            openSubmitMoment();
        }
    }

    @Override
    public void onDestroy() {
        delayHandler.removeMessages(10010);
        super.onDestroy();
    }

    /**
     * Exposure reporting is bound to this list and tag, and is labelled with the follow-tab name.
     */
    @Override
    public MomentExposureReporter createDataLoader() {
        return new MomentExposureReporter(recyclerView, tagId, tagType, "关注", 0);
    }

    @Override
    protected View getScrollView() {
        return recyclerView;
    }
}
