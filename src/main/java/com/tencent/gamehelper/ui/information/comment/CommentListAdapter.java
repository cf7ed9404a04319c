/*
 * Backs a paged Android list of comments for one item, merging cached rows from InfoCommentStorage
 * with pages fetched from the server. Comments live in two source lists, userComments and
 * latestComments, and rebuildList regenerates the inherited items list from them, so every change
 * to a source list must be followed by rebuildList before notifyDataSetChanged. The
 * PageListAdapter base drives paging through buildRequest, parseItems and addItems, with loadNext
 * and hideLoading adding and removing a loading row. The CommentActionListener callbacks send
 * delete, like and reply-expansion requests; their results are applied on the main-thread handler
 * and reported through the count listener.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.comment.CommentDrawables;
import com.tencent.gamehelper.biz.comment.CommentLayouts;
import com.tencent.gamehelper.biz.comment.CommentStrings;
import com.tencent.gamehelper.biz.comment.CommentViewIds;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.entity.CommentProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.modulebasecommon.CommonColors;
import com.tencent.gamehelper.modulebasecommon.CommonLayouts;
import com.tencent.gamehelper.modulebasecommon.CommonViewIds;
import com.tencent.gamehelper.netscene.InfoCommentsScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.HotCommentsRequest;
import com.tencent.gamehelper.netscene.InfoSubCommentsScene;
import com.tencent.gamehelper.netscene.AddCommentLikeScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.DeleteInfoCommentScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.ui.information.comment.span.SpanSpacing;
import com.tencent.gamehelper.ui.information.comment.view.CommentViewItem;
import com.tencent.gamehelper.ui.specification.SpecColors;
import com.tencent.gamehelper.ui.specification.SpecDimens;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The value of each Comment's f_type picks its row view in getView: 0 to 2 are comment rows, 3 to
 * 5 section headers, 6 a footer, 7 the folded-comments notice and 8 the loading row.
 * getViewTypeCount returns 9, so every f_type shown must stay within 0 to 8.
 */
public class CommentListAdapter extends PageListAdapter implements CommentActionListener {
    /**
     * Comments shown under the type-3 header at the top; filled from local storage,
     * addUserComments and the paging-free paths, and cleared by clearItems.
     */
    private List userComments;
    /**
     * Paged and locally cached comments shown after the user section; also the only list that
     * addItems and addNewComment feed.
     */
    private List latestComments;
    /**
     * Main-thread handler; network callbacks post through it before touching the lists or invoking
     * UI callbacks.
     */
    private Handler handler;
    private Context context;
    private CommentCountListener listener;
    /**
     * Receives the server's total comment count from parseItems, which calls it on a ThreadPool
     * thread rather than the main thread.
     */
    private CommentIdCallback countListener;
    /**
     * Supplies gameId, commentId, title, the reload callback and the hosting activity; the
     * constructor registers this adapter as its listener.
     */
    private CommentConfig infoParams;
    /**
     * Ids already merged by addItems, used to drop duplicates when pages overlap; cleared only by
     * clearItems.
     */
    private List loadedCommentIds;
    /**
     * Extra filter passed to InfoCommentsScene; setFilter never sets it back to empty.
     */
    private String filter;
    /**
     * Non-empty while a filtered listing such as the folded "rubbish" list is active; it forces
     * InfoCommentsScene and suppresses the folded notice.
     */
    public String filterTag;
    public int tabType;
    private boolean hasMore2 = false;

    public CommentListAdapter(Context context, CommentConfig params) {
        super(context);
        this.userComments = new ArrayList();
        this.latestComments = new ArrayList();
        this.handler = MainThreadHandler.getHandler();
        this.loadedCommentIds = new ArrayList();
        this.filter = "";
        this.filterTag = "";
        this.tabType = 1;
        this.infoParams = params;
        this.context = context;
        // Routing the config's listener back here makes the comment rows, which receive infoParams
        // as their callback, reach this adapter's action methods; params must therefore be
        // non-null.
        this.infoParams.listener = this;
    }

