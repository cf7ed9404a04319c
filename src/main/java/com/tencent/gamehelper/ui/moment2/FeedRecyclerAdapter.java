/*
 * RecyclerView adapter for the detail list of a single feed. Each element of items is a
 * CommentWrapper whose type field picks the row: feed content, a navigation bar, top comments,
 * comments, sub-comments, an empty state or a loading footer. View creation and binding both
 * dispatch on that type. Actions raised by the rows come back through the MomentActionListener and
 * CommentActionCallback methods, and most of them become network scenes sent through SceneCenter.
 * Paging state lives in feedDataManager, which supplies the cursor, the request and the parsed
 * items, while the adapter only appends rows. addItems and removeLoadingItems do not notify, so
 * callers must refresh the view themselves.
 */
package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BottomMomentScene;
import com.tencent.gamehelper.netscene.CommentAddScene;
import com.tencent.gamehelper.netscene.DeleteCommentScene;
import com.tencent.gamehelper.netscene.DeleteMomentScene2;
import com.tencent.gamehelper.netscene.MomentLikeScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.UpdateVideoViewsScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.ui.moment.common.FeedActionHelper;
import com.tencent.gamehelper.ui.moment.listener.MomentActionListener;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.MomentTypeSets;
import com.tencent.gamehelper.ui.moment2.comment.CommentActionCallback;
import com.tencent.gamehelper.ui.moment2.comment.CommentItemView;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.ui.moment2.feed.ArticleViewFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class FeedRecyclerAdapter extends RecyclerView.Adapter<FeedRecyclerAdapter.ViewHolder> implements MomentActionListener, CommentActionCallback {
    protected Activity activity;
    private CommentListManager feedDataManager;
    protected FeedActionHelper actionHelper;
    protected FeedRecyclerView recyclerView;
    private ArticleViewFactory feedViewFactory;
    /**
     * Raw list of CommentWrapper rows; getItemViewType and onBindViewHolder both read each row's
     * type and item from it.
     */
    public List items;
    protected ContextWrapper contextWrapper;
    /**
     * The feed whose detail is shown; feed rows and the nav bar bind against it, and onAddFriend
     * reads its ids.
     */
    private FeedItem currentFeed;
    /**
     * Parameters handed to comment rows at creation, chosen by type: topCommentAdapter for 12,
     * commentAdapter for 10 and subCommentAdapter for 11.
     */
    private CommentParams subCommentAdapter;
    private CommentParams topCommentAdapter;
    private CommentParams commentAdapter;
    private int feedType;
    protected boolean hasMore;
    private OnPositionChangedListener navModel;
    /**
     * Position of the nav bar at its last bind; it is passed to the empty view whenever that view
     * refreshes.
     */
    private int lastNavPosition;
    protected FeedSingleEmptyView emptyView;
    /**
     * Feed ids collected by onLike and sent in batches by uploadPendingReads.
     */
    private List pendingFeedIds = new ArrayList();
    SceneResultListener bottomCallback;
    private SceneResultListener deleteCallback;

    public boolean hasMoreData() {
        return feedDataManager.hasMore();
    }

    public Long getLastFeedId() {
        return feedDataManager.getCursor();
    }

    public void onItemRangeChanged(int startPosition, int itemCount) {

    }

    /**
     * Group-three types are feed content drawn by feedViewFactory. Type 8 is the nav bar, types
     * 12, 10 and 11 are comment rows rendered from their CommentItem, and 13 is the empty view.
     * Any other type, such as the loading footer, needs no binding at all.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int type = getItemViewType(position);
        CommentWrapper wrapper = (CommentWrapper) items.get(position);
        View itemView = holder.contentView;
        // Feed content rows bind both the content and its action area before returning.
        if (MomentTypeSets.isInGroupThree(type)) {
            feedViewFactory.bindContent(itemView, currentFeed, wrapper);
            feedViewFactory.bindData(itemView, currentFeed, wrapper);
            return;
        }
        if (type == 8) {
            FeedSingleNavView navView = (FeedSingleNavView) itemView;
            navView.bindListener(navModel, feedType);
            navView.setFeedItem(currentFeed);
            // Remembered so that a later empty-state bind receives where the nav bar sits.
            this.lastNavPosition = position;
            return;
        }

        if (type == 12) {
            Object object = ((CommentWrapper) items.get(position)).item;
            // A comment row whose item is not a CommentItem is left showing whatever it rendered
            // before.
            if (object != null && object instanceof CommentItem) {
                CommentItem commentItem = (CommentItem) object;
                CommentItemView commentItemView = (CommentItemView) itemView;
                commentItemView.render(commentItem);
                return;
            }
        } else if (type == 10) {
            Object object = ((CommentWrapper) items.get(position)).item;
            if (object != null && object instanceof CommentItem) {
                CommentItem commentItem = (CommentItem) object;
                CommentItemView commentItemView = (CommentItemView) itemView;
                commentItemView.render(commentItem);
                return;
            }
        } else if (type == 11) {
            Object object = ((CommentWrapper) items.get(position)).item;
            if (object != null && object instanceof CommentItem) {
                CommentItem commentItem = (CommentItem) object;
                CommentItemView commentItemView = (CommentItemView) itemView;
                commentItemView.render(commentItem);
                return;
            }
        } else if (type == 13) {
            FeedSingleEmptyView emptyView = (FeedSingleEmptyView) itemView;
            emptyView.refreshEmptyState(recyclerView, lastNavPosition, feedType);
        }


    }

    /**
     * The three comment types inflate the same layout, but each binds it once, at creation, with
     * its own CommentParams. Any unmatched type, 13 included, falls through to the empty layout.
     * That layout also becomes the adapter's emptyView field.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // -1 is the loading footer
        if (viewType == -1) {
            itemView = LayoutInflater.from(activity).inflate(MomentIdRes.loadingItemLayout, parent, false);
        } else if (MomentTypeSets.isInGroupThree(viewType)) {
            itemView = feedViewFactory.createView(viewType, parent);
        } else if (viewType == 8) {
            itemView = LayoutInflater.from(activity).inflate(MomentIdRes.feedSingleNavLayout, parent, false);
        } else if (viewType == 12) {
            itemView = LayoutInflater.from(activity).inflate(MomentIdRes.commentItemLayout, parent, false);
            CommentItemView commentItemView = (CommentItemView) itemView;
            commentItemView.bind(activity, topCommentAdapter);
        } else if (viewType == 10) {
            itemView = LayoutInflater.from(activity).inflate(MomentIdRes.commentItemLayout, parent, false);
            CommentItemView commentItemView = (CommentItemView) itemView;
            commentItemView.bind(activity, commentAdapter);
        } else if (viewType == 11) {
            itemView = LayoutInflater.from(activity).inflate(MomentIdRes.commentItemLayout, parent, false);
            CommentItemView commentItemView = (CommentItemView) itemView;
            commentItemView.bind(activity, subCommentAdapter);
        } else {
            itemView = LayoutInflater.from(activity).inflate(MomentIdRes.feedSingleEmptyLayout, parent, false);
            emptyView = (FeedSingleEmptyView) itemView;
            emptyView.adjustHeight(recyclerView);
        }
        return new ViewHolder(itemView);
    }


    /**
     * Clears the data manager and resets its loader type to this adapter's feedType; items itself
     * is left untouched.
     */
    public void refresh() {
        feedDataManager.clear();
        feedDataManager.setLoaderType(feedType);
    }

    /**
     * Drops the loading footer only when it is the last row; an empty list, or any other last row,
     * leaves items unchanged.
     */
    public void removeLoadingItem() {
        if (items.size() == 0) {
            return;
        }
        CommentWrapper last = (CommentWrapper) items.get(items.size() - 1);
        if (last.type == -1) {
            items.remove(last);
            notifyDataSetChanged();
        }
    }

    public List parseFeeds(JSONObject jsonObject) {
        return feedDataManager.parseItems(jsonObject);
    }

    /**
     * Posts ON_MOMENT_LIST_STATE only on an actual change, so repeated calls with the same value
     * send nothing.
     */
    public void setListScroll(boolean scroll) {
        if (contextWrapper.listScroll != scroll) {
            contextWrapper.listScroll = scroll;
            EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_LIST_STATE, contextWrapper);
        }
    }

    public void loadNextPage() {
        feedDataManager.updateCursor();
    }

    /**
     * Joins the pending ids with a pipe, so ids 5 and 9 become "5|9", and sends them in one
     * UpdateVideoViewsScene. The list is cleared right after sending, without waiting for the
     * result, which is only logged.
     */
    public void uploadPendingReads() {
        if (pendingFeedIds != null && pendingFeedIds.size() > 0) {
            String feedIds = TextUtils.join("|", pendingFeedIds);
            BaseNetScene feedsRequest = new UpdateVideoViewsScene(feedIds);
            feedsRequest.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int scene, int errorCode, String errorMsg, JSONObject result, Object obj) {
                    Logger2.errorWithTag("datata", "result = " + scene + ", returnCode = " + errorCode);
                }
            });
            SceneCenter.getInstance().sendWithPriority(feedsRequest);
            pendingFeedIds.clear();
        }
    }

    @Override
    public void onShare(FeedItem feedItem) {
        // Toggles the like state: 1 when not liked yet, 0 otherwise
        int likeAction = feedItem.f_isLike == 0 ? 1 : 0;
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        // In a CF-type gather game, the role is swapped for the main role of the current sub game
        // when that id is positive, so sub game 0 keeps the account role; having no role at all
        // sends role id 0.
        if (GameManager.isCFTypeGatherGame()) {
            int currentSubGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (currentSubGameId > 0) {
                currentRole = RoleManager.getInstance().getMainRoleByGameId(currentSubGameId);
            }
        }
        long roleId = currentRole == null ? 0L : currentRole.f_roleId;
        MomentLikeScene likeScene = new MomentLikeScene(feedItem.f_gameId, contextWrapper.userId, contextWrapper.nickName, roleId, feedItem.f_feedId, likeAction);
        SceneCenter.getInstance().sendWithPriority(likeScene);
    }

    @Override
    public void onSinkBottom(CommentParams context, CommentItem commentItem) {

    }

    @Override
    public void onLike(FeedItem feedItem) {
        // Queues the feed id and flushes at ten, so the tenth call sends all ten ids in one
        // request; a null feed is ignored.
        if (feedItem != null) {
            pendingFeedIds.add(feedItem.f_feedId);
            if (pendingFeedIds.size() >= 10) {
                uploadPendingReads();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the wrapper's own type field, which is what onCreateViewHolder and
        // onBindViewHolder both dispatch on.
        CommentWrapper commentWrapper = (CommentWrapper) items.get(position);
        return commentWrapper.type;
    }

    @Override
    public void onMore(FeedItem feed, View moreParentView) {
        actionHelper.showOperationMenu(feed, moreParentView);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
        }

    }

    @Override
    public void onForbid(long feedId, CommentItem commentItem) {
        // Likes the comment through CommentLikeUtil using the adapter's context wrapper.
        CommentLikeUtil.likeComment(commentItem, contextWrapper);
    }

    public void addItems(List feeds) {
        // Appends without notifying; the caller has to refresh the view afterwards.
        items.addAll(feeds);
    }

    @Override
    public void onSetTop(CommentParams context, CommentItem commentItem) {
    }

    @Override
    public void onAddFriend(long userId) {
        // Opens ReplyActivity for the given user against the current feed; nothing happens while
        // no feed is set.
        if (currentFeed != null) {
            ReplyActivity.startWithComment(activity, userId, currentFeed.f_feedId, currentFeed.f_userId);
        }
    }

    @Override
    public void onComment(FeedItem item) {
    }

    @Override
    public void onStatusChange(long userId, int status) {
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, userId, status);
    }

    @Override
    public void onOpen(ContextWrapper wrapper, FeedItem item) {
        if (wrapper == null || item == null) {
            return;
        }
        // Sends 1 when the feed's f_isBottom is 0 and 2 for any other value, with the result going
        // to bottomCallback.
        BaseNetScene netScene = new BottomMomentScene(item.f_feedId, item.f_isBottom == 0 ? 1 : 2);
        netScene.setCallback(bottomCallback);
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    /**
     * Adds a single loading footer of type -1 at the end, unless the last row already is one, so
     * repeated calls never stack footers.
     */
    public void addLoadingItem() {
        CommentWrapper last;
        if (items.size() > 0) {
            last = (CommentWrapper) items.get(items.size() - 1);
            if (last.type == -1) {
                return;
            }
        }
        last = new CommentWrapper();
        last.type = -1;
        items.add(last);
        notifyDataSetChanged();
    }

    @Override
    public void onDelete(final CommentItem comment) {
        // Asks for confirmation first. Only the confirm button sends the delete, and it attaches
        // the feed id as the scene's object for deleteCallback.
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.dialogConfirmColor);
        dialog.setMessage(activity.getResources().getString(MomentStringRes.deleteConfirmMessage));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BaseNetScene deleteMomentScene = new DeleteMomentScene2(comment.gameId, contextWrapper.userId, comment.feedId);
                deleteMomentScene.setCallback(deleteCallback);
                deleteMomentScene.setObject(comment.feedId);
                SceneCenter.getInstance().sendWithPriority(deleteMomentScene);
            }
        });
        // activity must be a BaseActivity, because its support fragment manager is what shows the
        // dialog.
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_delete");
    }

    @Override
    public void onCircleDelete(long feedId, CommentItem commentItem) {
        // Deletion and posting of comments both use the context wrapper's game id together with
        // the given feed id.
        BaseNetScene netScene = new DeleteCommentScene(contextWrapper.gameId, contextWrapper.userId, feedId, commentItem);
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    @Override
    public void onCircleAction(long feedId, CommentItem commentItem) {
        BaseNetScene netScene = new CommentAddScene(commentItem, contextWrapper.gameId, feedId);
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    /**
     * Removes every row whose type is in group two, wherever it sits in the list; the iterator
     * makes removal during the walk possible. Unlike removeLoadingItem, this does not notify.
     */
    public void removeLoadingItems() {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            CommentWrapper commentWrapper = (CommentWrapper) iterator.next();
            if (MomentTypeSets.isInGroupTwo(commentWrapper.type)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onStatusCheck(int itemViewType, long userId) {

    }

    @Override
    public void onReport(FeedItem feedItem) {

    }

    @Override
    public void onBlack(final long userId) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.dialogConfirmColor);
        dialog.setMessage(activity.getResources().getString(MomentStringRes.addBlacklistMessage));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is blocked through MomentNavigator only after confirming the dialog.
                dialog.dismiss();
                MomentNavigator.addBlack(userId);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "addblack");
    }

    public int getFeedType() {
        return feedType;
    }

    public BaseNetScene getFeedRequest() {
        // Takes the request from the data manager and attaches feedType as its object for whoever
        // handles the result.
        BaseNetScene netScene = feedDataManager.buildRequest();
        netScene.setObject(feedType);
        return netScene;
    }

}
