/*
 * Loads one feed's comment pages and keeps the shown list in step with local edits. Each parsed
 * page is de-duplicated against loadedIds, trimmed to the newest 200 ids, and may end with a fold
 * row counting hidden low-value comments. The page id from the reply is held in nextLastId until
 * updateCursor copies it into cursor. addComment, updateLike and removeComment change the already
 * loaded rows in place, including the reply lists nested inside top-level comments, so the UI
 * shows the change without reloading.
 */
package com.tencent.gamehelper.ui.moment2;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CommentListScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListLoader extends BaseListLoader {

    /**
     * Next page id taken from the last reply; updateCursor copies it into cursor, so cursor
     * advances only when the caller says so.
     */
    private long nextLastId;
    public String sortMode;

    public CommentListLoader(ContextWrapper mContext) {
        super(mContext);
        sortMode = "";
    }

    public CommentListLoader(ContextWrapper mContext, String sort) {
        super(mContext);
        sortMode = sort;
    }

    /**
     * Scans from the end because the cursor is normally the last loaded comment. Returns 0 when no
     * type-10 row has that id, which includes the first page where cursor is 0.
     */
    private long findCommentTime(long commentId) {
        for (int i = items.size() - 1; i >= 0; i--) {
            CommentWrapper wrapper = (CommentWrapper) items.get(i);
            if (wrapper.type == 10) {
                CommentItem commentItem = (CommentItem) wrapper.item;
                if (commentItem.commentId == commentId) {
                    return commentItem.time;
                }
            }
        }
        return 0;
    }

    @Override
    public BaseNetScene buildRequest() {
        //如果cursor = 0时, lastTime一直为0
        long time = findCommentTime(cursor);
        // Already loaded ids are sent joined by "|" so the server can leave them out. If the list
        // is changed during the join, eids stays null and the request is still built.
        String eids = null;
        synchronized (this) {
            try {
                eids = TextUtils.join("|", loadedIds);
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
        // sortMode distinguishes the default order from "timeV2". The context's own comment ids
        // are sent along with the feed and paging values.
        return new CommentListScene(context.gameId, context.userId,
                context.feedId, cursor, time, eids, nextParam, extraParam, sortMode,
                context.myCommentId, context.mySubCommentId);
    }

    @Override
    public List parseItems(JSONObject jsonObject) {
        List rets = new ArrayList();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            int whiteStatus = jsonObject.optInt("whiteStatus", 0);
            for (int i = 0; i < jsonArray.length(); i++) {
                CommentItem item = CommentItem.initFromJson(
                        jsonArray.getJSONObject(i), 0, whiteStatus);
                // Comments already in loadedIds, such as one just posted through addComment, are
                // dropped from this page.
                if (!loadedIds.contains(item.commentId)) {
                    rets.add(CommentWrapper.wrapComment(context.feedId, item));
                    loadedIds.add(item.commentId);
                }
            }
            // Keeps only the newest 200 ids by removing from the front. Example: 230 ids gives
            // overload 30, and the loop removes the first 30 entries.
            int overload = loadedIds.size() - 200;
            if (overload > 0) {
                Iterator it = loadedIds.iterator();
                int count = 0;
                while (it.hasNext() && count++ < overload) {
                    it.next();
                    it.remove();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs before the fold check so a placeholder row added here can be removed when the fold
        // row takes its place.
        applyPage(rets, jsonObject);
        nextLastId = jsonObject.optLong("lastId");
        nextParam = jsonObject.optString("nextParam");
        // The key is read as written; a missing key gives -1 and no fold row.
        int rubbishCommentNum = jsonObject.optInt("rubbitshCommentNum", -1);
        int hasMore = jsonObject.optInt("hasMore", -1);
        // The fold row is added only on the last page (hasMore exactly 0), when some comments were
        // folded and no extra parameter is set. It replaces a lone placeholder row.
        if (hasMore == 0 && rubbishCommentNum > 0 && TextUtils.isEmpty(extraParam)) {
            if (rets.size() == 1) {
                //只有一条占位项时移除
                CommentWrapper cm = (CommentWrapper) rets.get(0);
                if (cm != null && cm.type == 13) {
                    rets.remove(0);
                }
            }
            rets.add(createFoldItem(String.format("已折叠%1s条对您帮助不大的评论", rubbishCommentNum)));
        }
        // Drops the previous page's trailing fold row before appending, so at most one fold row
        // ends the list.
        removeFoldItem();
        items.addAll(rets);
        return rets;
    }

    @Override
    public void updateCursor() {
        // Must be called after parseItems; calling it earlier would reuse the previous page's id.
        cursor = nextLastId;
    }

    public void addComment(CommentItem comment) {
        // A new top-level comment goes to position 0 and into loadedIds, so a later page returning
        // it is skipped. Only this newest comment keeps the new-publish flag.
        if (comment.rootCommentId == 0) {
            //顶级评论
            loadedIds.add(comment.commentId);
            //清除新发布标记
            for (int i = 0; i < items.size(); i++) {
                CommentWrapper w = (CommentWrapper) items
                        .get(i);
                if (w.type == 10
                        && w.item instanceof CommentItem) {
                    CommentItem item = (CommentItem) w.item;
                    if (item.isNewPublish) {
                        item.isNewPublish = false;
                    }
                }
            }
            items.add(0, CommentWrapper.wrapComment(context.feedId, comment));
        } else {
            //追评
            for (int i = 0; i < items.size(); i++) {
                CommentWrapper w = (CommentWrapper) items
                        .get(i);
                if (w.type == 10) {
                    CommentItem item = (CommentItem) w.item;
                    if (item.commentId == comment.rootCommentId) {
                        //清除新发布标记
                        for (CommentItem child : item.replyList) {
                            if (child.isNewPublish) {
                                child.isNewPublish = false;
                            }
                        }
                        // A reply goes to the front of its root's reply list, and only it keeps
                        // the new-publish flag. If no type-10 row matches rootCommentId, nothing
                        // changes.
                        item.replyList.add(0, comment);
                        //回复数加1
                        if (StringUtil.isIntegerString(item.replyTotal)) {
                            // replyTotal is a string; it is updated only when it holds an integer,
                            // otherwise the count text is left as it is.
                            long total = StringUtil.parseLongSafe(item.replyTotal) + 1;
                            item.replyTotal = total + "";
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Searches top-level rows of type 10 or 15 and their replies. Example: likeTotal "0" with
     * isLike 0 gives -1, clamped to "0". A top-level match returns at once.
     */
    public void updateLike(long commentId, int isLike) {
        for (int i = 0; i < items.size(); i++) {
            CommentWrapper w = (CommentWrapper) items.get(i);
            if (w.type == 10 || w.type == 15) {
                CommentItem item = (CommentItem) w.item;
                if (item.commentId == commentId) {
                    item.isLike = isLike;
                    if (StringUtil.isIntegerString(item.likeTotal)) {
                        long count = StringUtil
                                .parseLongSafe(item.likeTotal);
                        count = isLike != 0 ? count + 1 : count - 1;
                        count = Math.max(count, 0);
                        item.likeTotal = count + "";
                    }
                    return;
                } else if (item.replyList != null && item.replyList.size() > 0) {
                    // Inside a reply list the first match is updated and the inner loop stops, but
                    // the outer scan goes on to later rows.
                    for (CommentItem reply : item.replyList) {
                        if (reply == null) {
                            continue;
                        }
                        if (reply.commentId != commentId) {
                            continue;
                        }
                        reply.isLike = isLike;
                        if (StringUtil.isIntegerString(reply.likeTotal)) {
                            long count = StringUtil
                                    .parseLongSafe(reply.likeTotal);
                            count = isLike != 0 ? count + 1 : count - 1;
                            count = Math.max(count, 0);
                            reply.likeTotal = count + "";
                        }
                        break;
                    }
                }
            }
        }
    }

    public void removeComment(long commentId, long rootCommentId) {
        // A top-level delete also removes the id from loadedIds, so a later page may show the
        // comment again if the server still returns it.
        if (rootCommentId == 0) {
            //删除顶级评论
            loadedIds.remove(commentId);
            Iterator<CommentWrapper> it = items.iterator();
            while (it.hasNext()) {
                CommentWrapper w = it.next();
                if (w.type == 10 || w.type == 15) {
                    CommentItem item = (CommentItem) w.item;
                    if (item.commentId == commentId) {
                        it.remove();
                        break;
                    }
                }
            }
        } else {
            //删除追评
            for (int i = 0; i < items.size(); i++) {
                CommentWrapper w = (CommentWrapper) items.get(i);
                if (w.type == 10 || w.type == 15) {
                    CommentItem item = (CommentItem) w.item;
                    Log.d("NavCommentPage", "itemCommentId:" + item.commentId + ", root:" + rootCommentId);
                    // Only the reply list under the matching root is searched. The first matching
                    // reply is removed and the method returns.
                    if (item.commentId == rootCommentId) {
                        Iterator<CommentItem> it = item.replyList.iterator();
                        while (it.hasNext()) {
                            CommentItem child = it.next();
                            Log.d("NavCommentPage", "replyItem:" + child.commentId + ", comment:" + commentId);
                            if (child.commentId == commentId) {
                                it.remove();
                                //评论数-1;
                                if (StringUtil.isIntegerString(item.replyTotal)) {
                                    // replyTotal is reduced by 1 only when it is an integer
                                    // string.
                                    long total = StringUtil.parseLongSafe(item.replyTotal) - 1;
                                    item.replyTotal = total + "";
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
