/*
 * Hosts the single-feed detail list and keeps it in step with app-wide events. onViewCreated reads
 * the moment type and context wrapper from the arguments and takes the feed from a
 * SingleMomentActivity host. It then builds the FeedSingleRecyclerAdapter and the list, binds the
 * feed, and registers for events last. Event handlers refresh the cached feed through updateFeed
 * and forward comment, like, delete and state changes to the adapter, while report events remove a
 * reported comment. Most public methods assume onViewCreated has already run.
 */
package com.tencent.gamehelper.ui.moment2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.common.util.collections.MapUtils;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.broadcastevents.EventReportSuccess;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.ui.moment2.recycler.FeedSingleRecyclerAdapter;
import com.tencent.gamehelper.ui.moment2.recycler.FeedSingleRecyclerView;

import java.util.HashMap;

import kotlin.Unit;

public class SingleMomentPageFragment extends BaseFragment {

    /**
     * Package-private so that ScrollToTopTask can scroll it.
     */
    FeedSingleRecyclerView recyclerView;
    private FeedItem feedItem;

    private ContextWrapper contextWrapper;
    private FeedSingleRecyclerAdapter adapter;
    /**
     * Comes from the "type" argument, which defaults to 10; isRootComment treats types 10 and 15
     * specially.
     */
    private int momentType;

    private void registerEvents() {
        // The handlers are registered with this fragment as owner. They return null only because
        // the callbacks expect a Kotlin Unit.
        EventHandleHelper.createForOwner(this).registerEventIds(EventId.ON_STG_FEED_LIKE_MOD,
                EventId.ON_STG_COMMENT_LIKE_MOD,
                EventId.ON_STG_FEED_COMMENT_ADD,
                EventId.ON_STG_FEED_COMMENT_DEL,
                EventId.ON_STG_FEED_COMMENT_ADOPT,
                EventId.ON_STG_FEED_COMMENT_STATE_CHANGE)
                .registerEventClasses(EventReportSuccess.class)
                .addEventIdHandler((eventId, arg) -> {
                    return SingleMomentPageFragment.this.handleEvent((EventId) eventId, arg);
                })
                .addEventHandler((arg) -> {
                    return SingleMomentPageFragment.this.onReportSuccess(arg);
                });
    }

    private Unit onReportSuccess(Object arg) {
        Log.d("SingleMomentPage", "onEvent:" + arg);
        if (arg instanceof EventReportSuccess) {
            EventReportSuccess event = (EventReportSuccess)arg;
            // Type 7 reports carry the reported comment's id as the origin key, which is parsed as
            // a long; a non-numeric key would throw NumberFormatException.
            if (event.getType() == 7) {
                String commentIdStr = event.getOriginKey();
                if (commentIdStr != null) {
                    long commentId = Long.parseLong(commentIdStr);
                    adapter.deleteComment(commentId);
                }
            }
        }
        return null;
    }

    private Unit handleEvent(EventId eventId, Object payload) {
        // Events that arrive before onViewCreated has built the adapter are ignored.
        if (this.adapter == null) {
            return null;
        }
        switch (eventId) {
            case ON_STG_FEED_LIKE_MOD:
                if (payload instanceof FeedItem) {
                    FeedItem item = (FeedItem) payload;
                    // Refresh type 2 goes to setAlter in updateFeed, which for this type also
                    // calls onFeedUpdated. The adapter is then notified with refresh type 11.
                    updateFeed(item, 2);
                    final int refreshType = 11;
                    adapter.onModeChanged(refreshType);
                }
                break;
            case ON_STG_COMMENT_LIKE_MOD:
                if (!(payload instanceof HashMap)) {
                    return null;
                }
                // The map must hold commentId and an Integer type. The (int) cast unboxes, so a
                // missing or non-Integer type throws.
                final HashMap<String, Object> data = (HashMap) payload;
                final long commentId = MapUtils.getLong(data, "commentId");
                final int type = (int) data.get("type");
                adapter.updateLikeState(commentId, type);
                break;
            case ON_STG_FEED_COMMENT_ADD:
                if (payload == null || (!(payload instanceof FeedComment))) {
                    return null;
                }
                FeedComment feedComment = (FeedComment) payload;
                FeedItem feedItem2 = feedComment.feed;
                // Only events for the feed shown here count. The comment is handed to the adapter,
                // and the list jumps to the top when it is a root comment on a type 10 or 15 page.
                if (feedItem2 != null && this.feedItem != null && feedItem2.f_feedId == this.feedItem.f_feedId) {
                    updateFeed(feedItem2, 3);
                    CommentItem commentItem = feedComment.comment;
                    if (this.adapter != null && commentItem != null) {
                        this.adapter.onCommentAdded(commentItem);
                    }
                    if (commentItem != null && isRootComment(commentItem.rootCommentId)) {
                        runOnMainThread(new ScrollToTopTask(this));
                    }
                }
                break;
            case ON_STG_FEED_COMMENT_DEL:
                if (payload == null || (!(payload instanceof FeedComment))) {
                    return null;
                }
                FeedComment feedComment2 = (FeedComment) payload;
                FeedItem feedItem3 = feedComment2.feed;
                if (feedItem3 != null && this.feedItem != null && feedItem3.f_feedId == this.feedItem.f_feedId) {
                    // Refresh type 3 only merges the feed; the adapter then updates the reply
                    // identified by firstId and secondId.
                    updateFeed(feedItem3, 3);
                    if (this.adapter != null) {
                        this.adapter.onReplyUpdated(feedComment2.firstId, feedComment2.secondId);
                    }
                }
                break;
            case ON_STG_FEED_COMMENT_STATE_CHANGE:
                // Posted by ReplyRecyclerAdapter after a pin or sink succeeds; the whole feed list
                // reloads.
                refreshRecycler();
                break;
            case ON_STG_FEED_COMMENT_ADOPT:
                if (!(payload instanceof FeedComment)) {
                    return null;
                }
                FeedComment feedComment3 = (FeedComment) payload;
                // An event without a comment passes id 0.
                long commentId2 = feedComment3.comment != null ? feedComment3.comment.commentId : 0L;
                this.adapter.onFeedChanged(commentId2);
                break;
        }
        return null;
    }

