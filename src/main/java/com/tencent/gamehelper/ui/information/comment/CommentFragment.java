/*
 * Shows the comments of one target: hot comments go to the adapter's top section and ordinary
 * comments go below. Both come first from local storage and are then replaced by two parallel
 * server requests. Each server comment is merged with stored role data and the user's like flags,
 * then persisted. Its author's role details are fetched afterward in one batch and filled in
 * through pendingCommentMap. The response handlers, failure handlers, pull-to-refresh and the
 * scroll listener share the flags newLoaded, hotLoaded, loadedCount, localExhausted, hasMore and
 * loadingMore, and use them to choose between progress, retry, empty text and more pages. Posting
 * a comment or a reply inserts the returned comment at the top of the list.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.comment.StringIds;
import com.tencent.gamehelper.biz.comment.ViewIds;
import com.tencent.gamehelper.biz.moment.dep.InfoRouter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.netscene.ArticleCommentScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BusiNetScene;
import com.tencent.gamehelper.netscene.CommentTimelineScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.HotCommentScene;
import com.tencent.gamehelper.netscene.MainRolesScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.statistics.StatisticsReporter;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.ui.adapter.CommentAdapter;
import com.tencent.gamehelper.ui.information.CommentDbHelper;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.information.comment.inputpanel.StringLruCache;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class CommentFragment extends BaseCommentFragment implements SwipeRefreshLayout.OnRefreshListener, CommentAdapter.CommentListener {
    /**
     * Renders the shared comments list directly, and the hot comments that are handed to it
     * through setTopComments.
     */
    private CommentAdapter commentAdapter;
    private View footerView;
    private ListView listView;
    /**
     * Ordinary (non-hot) comments in display order; this same list instance is given to
     * commentAdapter, so it is changed in place and followed by notifyDataSetChanged.
     */
    private List comments;
    private List hotComments;
    /**
     * Server page for CommentTimelineScene; reset to 1 on init, refresh and retry, and incremented
     * by the scroll listener.
     */
    private int page;
    private String replyCommentId;
    private String replyName;
    private String readDomain;
    /**
     * Sum of the comments taken from the first hot and first ordinary server response since init
     * or refresh; nonzero means the server has returned content, which the failure handlers check.
     */
    private int loadedCount;
    /**
     * When true, reaching the list end pages from local storage instead of the server. Set false
     * once a first server response replaces a cached list, and true again when a load fails while
     * content is shown.
     */
    private boolean localExhausted;
    /**
     * True while a scroll-triggered server page is in flight; it blocks further scroll loads until
     * the response or failure clears it.
     */
    private boolean loadingMore;
    /**
     * Comments waiting for author role info, keyed "userId_commentId"; requestRoleInfo fills these
     * entries and then removes them.
     */
    private Map pendingCommentMap;
    /**
     * hotLoaded and newLoaded mark that the hot or ordinary request has finished since init or
     * refresh; the empty message is chosen only when both are set.
     */
    private boolean hotLoaded;
    private boolean newLoaded;
    /**
     * Like flags from CommentDbHelper, keyed "targetId_commentId" and reloaded on every response.
     */
    private HashMap likedMap;
    /**
     * Source value sent with every scene; it is -1 when a banner or webview intent lacks the
     * extra.
     */
    private int commentSource;

    public CommentFragment() {
        comments = new ArrayList();
        hotComments = new ArrayList();
        // Starts true so that scrolling to the end before any server answer pages the local cache.
        localExhausted = true;
        pendingCommentMap = new HashMap();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // commentAdapter and adapter are created only by initView, and everything below uses them.
        if (getActivity() == null) {
            return;
        }
        initView();
        // Cached hot comments load first so the top section is set when the list first draws; both
        // queries use the current list size as offset, which is 0 here.
        loadLocalHotComments();
        loadLocalComments();
        // Any cached content replaces the progress view at once, while the server requests below
        // bring fresh data.
        if (comments.size() > 0 || hotComments.size() > 0) {
            adapter.hide();
        }
        page = 1;
        // Both requests run in parallel; whichever finishes second decides between the empty
        // message and the list.
        requestComments();
        requestHotComments();
    }

    private void initView() {
        FragmentActivity activity = getActivity();
        View view = getView();
        if (activity == null || view == null) {
            return;
        }
        Intent intent = activity.getIntent();
        // Banner and webview launches carry the source and read domain in the intent; other
        // launches use the values stored in MmkvPrefs.
        boolean fromBanner = intent.getBooleanExtra("fromBanner", false);
        boolean fromWebview = intent.getBooleanExtra("fromWebview", false);
        if (fromBanner || fromWebview) {
            commentSource = intent.getIntExtra("comment_source_value", -1);
            readDomain = intent.getStringExtra("comment_read_domain");
        } else {
            commentSource = MmkvPrefs.getDefault().getInt("comment_source_value");
            readDomain = MmkvPrefs.getDefault().getString("comment_read_domain");
        }
        refreshLayout.setOnRefreshListener(this);
        listView = view.findViewById(ViewIds.commentList);
        listView.setOnItemClickListener(itemClickListener);
        // The footer is the load-more indicator, kept hidden until the scroll listener starts a
        // server page.
        footerView = LayoutInflater.from(activity.getApplicationContext()).inflate(LayoutIds.loadMoreFooter, null);
        footerView.setVisibility(View.GONE);
        // Added before setAdapter so the ListView wraps the adapter together with the footer.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(scrollListener);
        commentAdapter = new CommentAdapter(activity.getApplicationContext(), comments, eventId, modId, this, activity);
        listView.setAdapter(commentAdapter);
        // adapter is the state view over the list that switches between progress, retry, empty
        // text and being hidden.
        adapter = new InfoStateView(activity.getApplicationContext(),
                (LinearLayout) view.findViewById(ViewIds.stateContainer), refreshLayout);
        adapter.showProgress();
    }

    private void requestComments() {
        // With no read domain, no request is sent and no callback follows, so any flag the caller
        // set stays as it is.
        if (TextUtils.isEmpty(UrlUtils.extractHost(readDomain))) {
            return;
        }
        // The first response after init or refresh replaces the list, and later pages append to
        // it.
        BusiNetScene bizScene = new CommentTimelineScene(commentTargetId, page, commentSource, readDomain);
        bizScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int netCode, final int resultCode, final String msg, final JSONObject jsonObject, final Object extra) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs both the network code and the result code to be 0;
                        // loadingMore is cleared in either case so the scroll listener can fire
                        // again.
                        if (netCode == 0 && resultCode == 0) {
                            loadingMore = false;
                            handleCommentsResponse(jsonObject);
                        } else {
                            loadingMore = false;
                            onCommentLoadFailed();
                        }
                    }
                });
            }
        });
        EventDispatcher.getInstance().sendAsync(bizScene);
    }

    private void loadLocalComments() {
        // Reads the next 10 stored ordinary comments (not hot, not new) for this target, newest
        // first, offset by how many are already shown; with 20 shown it reads rows 20 to 29.
        List comments = InfoCommentStorage.getInstance().getComments(
                "f_targetId = ? AND f_isHotComment = ? AND f_isNew = ?",
                new String[]{"" + commentTargetId, "0", "0"}, this.comments.size(), 10, "f_commentTime DESC");
        if (comments != null && comments.size() > 0) {
            this.comments.addAll(comments);
            commentAdapter.notifyDataSetChanged();
        }
    }

    private void loadLocalHotComments() {
        // Same query for stored hot comments, offset by the current size of the hot list.
        List comments = InfoCommentStorage.getInstance().getComments(
                "f_targetId = ? AND f_isHotComment = ? AND f_isNew = ?",
                new String[]{"" + commentTargetId, "1", "0"}, hotComments.size(), 10, "f_commentTime DESC");
        if (comments != null && comments.size() > 0) {
            hotComments.addAll(comments);
            commentAdapter.setTopComments(hotComments);
        }
    }

    private void requestHotComments() {
        // Cleared before the read-domain check, so with no domain hotLoaded stays false and the
        // empty message is never chosen.
        hotLoaded = false;
        if (TextUtils.isEmpty(UrlUtils.extractHost(readDomain))) {
            return;
        }
        BusiNetScene bizScene = new HotCommentScene(commentTargetId, commentSource, readDomain);
        bizScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int netCode, final int resultCode, final String msg, final JSONObject jsonObject, final Object extra) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (netCode == 0 && resultCode == 0) {
                            handleHotCommentsResponse(jsonObject);
                        } else {
                            onHotCommentsFailed(resultCode, msg);
                        }
                    }
                });
            }
        });
        EventDispatcher.getInstance().sendAsync(bizScene);
    }

    /**
     * userIds is a pipe-joined list of user ids; the answer fills role fields into every pending
     * comment of each returned user.
     */
    private synchronized void requestRoleInfo(String userIds) {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null) {
            return;
        }
        int gameId = gameItem.f_gameId;
        BaseNetScene scene = new MainRolesScene(gameId, userIds);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int netCode, final int resultCode, final String msg, final JSONObject jsonObject, final Object extra) {
                handler.post(new Runnable() {
                    @Override
                    public synchronized void run() {
                        if (netCode == 0 && resultCode == 0) {
                            JSONArray array = jsonObject.optJSONArray("data");
                            // An empty or missing data array leaves all pending comments in place.
                            if (array == null || array.length() == 0) {
                                return;
                            }
                            int length = array.length();
                            List<Comment> commentsToUpdate = new ArrayList();
                            for (int i = 0; i < length; ++i) {
                                JSONObject json = array.optJSONObject(i);
                                String userId = json.optString("userId");
                                // keySet is a live view of pendingCommentMap, so removeAll below
                                // drops the matched entries from the map itself; removal waits
                                // until the loop ends so the set is not changed while it is
                                // iterated.
                                Set keySet = pendingCommentMap.keySet();
                                List<String> keysToRemove = new ArrayList();
                                // Keys are "userId_commentId"; fill role info into every pending comment of this user
                                for (Object keyObj : keySet) {
                                    String key = (String) keyObj;
                                    if (key.startsWith(userId + "_")) {
                                        Comment comment = (Comment) pendingCommentMap.get(key);
                                        if (comment != null) {
                                            comment.f_roleName = json.optString("roleName");
                                            comment.f_roleId = StringUtil.getJsonLongOrZero(json, "roleId");
                                            comment.f_roleLevel = json.optString("level");
                                            comment.f_roleJob = json.optString("roleJob");
                                            comment.f_roleIcon = json.optString("roleIcon");
                                            comment.f_roleDesc = json.optString("roleDesc");
                                            commentsToUpdate.add(comment);
                                            keysToRemove.add(key);
                                        }
                                    }
                                }
                                keySet.removeAll(keysToRemove);
                            }
                            // Persists the filled comments so later loads can copy role fields
                            // from storage; these are the same objects held in the visible lists,
                            // so a redraw shows them.
                            InfoCommentStorage.getInstance().updateList(commentsToUpdate);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            // On failure only the server message is shown, and the pending entries
                            // are kept.
                            showToast("" + msg);
                        }
                    }
                });
            }
        });
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    private void onCommentLoadFailed() {
        refreshLayout.setRefreshing(false);
        // Every case takes this branch except one: the ordinary list is not yet loaded, the hot
        // list is loaded and the server has returned nothing. Here the ordinary list is marked
        // loaded, hasMore stops scroll paging, and retry is offered only if nothing is shown.
        if (newLoaded || !hotLoaded || loadedCount != 0) {
            newLoaded = true;
            hasMore = true;
            footerView.setVisibility(View.GONE);
            if (comments.size() == 0 && hotComments.size() == 0) {
                adapter.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry restarts only the ordinary list, from page 1.
                        page = 1;
                        requestComments();
                        adapter.showProgress();
                    }
                });
            }
            return;
        }
        // Reached only after the hot request finished and loadedCount is still 0; if cached
        // comments are shown, scrolling falls back to local pages.
        if (comments.size() == 0 && hotComments.size() == 0) {
            adapter.showRetry(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    page = 1;
                    requestComments();
                    adapter.showProgress();
                }
            });
        } else {
            localExhausted = true;
        }
    }

    private void handleCommentsResponse(JSONObject jsonObject) {
        // wasNewLoaded is false for the first page since init or refresh; that page clears the
        // cached list before adding.
        boolean wasNewLoaded = newLoaded;
        newLoaded = true;
        // Progress, footer and the refresh spinner are cleared first, even if the page turns out
        // to be empty.
        adapter.hide();
        footerView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        String uin = AccountManager.getUin();
        // Stored like flags are written into each JSON object as isgood before Comment is built,
        // so like state survives a reload from the server.
        likedMap = CommentDbHelper.getInstance().loadGoodTags(uin);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            JSONArray commentArray = dataObj.optJSONArray("commentid");
            JSONObject parentInfoObj = dataObj.optJSONObject("parentinfo");
            if (commentArray != null && commentArray.length() > 0) {
                // A nonempty page sets hasMore false, which lets the scroll listener ask for the
                // next page; an empty page sets it true and stops server paging.
                hasMore = false;
                int count = commentArray.length();
                List<Comment> addedComments = new ArrayList();
                String userIds = "";
                for (int i = 0; i < count; ++i) {
                    JSONObject commentObj = commentArray.optJSONObject(i);
                    String parentId;
                    try {
                        commentObj.put("targetid", commentTargetId);
                        String key = commentTargetId + "_" + commentObj.optString("id");
                        // For target 5 and id "77" the key is "5_77"; a missing entry counts as
                        // not liked.
                        boolean hasLiked = likedMap.get(key) == null ? false : ((Boolean) likedMap.get(key));
                        commentObj.put("isgood", hasLiked);
                        parentId = commentObj.optString("parent");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If the JSON cannot be changed, parentId becomes "0" and the comment is
                        // treated as top-level.
                        parentId = "0";
                    }
                    Comment comment = new Comment(commentObj);
                    // Marked non-hot so that loadLocalComments, which queries f_isHotComment = 0,
                    // finds it again.
                    comment.f_isHotComment = false;
                    // Role and reply fields come from the stored copy with the same id, so
                    // already-resolved comments show them before requestRoleInfo answers.
                    Comment dbComment = InfoCommentStorage.getInstance().getCommentByCommentId(comment.f_commentId);
                    if (dbComment != null) {
                        comment.f_roleIcon = dbComment.f_roleIcon;
                        comment.f_roleId = dbComment.f_roleId;
                        comment.f_roleJob = dbComment.f_roleJob;
                        comment.f_roleLevel = dbComment.f_roleLevel;
                        comment.f_roleName = dbComment.f_roleName;
                        comment.f_reviewedContent = dbComment.f_reviewedContent;
                        comment.f_reviewedName = dbComment.f_reviewedName;
                        comment.f_reviewedId = dbComment.f_reviewedId;
                        comment.f_roleDesc = dbComment.f_roleDesc;
                    }
                    // A parent other than "0" marks a reply: the quoted content comes from
                    // parentinfo under the parent id, and the author nick is used only when no
                    // name was stored.
                    if (!TextUtils.equals("0", parentId)) {
                        try {
                            JSONObject parentJson = parentInfoObj.getJSONObject(parentId);
                            if (parentJson != null) {
                                comment.f_reviewedContent = parentJson.getString("content");
                                if (TextUtils.isEmpty(comment.f_reviewedName)) {
                                    JSONObject userInfo = parentJson.getJSONObject("userinfo");
                                    if (userInfo != null) {
                                        comment.f_reviewedName = userInfo.getString("nick");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    addedComments.add(comment);
                    String userId = comment.f_userId;
                    if (!TextUtils.isEmpty(userId)) {
                        // Every comment with a user id is queued, even when role data was copied
                        // from storage, so role info is refreshed for all of them.
                        pendingCommentMap.put(userId + "_" + comment.f_commentId, comment);
                        // Each id is added once, checked as a whole pipe-delimited entry; users 12
                        // and 34 give "12|34|", which is trimmed below to "12|34".
                        if (!("|" + userIds).contains("|" + userId + "|")) {
                            userIds = userIds + userId + "|";
                        }
                    }
                }
                // loadedCount counts only the first page, so it records whether the server ever
                // returned content since the last refresh.
                if (!wasNewLoaded) {
                    comments.clear();
                    localExhausted = false;
                    loadedCount += addedComments.size();
                }
                comments.addAll(addedComments);
                commentAdapter.notifyDataSetChanged();
                InfoCommentStorage.getInstance().addOrUpdateList(addedComments);
                // A length above 1 means at least one id plus its trailing pipe.
                if (userIds.length() > 1) {
                    requestRoleInfo(userIds.substring(0, userIds.length() - 1));
                }
            } else {
                hasMore = true;
            }
        }
        // When both requests are done, the empty message shows if nothing is listed at all. When
        // only one is done, the state view hides only if something is shown, so otherwise the
        // progress stays up.
        if (newLoaded && hotLoaded) {
            if (comments.size() == 0 && hotComments.size() == 0) {
                Context context = AppContextHolder.getContext();
                adapter.showEmptyMessage(context.getString(StringIds.emptyComment));
            } else {
                adapter.hide();
            }
        } else if (comments.size() > 0 || hotComments.size() > 0) {
            adapter.hide();
        }
    }

    private void onHotCommentsFailed(int code, String msg) {
        // Mirrors onCommentLoadFailed with the roles swapped, and usually just marks the hot list
        // done. Only when the ordinary request finished first, the hot list is unloaded and no
        // server content arrived does it offer retry or fall back to local paging.
        if (!newLoaded || hotLoaded || loadedCount != 0) {
            hotLoaded = true;
            footerView.setVisibility(View.GONE);
        } else if (comments.size() == 0 && hotComments.size() == 0) {
            adapter.showRetry(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As in onCommentLoadFailed, retry reloads only the ordinary list.
                    page = 1;
                    requestComments();
                    adapter.showProgress();
                }
            });
        } else {
            localExhausted = true;
        }
    }

    private void handleHotCommentsResponse(JSONObject jsonObject) {
        // As with ordinary comments, the first hot response since init or refresh replaces the
        // cached hot list; hot comments get no reply fields here.
        boolean wasHotLoaded = hotLoaded;
        hotLoaded = true;
        adapter.hide();
        footerView.setVisibility(View.GONE);
        String uin = AccountManager.getUin();
        likedMap = CommentDbHelper.getInstance().loadGoodTags(uin);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            JSONArray commentArray = dataObj.optJSONArray("commentid");
            if (commentArray != null && commentArray.length() > 0) {
                int count = commentArray.length();
                List<Comment> addedComments = new ArrayList();
                String userIds = "";
                for (int i = 0; i < count; ++i) {
                    JSONObject commentObj = commentArray.optJSONObject(i);
                    try {
                        commentObj.put("targetid", commentTargetId);
                        String key = commentTargetId + "_" + commentObj.optString("id");
                        boolean hasLiked = likedMap.get(key) == null ? false : ((Boolean) likedMap.get(key));
                        commentObj.put("isgood", hasLiked);
                        commentObj.optString("parent");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Comment comment = new Comment(commentObj);
                    // Marked hot so that storage queries with f_isHotComment = 1 find it.
                    comment.f_isHotComment = true;
                    Comment dbComment = InfoCommentStorage.getInstance().getCommentByCommentId(comment.f_commentId);
                    if (dbComment != null) {
                        comment.f_roleIcon = dbComment.f_roleIcon;
                        comment.f_roleId = dbComment.f_roleId;
                        comment.f_roleJob = dbComment.f_roleJob;
                        comment.f_roleLevel = dbComment.f_roleLevel;
                        comment.f_roleName = dbComment.f_roleName;
                        comment.f_roleDesc = dbComment.f_roleDesc;
                    }
                    addedComments.add(comment);
                    String userId = comment.f_userId;
                    if (!TextUtils.isEmpty(userId)) {
                        pendingCommentMap.put(userId + "_" + comment.f_commentId, comment);
                        if (!("|" + userIds).contains("|" + userId + "|")) {
                            userIds = userIds + userId + "|";
                        }
                    }
                }
                if (!wasHotLoaded) {
                    hotComments.clear();
                    localExhausted = false;
                    loadedCount += addedComments.size();
                }
                hotComments.addAll(addedComments);
                // The adapter gets the whole hot list again, not only the new additions.
                commentAdapter.setTopComments(hotComments);
                InfoCommentStorage.getInstance().addOrUpdateList(addedComments);
                if (userIds.length() > 1) {
                    requestRoleInfo(userIds.substring(0, userIds.length() - 1));
                }
            }
        }
        // Same decision as the ordinary handler, with the empty text written inline instead of
        // taken from StringIds.
        if (newLoaded && hotLoaded) {
            if (comments.size() == 0 && hotComments.size() == 0) {
                adapter.showEmptyMessage("还没有评论哦，赶紧来抢沙发吧！");
            } else {
                adapter.hide();
            }
        } else if (comments.size() > 0 || hotComments.size() > 0) {
            adapter.hide();
        }
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner stops, and all lists and flags stay untouched.
        if (!NetworkHelper.isNetworkAvailable(getContext())) {
            refreshLayout.setRefreshing(false);
            showToast("网络不可用，请检查网络");
            return;
        }
        refreshLayout.setRefreshing(true);
        page = 1;
        // Resetting newLoaded and loadedCount makes the next responses replace the lists;
        // hotLoaded is reset inside requestHotComments.
        hasMore = false;
        newLoaded = false;
        loadedCount = 0;
        localExhausted = false;
        // Only the adapter's top section is cleared here. The comments and hotComments lists stay
        // as they are until their first responses arrive.
        commentAdapter.clearTopComments();
        requestComments();
        requestHotComments();
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Fires on a scroll state change with the last adapter row visible. Paging must also
            // be allowed, meaning the list is empty or hasMore is false, and no refresh or page
            // load may be running.
            if (absListView.getLastVisiblePosition() >= commentAdapter.getCount() - 1
                    && (comments.size() <= 0 || !hasMore) && !refreshLayout.isRefreshing()
                    && !loadingMore) {
                // Local paging appends the next 10 stored rows, with no footer and no network
                // check.
                if (localExhausted) {
                    loadLocalComments();
                } else {
                    if (!NetworkHelper.isNetworkAvailable(getContext())) {
                        refreshLayout.setRefreshing(false);
                        // With hasMore true, further scroll loads are blocked while the list has
                        // content.
                        hasMore = true;
                        showToast("网络不可用，请检查网络");
                        return;
                    }
                    loadingMore = true;
                    // hasMore and loadingMore are set before the request is sent; the response or
                    // failure clears loadingMore.
                    hasMore = false;
                    footerView.setVisibility(View.VISIBLE);
                    ++page;
                    requestComments();
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    private void onReplySuccess(JSONObject jsonObject) {
        adapter.hide();
        loaded = true;
        JSONObject dataObj = jsonObject.optJSONObject("data");
        try {
            // The response data gets the target, an id copied from commentid (or empty), and the
            // quoted content, name and role id of replyTarget before Comment is built.
            dataObj.put("targetid", commentTargetId);
            dataObj.put("id", dataObj.optString("commentid", ""));
            dataObj.put("reviewedContent", replyTarget.f_content);
            // Role name is preferred as the quoted name, falling back to the user name, as in
            // setReplyTarget.
            if (!TextUtils.isEmpty(replyTarget.f_roleName)) {
                dataObj.put("reviewedName", replyTarget.f_roleName);
            } else {
                dataObj.put("reviewedName", replyTarget.f_userName);
            }
            dataObj.put("reviewedId", replyTarget.f_roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Comment comment = new Comment(dataObj);
        Account account = AccountManager.getLoginAccount();
        // A logged-in account with a current game and main role shows that role on the new
        // comment; sex comes from the account's contact entry whenever a game is selected.
        if (account != null) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem != null) {
                Role mainRole = RoleManager.getInstance().getMainRoleByGameId(gameItem.f_gameId);
                if (mainRole != null) {
                    comment.f_userId = account.getUserId();
                    comment.f_roleIcon = mainRole.f_roleIcon;
                    comment.f_roleId = mainRole.f_roleId;
                    comment.f_roleJob = mainRole.f_roleJob;
                    comment.f_roleLevel = mainRole.f_stringLevel;
                    comment.f_roleName = mainRole.f_roleName;
                    comment.f_roleDesc = mainRole.f_roleDesc;
                }
                AppContact contact = AppContactManager.getInstance().getAppContact(StringUtil.parseLongSafe(account.getUserId()));
                if (contact != null) {
                    comment.f_sex = contact.f_sex;
                }
            }
        }
        // Inserted at position 0 so the new reply shows first, then persisted and reported.
        comments.add(0, comment);
        commentAdapter.notifyDataSetChanged();
        showToast("回复评论成功！");
        InfoCommentStorage.getInstance().add(comment);
        reportStat(comment.f_content);
    }

    private void onSubmitError(int code, String msg, JSONObject jsonObject) {
        // The return code is reported before any toast, under eventId + 33.
        StatisticsReporter.reportReturnCodeEvent(code, msg, eventId + 33, modId);
        switch (code) {
            case 100:
                showToast("评论系统开小差啦，" + "请稍后再试！");
                break;
            case 14:
                showToast("请不要发表重复的内容哦！ ");
                break;
            case 12:
                showToast("发的太快咯，请等等再发吧！");
                break;
            case 9:
                showToast("由于您的不当行为，您已被关进小黑屋！");
                break;
            case 8:
                showToast("登录信息失效啦，请重新登录！");
                break;
            case 7:
                showToast("评论系统开小差啦，" + "请稍后再试！");
                break;
            default:
                // Codes not listed show a generic toast unless the response has popup equal to 1;
                // a null response counts as popup 0.
                int popup = jsonObject != null ? jsonObject.optInt("popup", 0) : 0;
                if (popup != 1) {
                    showToast("评论系统开小差啦，" + "请稍后再试！ ");
                }
                break;
        }
    }

    private void onCommentSuccess(JSONObject jsonObject) {
        adapter.hide();
        loaded = true;
        // Same flow as onReplySuccess without reply fields: target and id are added, a Comment is
        // built, the main role is applied when available, and the comment goes first in the list
        // and into storage.
        JSONObject dataObj = jsonObject.optJSONObject("data");
        try {
            dataObj.put("targetid", commentTargetId);
            dataObj.put("id", dataObj.optString("commentid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Comment comment = new Comment(dataObj);
        Account account = AccountManager.getLoginAccount();
        if (account != null) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem != null) {
                Role mainRole = RoleManager.getInstance().getMainRoleByGameId(gameItem.f_gameId);
                if (mainRole != null) {
                    comment.f_userId = account.getUserId();
                    comment.f_roleIcon = mainRole.f_roleIcon;
                    comment.f_roleId = mainRole.f_roleId;
                    comment.f_roleJob = mainRole.f_roleJob;
                    comment.f_roleLevel = mainRole.f_stringLevel;
                    comment.f_roleName = mainRole.f_roleName;
                    comment.f_roleDesc = mainRole.f_roleDesc;
                }
                AppContact appContact = AppContactManager.getInstance().getAppContact(StringUtil.parseLongSafe(account.getUserId()));
                if (appContact != null) {
                    comment.f_sex = appContact.f_sex;
                }
            }
        }
        comments.add(0, comment);
        commentAdapter.notifyDataSetChanged();
        showToast("评论成功！");
        InfoCommentStorage.getInstance().add(comment);
        reportStat(comment.f_content);
    }

    /**
     * Role id sent with a reply; setReplyTarget sets it from the target when the target has a role
     * name, otherwise to 0.
     */
    private long replyRoleId = 0;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View itemView, int position, long id) {
            // Clicks are ignored whenever TeamCodeUtil.isTeamCodeAllowed returns true.
            if (TeamCodeUtil.isTeamCodeAllowed(getContext())) {
                return;
            }
            // When GameManager.isNZIP() is true, replying needs a current sub-game with a bound
            // role.
            if (GameManager.isNZIP()) {
                GameItem gameItem = AccountMgr.getInstance().getCurrentSubGame();
                if (gameItem == null || !RoleRouter.isBindRole(gameItem.f_gameId, getActivity())) {
                    return;
                }
            }
            // Rows carry their Comment under the commentTag tag; rows without one, such as the
            // footer, are ignored.
            Object tag = itemView.getTag(ViewIds.commentTag);
            if (tag != null && tag instanceof Comment) {
                Comment comment = (Comment) tag;
                setReplyTarget(comment);
            }
        }
    };

    /**
     * Stores the target together with the name, comment id and role id that submitReply sends. It
     * must run before submitReply, which reads these fields rather than its own comment argument.
     */
    public void setReplyTarget(Comment comment) {
        replyTarget = comment;
        String targetName;
        // Role name wins over user name: a target with a role name is replied to under that role
        // and its id.
        if (!TextUtils.isEmpty(replyTarget.f_roleName)) {
            targetName = replyTarget.f_roleName;
            replyRoleId = replyTarget.f_roleId;
        } else {
            targetName = replyTarget.f_userName;
            replyRoleId = 0;
        }
        replyName = targetName;
        replyCommentId = replyTarget.f_commentId;
    }

    @Override
    void submitComment(String content, String extra) {
        // Reported under eventId + 29 before sending, so failed posts are counted too.
        StatisticsReporter.reportDetailEvent(commentTargetId, content, "" + (eventId + 29),
                detailTitle);
        BusiNetScene bizScene = new ArticleCommentScene(commentTargetId, content, commentSource);
        bizScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int netCode, final int resultCode, final String msg, final JSONObject jsonObject, final Object extraData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (netCode == 0 && resultCode == 0) {
                            onCommentSuccess(jsonObject);
                            // reportMode gets 0 for a comment and 1 for a reply.
                            reportMode(0);
                            // The draft goes only on success, so a failed post keeps it.
                            StringLruCache.INSTANCE.removeCachedValue(extra);
                        } else {
                            onSubmitError(resultCode, msg, jsonObject);
                        }
                    }
                });
            }
        });
        EventDispatcher.getInstance().sendWithoutCookie(bizScene);
    }

    @Override
    void submitReply(Comment comment, String content, String extra) {
        StatisticsReporter.reportDetailEvent(commentTargetId, content, "" + (eventId + 29), detailTitle);
        // Uses replyCommentId, replyName and replyRoleId from setReplyTarget; the comment and
        // extra parameters are not read.
        BusiNetScene bizScene = new ArticleCommentScene(commentTargetId, content, commentSource, replyCommentId, replyName, replyRoleId, true);
        bizScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int netCode, final int resultCode, final String msg, final JSONObject jsonObject, final Object extraData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (netCode == 0 && resultCode == 0) {
                            onReplySuccess(jsonObject);
                            reportMode(1);
                        } else {
                            onSubmitError(resultCode, msg, jsonObject);
                        }
                    }
                });
            }
        });
        EventDispatcher.getInstance().sendWithoutCookie(bizScene);
        // Reported right after sending, whatever the outcome.
        InfoRouter.reportInfoEvent("22603", infoId, commentTargetId);
    }
}
