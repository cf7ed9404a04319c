/*
 * Drives the list on a single feed's detail page. The inherited items list holds a header block of
 * wrappers built from the feed, then comment rows (type 10), then an optional loading footer (type
 * -1). bindFeed rebuilds the header and records headerCount, which getView uses to pick top,
 * middle, bottom or single backgrounds for comment rows. Paging goes through the base adapter:
 * release picks a cursor, createSceneRequest asks for the next page, parseItems wraps the results
 * while dropping comments already added locally, and appendParsedItems decides whether paging
 * ends. User actions arrive through the MomentActionListener callbacks and are sent as net scenes
 * through SceneCenter, with their results posted back to the main thread.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.moment.router.ImagePreviewRouter;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CancelMomentCommentScene;
import com.tencent.gamehelper.netscene.CommentAddScene;
import com.tencent.gamehelper.netscene.DeleteCommentScene;
import com.tencent.gamehelper.netscene.MomentCommentListScene;
import com.tencent.gamehelper.netscene.MomentLikeScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.TopCancelMomentCommentScene;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.feed.BaseFeedAdapter;
import com.tencent.gamehelper.ui.moment.feed.FeedItemView;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.feed.FeedSectionViewFactory;
import com.tencent.gamehelper.ui.moment.listener.MomentActionListener;
import com.tencent.gamehelper.ui.moment.model.ArticleElement;
import com.tencent.gamehelper.ui.moment.model.ArticleForm;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.ui.moment.model.MomentTypeSets;
import com.tencent.gamehelper.ui.moment.model.PhotoElem;
import com.tencent.gamehelper.ui.moment.section.CommentSimpleView;
import com.tencent.gamehelper.ui.moment.section.ContentArticleView2;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw List and Map fields hold CommentWrapper rows, boxed Long ids and Integer view type ids, so
 * warnings about raw types are suppressed for the whole class.
 */
@SuppressWarnings("rawtypes")
public class FeedCommentAdapter extends BaseFeedAdapter implements MomentActionListener, View.OnClickListener {