    /**
     * Synchronized so two rebuilds cannot interleave their clear and add steps; it is the only
     * place that fills items from the source lists.
     */
    private synchronized void rebuildList() {
        //将items清空
        items.clear();
        //重新生成items
        if (userComments.size() > 0) {
            // header item in front of the user comments
            Comment comment = new Comment();
            // A synthetic row with f_type 3 only renders the user-comments section header; it has
            // no id, so id-based removal never matches it.
            comment.f_type = 3;
            items.add(comment);
            items.addAll(userComments);
        }

        if (latestComments.size() > 0) {
            items.addAll(latestComments);
        }
    }

    /**
     * Seeds the lists from the local cache before any network page arrives: up to 10 rows of
     * f_type 1 into userComments, newest first.
     */
    private void loadLocalComments() {
        // The first column is compared with gameId, and f_isNew must be "1" for a cached row to be
        // loaded.
        List<Comment> commentList = InfoCommentStorage.getInstance().getComments("f_iInfoId = ? AND f_type = ? AND f_isNew = ?",
                new String[]{"" + this.infoParams.gameId, "1", "1"}, 0, 10, "f_commentTime DESC");

        if (commentList != null && commentList.size() > 0) {
            userComments.addAll(commentList);
        }

        // The rows of f_type 2 read here, at most 3, are not added to any list before rebuildList
        // runs.
        commentList = InfoCommentStorage.getInstance().getComments("f_iInfoId = ? AND f_type = ? AND f_isNew = ? ",
                new String[]{"" + this.infoParams.gameId, "2", "1"}, 0, 3, "f_commentTime DESC");


        rebuildList();
    }

    /**
     * Switches the list to the folded comments: resetting pageIndex to 1 and setting filterTag
     * makes the reload go through InfoCommentsScene with the "rubbish" tag, and parseItems will
     * not add the notice again.
     */
    private void onRubbishClicked(View view) {
        if (this.infoParams != null && this.infoParams.callback != null) {
            pageIndex = 1;
            filterTag = "rubbish";
            this.infoParams.callback.onRefresh();
            GameStat.reportEvent("540", "70225");
        }
    }

    /**
     * Collects matches first and removes them afterwards because removing while iterating the same
     * list would throw ConcurrentModificationException; a null list is ignored but a null
     * commentId would throw.
     */
    private static void removeCommentById(List comments, String commentId) {
        List removeList = new ArrayList();
        if (comments != null) {
            for (Object item : comments) {
                Comment comment = (Comment)item;
                if (commentId.equals(comment.f_commentId)) {
                    removeList.add(comment);
                }
            }
            comments.removeAll(removeList);
        }
    }

    @Override
    public void clearItems() {
        // Clearing loadedCommentIds too lets a reload merge the same ids again instead of dropping
        // them as duplicates.
        loadedCommentIds.clear();
        latestComments.clear();
        userComments.clear();
        items.clear();
    }

    @Override
    public BaseNetScene buildRequest() {
        // The hot-comments request is used only on tab 1 with no filter tag; any other tab or an
        // active filterTag falls through to InfoCommentsScene, which also carries filter.
        if (this.tabType == 1 && TextUtils.isEmpty(filterTag)) {
            return new HotCommentsRequest(this.infoParams.gameId, this.pageIndex, this.infoParams.commentId, filterTag);
        }
        return new InfoCommentsScene(this.infoParams.gameId, this.pageIndex, this.infoParams.commentId, filterTag, filter);
    }

    @Override
    public void onPrepare() {
        // Paging restarts at page 1, then cached user comments and the first 10 cached latest
        // comments are loaded; the view is notified only when the cache produced rows.
        this.pageIndex = 1;
        this.loadLocalComments();
        this.loadMoreComments();
        if (items.size() > 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean parseHasMore(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A missing "data" object yields true and a null response yields false.
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                boolean hasMore = data.optBoolean("hasMore");
                return !hasMore;
            }
            return true;
        }
        return false;
    }