    private boolean isRootComment(long rootCommentId) {
        // Example: momentType 15 with rootCommentId 0 gives true, while momentType 10 with
        // rootCommentId 42 gives false, as does any type other than 10 or 15.
        boolean isHomePage = momentType == 10;
        boolean isBookMark = momentType == 15;
        return (isHomePage || isBookMark) && rootCommentId == 0;
    }

    public boolean isAtTop() {
        // An empty list counts as being at the top; otherwise the first visible adapter position
        // must be 0. The cast relies on the LinearLayoutManager set in onViewCreated.
        if (recyclerView.getChildCount() == 0) {
            return true;
        }
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                == 0 && recyclerView.getChildAt(0).getTop() >= 0;
    }

    public void onPageResume() {
    }

    public void refreshRecycler() {
        if(recyclerView != null) {
            recyclerView.reloadFeeds();
        }
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public void refreshComments() {
        // Requires setFeed to have run, because feedItem is dereferenced.
        adapter.showCommentMenu(feedItem.f_feedId, null);
    }

    public void onFeedUpdated(FeedItem feedItem) {
    }

    public void setFeed(FeedItem feedItem) {
        // Needs adapter and recyclerView, which exist only after onViewCreated. The adapter gets
        // the feed before it is attached to the list.
        this.feedItem = feedItem;
        adapter.bindFeed(this.feedItem);
        recyclerView.setFeedAdapter(adapter);
    }

    public void updateFeed(final FeedItem item, final int type) {
        if (item == null) {
            return;
        }
        // Reads the latest cached copy by id and stops when the cache has none. The fresh copy is
        // re-parsed only when it is this page's feed. The merge into feedItem then happens on the
        // main thread, and type 2 also calls onFeedUpdated, which does nothing here.
        final FeedItem latest = FeedManager.getInstance().getItemById(item.f_feedId);
        if (latest == null) {
            return;
        }
        if (feedItem != null && latest.f_feedId == feedItem.f_feedId) {
            latest.parseFeedData();
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (SingleMomentPageFragment.this.feedItem != null) {
                    SingleMomentPageFragment.this.feedItem.setAlter(latest, type);
                    if (SingleMomentPageFragment.this.adapter != null && type == 2) {
                        onFeedUpdated(latest);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(MomentIdRes.layoutSingleMomentPage, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // The order matters: the adapter must exist before setFeed, and events are registered only
        // once the adapter and the list both exist.
        momentType = arguments.getInt("type", 10);
        contextWrapper = arguments.getParcelable("wrapper");
        FragmentActivity activity = getActivity();
        if (activity instanceof SingleMomentActivity) {
            feedItem = ((SingleMomentActivity) activity).getFeedItem();
        }
        recyclerView = view.findViewById(MomentResIds.feedRecyclerView);
        adapter = new FeedSingleRecyclerAdapter(activity, recyclerView, contextWrapper, momentType);
        recyclerView.setActivity(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new FeedSingleDividerItemDecoration(getContext()));
        if (feedItem != null) {
            setFeed(feedItem);
        }
        registerEvents();
    }
}