    /**
     * The last action row (type 7 or 6) that getView rendered; it stays null until such a row is
     * shown, and refreshItemView does nothing until then.
     */
    private FeedItemView feedItemView;
    /**
     * Boxed ids of comments appended through addComment; parseItems drops the server's copy of
     * each and forgets the id, and release skips them when choosing the paging cursor.
     */
    private List pendingCommentIds = new ArrayList();
    /**
     * Number of header wrappers that bindFeed put before the comments, so the first comment row
     * sits at this position.
     */
    private int headerCount;
    private FeedItem currentFeed;
    private CommentTextHelper commentTextBuilder;
    private SpanFactory commentRenderer;
    private DialogHelper dialogHelper;
    private FeedSectionViewFactory feedViewFactory;
    /**
     * Image wrappers (type 2) of an article feed in display order, rebuilt on every bindFeed;
     * showImageViewer builds the preview list from it.
     */
    private List imageItems = new ArrayList();
    /**
     * Maps a wrapper type to a compact view type id handed out in first-seen order by
     * getItemViewType.
     */
    private Map viewTypeMap = new HashMap();
    /**
     * Shared with dialogHelper and commentRenderer, and this adapter is registered as its
     * listener.
     */
    private CommentParams commentPresenter;
    /**
     * Top and bottom padding in pixels applied to the outer edges of the first and last comment
     * rows.
     */
    private final int edgePadding;
    private final int middleItemColor;
    private final Drawable firstItemBackground;
    private final Drawable lastItemBackground;
    private final Drawable singleItemBackground;
    /**
     * Result handler for the top/cancel-top request sent by onSetTop; a nonzero flag counts as
     * failure. Both branches post to the main thread handler before touching toasts or the list
     * view.
     */
    private SceneResultListener commentCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(final int flag, int errCode, final String errMsg, JSONObject reqData, Object rspData) {
            if (flag != 0) {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The server message is preferred, and the setTopFailed string is used
                        // only when none came back.
                        if (errMsg != null) {
                            TGTToast.showToast(errMsg);
                        } else {
                            TGTToast.showToast(MomentStringRes.setTopFailed);
                        }
                    }
                });
                return;
            }
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // On success the paging list view resets its feed state; other ListView types
                    // are left alone.
                    if (listView != null && listView instanceof FeedPageListView) {
                        ((FeedPageListView) listView).resetFeedState();
                    }
                }
            });
        }
    };
    /**
     * Result handler for the sink-to-bottom request sent by onSinkBottom; it follows the same
     * pattern as commentCallback but falls back to the setBottomFailed string.
     */
    private SceneResultListener replyCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(final int flag, int errCode, final String errMsg, JSONObject reqData, Object rspData) {
            if (flag != 0) {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (errMsg != null) {
                            TGTToast.showToast(errMsg);
                        } else {
                            TGTToast.showToast(MomentStringRes.setBottomFailed);
                        }
                    }
                });
                return;
            }
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listView != null && listView instanceof FeedPageListView) {
                        ((FeedPageListView) listView).resetFeedState();
                    }
                }
            });
        }
    };

    /**
     * Order matters here: commentPresenter must exist before DialogHelper and SpanFactory receive
     * it, and commentRenderer before CommentTextHelper wraps it.
     */
    public FeedCommentAdapter(Activity act, ListView lv, ContextWrapper content) {
        super(act, lv, content);
        this.commentPresenter = new CommentParams();
        this.commentPresenter.listener = this;
        this.dialogHelper = new DialogHelper(act, this.commentPresenter);
        // Both fields take the page size; itemType is passed as the page size to
        // MomentCommentListScene and compared against page length in appendParsedItems.
        this.maxPendingCount = MomentConfig.getPageSize();
        this.itemType = this.maxPendingCount;
        this.firstItemBackground = ContextCompat.getDrawable(activity, DrawableIds.commentBgTop);
        this.lastItemBackground = ContextCompat.getDrawable(activity, DrawableIds.commentBgBottom);
        this.singleItemBackground = ContextCompat.getDrawable(activity, DrawableIds.commentBgSingle);
        this.middleItemColor = ContextCompat.getColor(activity, ColorIds.commentBgColor);
        // getDimension returns a float pixel value, and the cast drops the fraction.
        this.edgePadding = (int) activity.getResources().getDimension(ViewIds.commentEdgePadding);
        this.commentRenderer = new SpanFactory(activity, commentPresenter, dialogHelper);
        this.commentTextBuilder = new CommentTextHelper(activity, this.commentRenderer);
        this.feedViewFactory = new FeedSectionViewFactory(act, content);
    }

    /**
     * Scans backwards for the comment row with this id and returns its time, skipping header and
     * footer rows. It returns 0 when nothing matches, for example when the cursor is still 0
     * before the first page.
     */
    private long findCommentTime(long commentID) {
        for (int i = items.size() - 1; i >= 0; i--) {
            CommentWrapper wrapper = (CommentWrapper) items.get(i);
            if (wrapper.type != 10) {
                continue;
            }
            CommentItem item = (CommentItem) wrapper.item;
            if (item.commentId == commentID) {
                return item.time;
            }
        }
        return 0;
    }

    /**
     * Builds one preview entry per article image, with the id taken from its index as a string. It
     * opens at the image whose feedId matches the clicked wrapper; bindFeed numbers wrappers
     * uniquely, so the match is unique. For example, images with feedIds 2, 5 and 7 and a click on
     * 5 give clickIndex 1. With no match it opens at 0.
     */
    private void showImageViewer(CommentWrapper item) {
        ArrayList srcList = new ArrayList();
        int clickIndex = 0;
        for (int i = 0; i < imageItems.size(); i++) {
            CommentWrapper wrapper = (CommentWrapper) imageItems.get(i);
            PhotoElem elem = (PhotoElem) wrapper.item;
            ImgUri uri = new ImgUri(i + "", elem.original);
            srcList.add(uri);
            if (item.feedId == wrapper.feedId) {
                clickIndex = i;
            }
        }
        ImagePreviewRouter.openPreview(activity, clickIndex, false, srcList);
    }

    /**
     * Adds nothing to dst; it returns true when paging should stop. A missing hasMore, or one that
     * fails to read as an int, leaves -1, and then a short page ends paging. For example, with a
     * page size of 20 and 12 rows, it returns true. When hasMore is present, only 0 ends paging.
     */
    @Override
    public boolean appendParsedItems(List dst, JSONObject obj) {
        int hasMoreValue = -1;
        try {
            if (obj.has("hasMore")) {
                hasMoreValue = obj.getInt("hasMore");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // true when there is nothing more to load
        boolean noMore;
        if (hasMoreValue == -1) {
            noMore = dst.size() < itemType;
        } else {
            noMore = hasMoreValue == 0;
        }
        return noMore;
    }

    /**
     * Removes the footer that onRefreshStart appended. Only the last row is checked, because the
     * footer is always added at the end.
     */
    @Override
    public void loadData() {
        if (items.size() == 0) {
            return;
        }
        CommentWrapper wrapper = (CommentWrapper) items.get(items.size() - 1);
        if (wrapper.type == -1) {
            items.remove(wrapper);
            notifyDataSetChanged();
        }
    }

    /**
     * Wraps each entry of the list array under the current feed id. If the list key is missing it
     * returns an empty result. A parse error stops the loop and keeps what was parsed so far.
     */
    @Override
    public List parseItems(JSONObject obj) {
        ArrayList result = new ArrayList();
        try {
            JSONArray list = obj.getJSONArray("list");
            int i = 0;
            int count = list.length();
            while (i < count) {
                JSONObject train = list.getJSONObject(i);
                CommentItem item = CommentItem.initFromJson(train);
                // Long.valueOf produces the same boxed type that addComment stored, so the
                // equals-based contains and remove find it.
                if (!pendingCommentIds.contains(Long.valueOf(item.commentId))) {
                    CommentWrapper wrapper = CommentWrapper.wrapComment(contextWrapper.feedId, item);
                    result.add(wrapper);
                } else {
                    // The id is forgotten once its server copy has been skipped, so the comment is
                    // dropped only once.
                    pendingCommentIds.remove(Long.valueOf(item.commentId));
                }
                ++i;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void bindListView(ListView lv) {
    }

    /**
     * Sets lastFeedId, used here as a comment id, to the last comment not added locally;
     * createSceneRequest uses it as the paging cursor. If the last row is not a comment, such as
     * the footer or a header, the loop exits at once and the cursor stays 0.
     */
    @Override
    public void release() {
        lastFeedId = 0;
        for (int i = items.size() - 1; i >= 0; i--) {
            CommentWrapper item = (CommentWrapper) items.get(i);
            if (item.type != 10) {
                return;
            }
            final CommentItem comment = (CommentItem) item.item;
            if (pendingCommentIds.contains(comment.commentId)) {
                continue;
            }
            lastFeedId = comment.commentId;
            break;
        }
    }

    /**
     * The id is recorded before the row is posted, so a page parsed in between already skips the
     * server copy. It needs currentFeed from bindFeed. With no activity, the id is recorded but no
     * row is added.
     */
    public void addComment(final CommentItem comment) {
        pendingCommentIds.add(comment.commentId);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommentWrapper wrapper = CommentWrapper.wrapComment(currentFeed.f_feedId, comment);
                    items.add(wrapper);
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void removeComment(final long commentID) {
        // A long argument cannot widen to int, so it is boxed and List.remove(Object) runs rather
        // than removal by index.
        pendingCommentIds.remove(commentID);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removes every comment row with this id, not just the first one.
                    Iterator iterator = items.iterator();
                    while (iterator.hasNext()) {
                        CommentWrapper wrapper = (CommentWrapper) iterator.next();
                        if (wrapper.type != 10) {
                            continue;
                        }
                        CommentItem item = (CommentItem) wrapper.item;
                        if (item.commentId != commentID) {
                            continue;
                        }
                        iterator.remove();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Rebuilds the header. An article (f_type 8) gets a type-5 row at feedId 0, one row per
     * element numbered from 1 with the element's own type, then a type-6 action row. Three
     * elements give feedIds 0 to 4 and a headerCount of 5. Any other feed gets a single type-7
     * action row, and headerCount is 1.
     */
    public void bindFeed(FeedItem feed) {
        this.currentFeed = feed;
        commentPresenter.setTimeRange(currentFeed.f_feedId, currentFeed.f_userId);
        ArrayList feedWrappers = new ArrayList();
        imageItems.clear();
        if (feed.f_type == 8) {
            ArticleForm form = (ArticleForm) feed.contentForm;
            CommentWrapper emptyWrapper = new CommentWrapper();
            emptyWrapper.feedId = 0;
            emptyWrapper.type = 5;
            feedWrappers.add(emptyWrapper);
            long feedId = 1;
            for (int i = 0; i < form.elements.size(); i++) {
                ArticleElement element = (ArticleElement) form.elements.get(i);
                CommentWrapper wrapper = new CommentWrapper();
                wrapper.feedId = feedId;
                feedId++;
                wrapper.type = element.type;
                wrapper.item = element;
                feedWrappers.add(wrapper);
                if (wrapper.type == 2) {
                    imageItems.add(wrapper);
                }
            }
            CommentWrapper actionWrapper = new CommentWrapper();
            actionWrapper.feedId = feedId;
            actionWrapper.type = 6;
            feedWrappers.add(actionWrapper);
        } else {
            CommentWrapper actionWrapper = new CommentWrapper();
            actionWrapper.feedId = 0;
            actionWrapper.type = 7;
            feedWrappers.add(actionWrapper);
        }
        // Old header rows are removed only up to the first comment, so loaded comments survive a
        // rebind; the new header is then inserted at index 0.
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            CommentWrapper wrapper = (CommentWrapper) iterator.next();
            if (wrapper.type == 10) {
                break;
            }
            if (MomentTypeSets.isInGroupOne(wrapper.type)) {
                iterator.remove();
            }
        }
        items.addAll(0, feedWrappers);
        headerCount = feedWrappers.size();
    }

    public void refreshItemView(FeedItem target, int animType) {
        if (feedItemView != null) {
            feedItemView.updateFeed(target, animType);
        }
    }

    /**
     * Sends a like toggle: op is 1 when the feed is not liked and 0 when it is. For CF-type gather
     * games with a positive sub game id, the role comes from that sub game's main role. With no
     * role, the role id is 0.
     */
    public void onShare(FeedItem feed) {
        int op = feed.f_isLike == 0 ? 1 : 0;
        Role mainRole = AccountMgr.getInstance().getCurrentRole();
        if (GameManager.isCFTypeGatherGame()) {
            int gameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (gameId > 0) {
                mainRole = RoleManager.getInstance().getMainRoleByGameId(gameId);
            }
        }
        long roleId = 0L;
        if (mainRole != null) {
            roleId = mainRole.f_roleId;
        }
        MomentLikeScene scene = new MomentLikeScene(feed.f_gameId, contextWrapper.userId, contextWrapper.nickName, roleId, feed.f_feedId, op);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Toggles the sink-to-bottom state: isBottom 0 becomes 1, and any other value becomes 0. User
     * and role ids fall back to 0 when the comment has no user, and replyCallback reports the
     * result.
     */
    @Override
    public void onSinkBottom(CommentParams presenter, final CommentItem item) {
        if (presenter == null || item == null) {
            return;
        }
        long userId = 0;
        if (item.user != null) {
            userId = item.user.userId;
        }
        long rleId = 0;
        if (item.user != null) {
            rleId = item.user.roleId;
        }
        BaseNetScene scene = new CancelMomentCommentScene(userId, item.gameId, item.feedId, item.commentId, rleId, item.time, item.isBottom == 0 ? 1 : 0, item.replyCommentId, true);
        scene.setCallback(replyCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ids are handed out lazily: the first type seen gets 0, the next new type gets 1, and they
     * stay fixed for the adapter's lifetime. They must stay below getViewTypeCount, so the
     * distinct wrapper types shown must not exceed allTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        CommentWrapper wrapper = (CommentWrapper) items.get(position);
        if (viewTypeMap.keySet().contains(wrapper.type)) {
            return (int) viewTypeMap.get(wrapper.type);
        } else {
            int typeid = viewTypeMap.size();
            viewTypeMap.put(wrapper.type, typeid);
            return typeid;
        }
    }

    /**
     * Views are inflated or created only when none is recycled. Feed section views are created and
     * bound once, then refreshed through updateView on every call. Recycling works because each
     * wrapper type maps to its own view type.
     */
    @Override
    public View getView(int position, View recycledView, ViewGroup parent) {
        final CommentWrapper wrapper = (CommentWrapper) items.get(position);
        View convertView = recycledView;
        if (recycledView == null) {
            if (wrapper.type == -1) {
                convertView = LayoutInflater.from(activity).inflate(MomentIdRes.loadingFooter, null);
            } else if (wrapper.type == 10) {
                convertView = LayoutInflater.from(activity).inflate(MomentIdRes.commentItem, null);
            } else {
                convertView = feedViewFactory.createView(wrapper.type, null);
                feedViewFactory.bindView(convertView, currentFeed, wrapper);
            }
        }
        // The footer needs no binding.
        if (wrapper.type == -1) {
            return convertView;
        }
        if (wrapper.type == 10) {
            CommentItem item = (CommentItem) wrapper.item;
            TextView contentView = (TextView) ViewCacheUtils.findViewCached(convertView, MomentResIds.commentContent);
            contentView.setText(commentTextBuilder.buildCommentItem(item, false, true, contentView));
            contentView.setMovementMethod(new SpanTouchMovement());
            // Picks the card shape from the row's position. With headerCount 5 and 9 rows,
            // position 5 gets the top background, 6 and 7 the middle colour, and 8 the bottom one.
            // A lone comment at 5 among 6 rows gets the single background. When the footer is
            // last, the final comment falls in the middle branch.
            if (position > headerCount && position < items.size() - 1) {
                contentView.setBackgroundColor(middleItemColor);
                contentView.setPadding(contentView.getPaddingLeft(), 0, contentView.getPaddingRight(), 0);
            } else if (position == headerCount && position == items.size() - 1) {
                contentView.setBackgroundDrawable(singleItemBackground);
                contentView.setPadding(contentView.getPaddingLeft(), edgePadding, contentView.getPaddingRight(), edgePadding);
            } else if (position == headerCount) {
                contentView.setBackgroundDrawable(firstItemBackground);
                contentView.setPadding(contentView.getPaddingLeft(), edgePadding, contentView.getPaddingRight(), 0);
            } else if (position == items.size() - 1) {
                contentView.setBackgroundDrawable(lastItemBackground);
                contentView.setPadding(contentView.getPaddingLeft(), 0, contentView.getPaddingRight(), edgePadding);
            }
        } else {
            feedViewFactory.updateView(convertView, currentFeed, wrapper);
        }

        // Remembers the action row for refreshItemView. Its comment indicator shows when the list
        // ends with a comment row or the like or comment views are visible, and is hidden
        // otherwise.
        if (wrapper.type == 7 || wrapper.type == 6) {
            this.feedItemView = (FeedItemView) convertView;
            CommentSimpleView view = (CommentSimpleView) feedItemView.findViewById(MomentResIds.commentSimpleView);
            View deleteBtn = view.findViewById(MomentResIds.commentIndicator);
            View likeView = view.findViewById(MomentResIds.likeView);
            View commentView = view.findViewById(MomentResIds.commentView);

            CommentWrapper commentWrapperx = (CommentWrapper) items.get(items.size() - 1);
            if (commentWrapperx.type == 10 || likeView.getVisibility() != View.GONE || commentView.getVisibility() != View.GONE) {
                deleteBtn.setVisibility(View.VISIBLE);
            } else {
                deleteBtn.setVisibility(View.GONE);
            }
        }

        // The position tag lets onClick find the wrapper; it holds the position from the row's
        // last bind.
        if (wrapper.type == 2) {
            ImageView iconView = (ImageView) convertView.findViewById(MomentResIds.articleImage);
            iconView.setOnClickListener(this);
            iconView.setTag(MomentResIds.positionTag, position);
        }
        // The head image gets the same listener, but onClick reacts only to the articleImage id.
        if (convertView instanceof ContentArticleView2) {
            ImageView iconView = (ImageView) convertView.findViewById(MomentResIds.articleHeadImage);
            iconView.setOnClickListener(this);
            iconView.setTag(MomentResIds.positionTag, position);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return MomentTypeSets.allTypeCount();
    }

    /**
     * Appends one footer row unless one is already last, so repeated calls do not stack footers.
     */
    @Override
    public void onRefreshStart() {
        if (items.size() > 0) {
            CommentWrapper waitItem = (CommentWrapper) items.get(items.size() - 1);
            if (waitItem.type == -1) {
                return;
            }
        }
        CommentWrapper waitItem = new CommentWrapper();
        waitItem.type = -1;
        items.add(waitItem);
        notifyDataSetChanged();
    }

    /**
     * Toggles pinning: isTop 0 becomes 1, and any other value becomes 0. The last argument
     * compares presenter.userInfo.userId with presenter.endTime, and commentCallback reports the
     * result.
     */
    @Override
    public void onSetTop(CommentParams presenter, final CommentItem item) {
        if (presenter == null || item == null) {
            return;
        }
        long userId = 0;
        if (item.user != null) {
            userId = item.user.userId;
        }
        long roleId = 0;
        if (item.user != null) {
            roleId = item.user.roleId;
        }
        BaseNetScene scene = new TopCancelMomentCommentScene(userId, item.gameId, item.feedId, item.commentId, roleId, item.time, item.isTop == 0 ? 1 : 0, item.replyCommentId, presenter.userInfo.userId == presenter.endTime);
        scene.setCallback(commentCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @Override
    public void onAddFriend(long userId) {
    }

    /**
     * Opens the home page of the feed's author.
     */
    @Override
    public void onComment(FeedItem target) {
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, target.f_userId, target.f_jumpType);
    }

    @Override
    public void onStatusChange(long userId, int jumpType) {
        MomentNavigator.openMomentFromWrapper(activity, contextWrapper, userId, jumpType);
    }

    @Override
    public void onOpen(ContextWrapper wrapper, FeedItem feed) {
    }

    @Override
    public void onReport(FeedItem feed) {
    }

    /**
     * The user is blacklisted only after confirming; dismissing does nothing. The activity must be
     * a BaseActivity for the fragment manager cast to succeed.
     */
    @Override
    public void onBlack(long uid) {
        final CustomDialogFragment dailog = new CustomDialogFragment();
        dailog.setHeaderVisibility(View.GONE);
        dailog.setConfirmTextColor(ColorIds.dialogConfirmColor);
        dailog.setMessage(activity.getResources().getString(MomentStringRes.addBlackConfirm));
        dailog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog.dismiss();
                MomentNavigator.addBlack(uid);
            }
        });
        dailog.show(((BaseActivity) activity).getSupportFragmentManager(), "addblack");
    }

    /**
     * Requests a page of itemType comments, using lastFeedId from release as the cursor and that
     * comment's time as endTime; both are 0 when no cursor is found.
     */
    @Override
    public BaseNetScene createSceneRequest() {
        long endTime = findCommentTime(lastFeedId);
        MomentCommentListScene listScene = new MomentCommentListScene(contextWrapper.gameId, contextWrapper.userId, contextWrapper.feedId, lastFeedId, endTime, itemType);
        return listScene;
    }

    /**
     * Sent without a callback, so nothing here updates the list when it completes.
     */
    @Override
    public void onCircleDelete(long feedId, CommentItem item) {
        DeleteCommentScene deleteScene = new DeleteCommentScene(contextWrapper.gameId, contextWrapper.userId, feedId, item);
        SceneCenter.getInstance().sendWithPriority(deleteScene);
    }

    /**
     * Sent without a callback, like the delete request.
     */
    @Override
    public void onCircleAction(long feedId, CommentItem replyItem) {
        CommentAddScene addScene = new CommentAddScene(replyItem, contextWrapper.gameId, feedId);
        SceneCenter.getInstance().sendWithPriority(addScene);
    }

    /**
     * Reloads comments from the FeedManager cache and adds them through the base addItems. It does
     * nothing when the feed is not cached.
     */
    @Override
    public void onResume() {
        FeedItem cached = FeedManager.getInstance().getItemById(contextWrapper.feedId);
        if (cached == null) {
            return;
        }
        cached.parseCommentList();
        List replyItems = CommentWrapper.wrapComments(cached);
        addItems(replyItems);
    }

    /**
     * Reuses a FeedItem with this feedId if one is in items, otherwise creates a new one. Either
     * way it sets the game and feed ids, then opens the detail page.
     */
    @Override
    public void onStatusCheck(int gameId, long feedId) {

        FeedItem statusWrapper = null;
        if (items != null) {
            for (Object wrapper : items) {
                if (wrapper instanceof FeedItem) {
                    //强制转换
                    FeedItem feed = (FeedItem) wrapper;
                    if (feed != null && feed.f_feedId == feedId) {
                        statusWrapper = feed;
                        break;
                    }
                }
            }
        }
        if (statusWrapper == null) {
            statusWrapper = new FeedItem();
        }
        statusWrapper.f_gameId = gameId;
        statusWrapper.f_feedId = feedId;
        if (activity != null) {
            SingleMomentActivity.startDetailSimple(activity, contextWrapper.scene, statusWrapper);
        }
    }

    /**
     * Opens the viewer only for article image clicks that carry an Integer position tag pointing
     * at an image row.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag(MomentResIds.positionTag);
        if (tag instanceof Integer) {
            int index = (int) tag;
            if (v.getId() == MomentResIds.articleImage) {
                CommentWrapper wrapper = (CommentWrapper) items.get(index);
                if (wrapper.type == 2) {
                    showImageViewer(wrapper);
                }
            }
        }
    }

}