    @Override
    public void hideLoading() {
        // The size above 1 mirrors the check in loadNext, so a loading row is only ever removed
        // when it follows at least one other row.
        if (items != null && items.size() > 1) {
            int lastIndex = items.size() - 1;
            Comment lastItem = (Comment)items.get(lastIndex);
            // Only a trailing f_type 8 row, the one added by loadNext, is removed.
            if (lastItem.f_type == 8) {
                items.remove(lastIndex);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public List parseItems(JSONObject object) {
        final List comments = new ArrayList();
        if (object != null) {
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                // Total count and whiteStatus are read once per page; whiteStatus is handed to
                // every parsed comment of the page.
                final long totalCount = data.optLong("totalCommentsNum");
                final int whiteStatus = data.optInt("whiteStatus");
                // A zero total is not reported, so the listener keeps its previous value for empty
                // pages.
                if(countListener != null && totalCount > 0){
                    ThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            countListener.onCommentId(totalCount);
                        }
                    });
                }
                JSONArray commentInfos = data.optJSONArray("commentInfos");
                if (commentInfos != null && commentInfos.length() > 0) {
                    for (int i = 0; i < commentInfos.length(); i++) {
                        Comment comment = Comment.parseComment(commentInfos.optJSONObject(i), whiteStatus);
                        comment.f_targetId = this.infoParams.title;
                        comments.add(comment);
                    }
                    // Only the regular commentInfos are cached here; hot comments parsed
                    // afterwards are returned but not stored by this method.
                    InfoCommentStorage.getInstance().addOrUpdateList(comments);
                }

                JSONArray hotCommentInfos = data.optJSONArray("hotCommentInfos");
                if (hotCommentInfos != null && hotCommentInfos.length() > 0) {
                    for (int i = 0; i < hotCommentInfos.length(); i++) {
                        Comment comment = Comment.parseComment(hotCommentInfos.optJSONObject(i), whiteStatus);
                        comment.f_targetId = this.infoParams.title;
                        comments.add(comment);
                    }
                }

                boolean hasMore = data.optBoolean("hasMore");
                // Defaults to -1 so a response without the field never produces the notice.
                int rubbitshCommentNum = data.optInt("rubbitshCommentNum", -1);
                // The folded-comments notice is appended only on the last page, with at least one
                // folded comment and no active filter tag, so it always ends up as the final row.
                if (!hasMore && rubbitshCommentNum > 0 && TextUtils.isEmpty(filterTag)) {
                    Comment comment = new Comment();
                    // A time-based id keeps addItems from dropping the notice as a duplicate of an
                    // earlier one; the row is never written to storage.
                    comment.f_commentId = "" + System.currentTimeMillis();
                    comment.f_type = 7;
                    // The folded count is formatted into the notice text that getView case 7 reads
                    // back from extra.
                    comment.extra =  String.format("已折叠%1s条对您帮助不大的评论", rubbitshCommentNum);
                    comments.add(comment);
                }
            }
        }
        return comments;
    }

    /**
     * Only entries with f_type 1 are kept; parseUserComments marks hot comments 1 and user
     * comments 2, so from 2 user and 3 hot comments only the 3 hot ones are added.
     */
    public void addUserComments(List userComments) {
        if (userComments == null || userComments.size() == 0) {
            return;
        }

        for (Object o : userComments) {
            Comment comment = (Comment) o;
            if (comment.f_type == 1) {
                this.userComments.add(comment);
            }
        }

        rebuildList();
    }

    /**
     * New comments go to the front of latestComments so they show first, and the listener gets +1;
     * the caller must still call notifyDataSetChanged.
     */
    public void addNewComment(Comment comment) {
        latestComments.add(0, comment);
        rebuildList();
        notifyListener(1);
    }

    /**
     * The offset equals latestComments.size(), so each call reads the next 10 cached rows of
     * f_type 0 after the ones already shown; for example 20 loaded rows means rows 20 to 29 are
     * requested.
     */
    public int loadMoreComments() {
        List<Comment> commentList = InfoCommentStorage.getInstance().getComments(
                "f_iInfoId = ? AND f_type = ? AND f_isNew = ? ",
                new String[]{"" + this.infoParams.gameId, "0", "1"},
                this.latestComments.size(), 10, "f_commentTime DESC");

        if (commentList != null && commentList.size() > 0) {
            latestComments.addAll(commentList);
            rebuildList();
            // Returns how many cached rows were appended, 0 when the cache has no more.
            return commentList.size();
        }
        return 0;
    }

    public List getDataList() {
        return this.items;
    }

    public void onStart() {
    }

    public void onStop() {

    }

    /**
     * Removes the id from all three lists, then rebuilds, redraws and reports a count change of -1
     * even when no row matched.
     */
    public void deleteComment(String commentId) {
        removeCommentById(items, commentId);
        removeCommentById(userComments, commentId);
        removeCommentById(latestComments, commentId);
        rebuildList();
        notifyDataSetChanged();
        notifyListener(-1);
    }

    /**
     * Only a trailing f_type 7 notice in latestComments is removed; items are rebuilt before the
     * view is notified.
     */
    public void removeLoadMoreItem() {
        if (latestComments == null || latestComments.size() <= 0) {
            return;
        }

        int lastIndex = latestComments.size() - 1;
        Comment lastComment = (Comment)latestComments.get(lastIndex);
        if (lastComment.f_type == 7) {
            latestComments.remove(lastIndex);
            rebuildList();
            notifyDataSetChanged();
        }
    }

    /**
     * Scans every row for the sub-comment, including header and notice rows, whose subCommentList
     * may be null and is then skipped by removeCommentById.
     */
    public void removeSubComment(String commentId) {
        for (Object item : items) {
            Comment comment = (Comment)item;
            removeCommentById(comment.subCommentList, commentId);
            comment.removeSubComment(commentId);
        }

        notifyDataSetChanged();
        notifyListener(-1);
    }

    @Override
    public void requestTop(final Comment comment, final CommentResultCallback resultCallback) {
        if (TextUtils.isEmpty(comment.f_commentId)) {
            return;
        }
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setHeaderVisibility(View.GONE);
        dialogFragment.setConfirmTextColor(CommonColors.confirmTextColor);
        dialogFragment.setMessage(this.context.getResources().getString(CommentStrings.deleteConfirm));
        dialogFragment.setConfirmClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // User and comment ids are sent as longs parsed from their string fields.
                BaseNetScene deleteInfoCommentScene = new DeleteInfoCommentScene(infoParams.gameId, StringUtil.parseLongDigits(comment.f_userId), StringUtil.parseLongDigits(comment.f_commentId));
                deleteInfoCommentScene.setCallback(new SceneResultListener() {
                    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonObject, Object userData) {
                        // Success needs both result codes at 0 and a true "data" flag; anything
                        // else shows the server message as a toast.
                        if (errType == 0 && errCode == 0 && jsonObject != null && jsonObject.optBoolean("data")) {
                            // List changes run on the main thread because this callback may arrive
                            // on a network thread and the adapter's lists back the visible
                            // ListView.
                            handler.post(new Runnable() {
                                public void run() {
                                    // Only a top-level comment, one without a parent id, is
                                    // removed from the lists here; for a reply only the count
                                    // listener is told, and removing the reply is left to other
                                    // code such as removeSubComment.
                                    if (TextUtils.isEmpty(comment.f_parentCommentId)) {
                                        if (userComments.size() > 0) {
                                            List filterList = new ArrayList();
                                            for (Object o : userComments) {
                                                Comment comment2 = (Comment)o;
                                                if (!comment.f_commentId.equals(comment2.f_commentId)) {
                                                    filterList.add(comment2);
                                                }
                                            }
                                            userComments.clear();
                                            userComments.addAll(filterList);
                                        }
                                        if (latestComments.size() > 0) {
                                            List filterList = new ArrayList();
                                            for (Object o : latestComments) {
                                                Comment comment2 = (Comment)o;
                                                if (!comment.f_commentId.equals(comment2.f_commentId)) {
                                                    filterList.add(comment2);
                                                }
                                            }
                                            latestComments.clear();
                                            latestComments.addAll(filterList);
                                        }
                                        rebuildList();
                                        notifyDataSetChanged();
                                    }
                                    // The count drops by one for both top-level comments and
                                    // replies.
                                    notifyListener(-1);
                                }
                            });
                            return;
                        }
                        TGTToast.showToast("" + errMsg);
                    }
                });
                EventDispatcher.getInstance().sendWithPriority(deleteInfoCommentScene);
                // The dialog closes as soon as the request is queued, without waiting for the
                // reply.
                dialogFragment.dismiss();
            }
        });
        // The hosting activity must be a BaseActivity, or this cast throws.
        dialogFragment.show(((BaseActivity)this.infoParams.activity).getSupportFragmentManager(), "comment_delete");
    }

    /**
     * Clears userComments but only returns the parsed rows; callers add them through
     * addUserComments, which keeps just the f_type 1 entries.
     */
    public List parseUserComments(JSONObject jsonObject) {
        userComments.clear();
        List comments = new ArrayList();
        if (jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                this.hasMore2 = data.optBoolean("hasMore");
                int whiteStatus = data.optInt("whiteStatus");
                JSONArray contentInfos = data.optJSONArray("userCommentInfos");
                if (contentInfos != null && contentInfos.length() > 0) {
                    for (int i = 0; i < contentInfos.length(); i++) {
                        Comment comment = Comment.parseComment(contentInfos.optJSONObject(i), whiteStatus);
                        // Comments from userCommentInfos are marked f_type 2 and hot ones f_type 1
                        // with f_isHotComment set; both are cached below.
                        comment.f_type = 2;
                        comment.f_targetId = this.infoParams.title;
                        comments.add(comment);
                    }
                }
                JSONArray hotCommentInfos = data.optJSONArray("hotCommentInfos");
                if (hotCommentInfos != null && hotCommentInfos.length() > 0) {
                    for (int i = 0; i < hotCommentInfos.length(); i++) {
                        Comment comment = Comment.parseComment(hotCommentInfos.optJSONObject(i), whiteStatus);
                        comment.f_targetId = this.infoParams.title;
                        comment.f_type = 1;
                        comment.f_isHotComment = true;
                        comments.add(comment);
                    }
                }
            }
        }
        InfoCommentStorage.getInstance().addOrUpdateList(comments);
        return comments;
    }

    public void setListener(CommentCountListener listener) {
        this.listener = listener;
    }

    public void setTabType(int type) {
        this.tabType = type;
    }

    public void setFilter(String filter) {
        // Null or empty filters are ignored, so the previous filter stays in use.
        if (TextUtils.isEmpty(filter)) {
            return;
        }
        this.filter = filter;
    }

    public void setCountListener(CommentIdCallback countListener) {
        this.countListener = countListener;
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
        // Ids are positions, so they change whenever rows are inserted or removed.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's f_type is returned unchanged as the view type, which is why it must stay below
        // getViewTypeCount.
        Comment comment = (Comment) this.items.get(position);
        return comment.f_type;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View convertView = view;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
            case 1:
            case 2:
            {
                final Comment comment = (Comment) getItem(position);
                // Only CommentViewItem instances are reused; any other recycled view is replaced
                // by a newly inflated comment row.
                if (!(convertView instanceof CommentViewItem)) {
                    convertView = LayoutInflater.from(this.context).inflate(CommentLayouts.commentItem, null);
                }
                CommentViewItem cItem = (CommentViewItem) convertView;
                cItem.setCallback(this.infoParams);
                cItem.bindComment(comment);
                View divider = cItem.findViewById(CommentViewIds.divider);

                // Type 1 rows belong to userComments and types 0 and 2 to latestComments; the
                // divider is hidden only under the last comment of its section, compared by
                // identity.
                if (viewType == 1) {
                    int cCount = this.userComments.size();
                    if (cCount > 0) {
                        if (this.userComments.get(cCount - 1) == comment) {
                            divider.setVisibility(View.INVISIBLE);
                        } else {
                            divider.setVisibility(View.VISIBLE);
                        }
                        // Leaves the switch at once; when the section list is empty, control
                        // reaches the same break below and the divider keeps its previous state.
                        break;
                    }
                } else {
                    int cCount = this.latestComments.size();
                    if (cCount > 0) {
                        if (this.latestComments.get(cCount - 1) == comment) {
                            //最后一条评论隐藏线条
                            divider.setVisibility(View.INVISIBLE);
                        } else {
                            divider.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }
            break;
            // Header and footer rows are inflated fresh on every call and never reuse the recycled
            // view.
            case 3: {
                convertView = LayoutInflater.from(this.context).inflate(CommentLayouts.sectionHeader, null);
                final TextView label = (TextView) convertView.findViewById(CommentViewIds.headerLabel);
                label.setText(this.context.getString(CommentStrings.userCommentsHeader));
                // The new common style uses a plain title colour with no icon; otherwise the
                // section icon is drawn at the start of the label.
                if (GameManager.isNewCommon()) {
                    label.setTextColor(this.context.getResources().getColor(SpecColors.titleText));
                    label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    Drawable drawable = this.context.getResources().getDrawable(CommentDrawables.userCommentsIcon);
                    label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                convertView.setTag(null);
                convertView.setOnClickListener(null);
            }
            break;
            case 4:
            {
                convertView = LayoutInflater.from(this.context).inflate(CommentLayouts.sectionHeader, null);
                final TextView label = (TextView) convertView.findViewById(CommentViewIds.headerLabel);

                label.setText(this.context.getString(CommentStrings.latestCommentsHeader));
                if (GameManager.isNewCommon()) {
                    label.setTextColor(this.context.getResources().getColor(SpecColors.titleText));
                    label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    Drawable drawable = this.context.getResources().getDrawable(CommentDrawables.latestCommentsIcon);
                    label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

                convertView.setTag(null);
                convertView.setOnClickListener(null);

            }
            break;
            case 5:
            {
                convertView = LayoutInflater.from(this.context).inflate(CommentLayouts.sectionHeader, null);
                final TextView textView = (TextView)convertView.findViewById(CommentViewIds.headerLabel);
                textView.setText(this.context.getString(CommentStrings.allCommentsHeader));
                if (GameManager.isNewCommon()) {
                    textView.setTextColor(this.context.getResources().getColor(SpecColors.titleText));
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    Drawable drawable = this.context.getResources().getDrawable(CommentDrawables.allCommentsIcon);
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                convertView.setTag(null);
                convertView.setOnClickListener(null);
            }
            break;
            case 6: {
                TextView label = new TextView(this.context);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, -2);
                label.setCompoundDrawablePadding(DensityUtils.dpToPx(this.context, 5.0f));
                Drawable drawable = this.context.getResources().getDrawable(CommentDrawables.footerIcon);
                // setCompoundDrawables needs explicit bounds, so the icon's intrinsic size is set
                // first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                label.setCompoundDrawables(null, null, drawable, null);
                label.setLayoutParams(layoutParams);
                label.setText(this.context.getString(CommentStrings.footerLabel));
                label.setGravity(5);
                label.setTextColor(this.context.getResources().getColor(CommonColors.textSecondary));
                label.setTextSize(0, this.context.getResources().getDimension(SpecDimens.labelTextSize));
                label.setPadding(0, 0, DensityUtils.dpToPx(this.context, 10.0f), 0);
                convertView = label;
            }
            break;
            case 7: {
                // Inflating with the parent and false applies the layout's parameters without
                // attaching the row to the list.
                convertView = LayoutInflater.from(this.context).inflate(CommonLayouts.noticeLayout, viewGroup, false);
                //点击之后的动作
                convertView.setOnClickListener(view1 -> {
                    CommentListAdapter.this.onRubbishClicked(view1);
                });

                Comment comment = (Comment) getItem(position);
                TextView textView = (TextView)convertView.findViewById(CommonViewIds.noticeText);
                // The text is set only when extra holds a String, as for the notice built in
                // parseItems.
                if (textView != null && comment != null && comment.extra instanceof String) {
                    textView.setText((String) comment.extra);
                }

            }
            break;
            case 8: {
                convertView = LayoutInflater.from(this.context).inflate(CommonLayouts.loadingLayout, null);
                convertView.setTag(null);
                convertView.setOnClickListener(null);
            }
            break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 9;
    }

    /**
     * Forwards a signed change in comment count, such as +1 after adding and -1 after deleting,
     * together with gameId; does nothing when no listener is set.
     */
    public void notifyListener(int changedCount) {
        if (this.listener != null) {
            this.listener.onCountChanged(this.infoParams.gameId, changedCount);
        }
    }

    @Override
    public void removeComment(Comment comment) {
        UserProfile userProfile = CommentProfileConverter.fromComment(comment);
        ComAvatarViewGroup.jumpTo(context, userProfile);
    }

    @Override
    public void requestBottom(Comment comment, CommentResultCallback callback) {
        // The third argument is 1 when the comment is already marked f_isGood and 0 otherwise.
        BaseNetScene addCommentLikeScene = new AddCommentLikeScene(this.infoParams.gameId, comment.f_commentId, !comment.f_isGood ? 0 : 1);
        addCommentLikeScene.setCallback(new SceneResultListener() {
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonObject, Object userData) {
                // When the request fails, the like count is moved by one opposite to the current
                // flag and the flag is inverted; for example f_isGood true with 5 likes becomes
                // false with 4.
                if ((errType != 0 || errCode != 0 || jsonObject == null || !jsonObject.optBoolean("data"))) {
                    comment.f_goodAmount += comment.f_isGood ? -1 : 1;
                    // Keeps the count from going below zero, so 0 with f_isGood true stays 0.
                    if (comment.f_goodAmount < 0) {
                        comment.f_goodAmount = 0;
                    }
                    comment.f_isGood = !comment.f_isGood;
                    InfoCommentStorage.getInstance().addOrUpdate(comment);
                    // The result callback runs on the main thread and only on failure.
                    handler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onResult(comment);
                            }
                        }
                    });
                }
                // The comment is written to storage after every reply, success or not.
                InfoCommentStorage.getInstance().update(comment);
            }
        });
        EventDispatcher.getInstance().sendWithPriority(addCommentLikeScene);
    }

    @Override
    public void loadNext() {
        // The loading row is added only when at least two rows exist and the last one is not
        // already a loading row, so repeated calls add at most one.
        if(items != null && items.size() > 1){
            Comment lastComment = (Comment) items.get(items.size() - 1);
            if(lastComment.f_type != 8){
                lastComment = new Comment();
                lastComment.f_type = 8;
                items.add(lastComment);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void addItems(List dataList) {
        if(dataList == null || dataList.size() == 0){
            return;
        }
        for(Object data : dataList){
            Comment comment = (Comment) data;
            // Merges a page into latestComments keeping the first copy of each id; for example if
            // page 2 repeats an id from page 1, it is skipped. The notice row passes because its
            // id is time-based.
            if(!loadedCommentIds.contains(comment.f_commentId)){
                loadedCommentIds.add(comment.f_commentId);
                latestComments.add(comment);
            }
        }
        rebuildList();
    }

    @Override
    public void report(Comment comment) {
        UserProfile userProfile = CommentProfileConverter.fromComment(comment);
        ComAvatarViewGroup.jumpTo(context, userProfile);
    }

    @Override
    public void requestBan(final Comment comment, CommentResultCallback callback) {
        if (TextUtils.isEmpty(comment.f_subCommentInfos)) {
            return;
        }
        // While fewer replies are shown than the total, the visible count grows by one spacing
        // step, capped at f_totalReplyNum, and the callback runs synchronously with no request.
        if (comment.f_totalReplyNum > comment.showReplyNum) {
            comment.showReplyNum += SpanSpacing.getLargeSpacing();
            if (comment.showReplyNum >= comment.f_totalReplyNum) {
                comment.showReplyNum = comment.f_totalReplyNum;
            }
            comment.subCommentList = Comment.getSubCommentList(comment);
            if (callback != null) {
                callback.onResult(comment);
                return;
            }
            return;
        }
        try {
            //需要拉取更多子评论
            if(comment.f_moreReply != 0) {
                final JSONArray subComments = new JSONArray(comment.f_subCommentInfos);
                if (subComments.length() > 0) {
                    int subType = 0;
                    // A parent of f_type 2, a user comment, requests sub-type 1; every other
                    // parent requests 0.
                    if (comment.f_type == 2) {
                        subType = 1;
                    }
                    // The last sub-comment held acts as the paging cursor: its time and id tell
                    // the server where to continue.
                    Comment tmpComment = Comment.parseComment(subComments.optJSONObject(subComments.length() - 1), comment.whiteStatus);
                    BaseNetScene infoSubCommentsScene = new InfoSubCommentsScene(this.infoParams.gameId,
                            StringUtil.parseLongDigits(comment.f_commentId), tmpComment.f_commentTime,
                            StringUtil.parseLongDigits(tmpComment.f_commentId), subType);
                    infoSubCommentsScene.setCallback(new SceneResultListener() {
                        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonObject, Object userData) {
                            if (errType == 0 && errCode == 0 && jsonObject != null) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    // The more-replies flag is updated from every successful
                                    // reply, even when it brings no new items.
                                    comment.f_moreReply = data.optBoolean("hasMore") ? 1 : 0;
                                    JSONArray subCommentInfos = data.optJSONArray("subCommentInfos");
                                    if (subCommentInfos != null && subCommentInfos.length() > 0) {
                                        for (int index = 0; index < subCommentInfos.length(); index++) {
                                            JSONObject jsonObject2 = subCommentInfos.optJSONObject(index);
                                            // New replies are appended to the same parsed array,
                                            // which is then stored back as the comment's JSON
                                            // string.
                                            subComments.put(jsonObject2);
                                        }
                                        comment.f_subCommentInfos = subComments.toString();
                                        // Both counts grow by the number received; for example 10
                                        // shown of 10 plus 5 new gives 15 of 15.
                                        comment.showReplyNum += subCommentInfos.length();
                                        comment.f_totalReplyNum += subCommentInfos.length();
                                        InfoCommentStorage.getInstance().update(comment);
                                    }
                                    // The callback is posted whenever "data" is present, so the
                                    // row redraws even when no replies arrived.
                                    handler.post(new Runnable() {
                                        public void run() {
                                            if (callback != null) {
                                                callback.onResult(comment);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                    EventDispatcher.getInstance().sendWithPriority(infoSubCommentsScene);
                    return;
                }
            }
        }
        catch (Exception e) {
            // A malformed sub-comment JSON string ends here with only a stack trace and no
            // callback.
            e.printStackTrace();
        }
    }
}
