/*
 * Keeps one loader per list type and sends paging calls to the current one. setLoaderType picks or
 * lazily creates the loader, and switching back to a type reuses its cache, so each tab keeps its
 * rows and cursor. Local edits are sent to the matching comment or forward loader even when
 * another tab is showing. Every delegating method assumes a current loader exists, so one of the
 * known types must be set before use and again after clear.
 */
package com.tencent.gamehelper.ui.moment2;

import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理正在评论列表下正在加载的对应各个tab的加载器loader
 */
public class CommentListManager {

    private int loaderType;
    private Map loaderCache = new HashMap();
    private BaseListLoader currentLoader;
    private ContextWrapper context;

    public CommentListManager(ContextWrapper mContext, int loaderType) {
        context = mContext;
        setLoaderType(loaderType);
    }

    /**
     * Types 10 and 15 are both comment loaders and differ only in sort mode ("timeV2" for 15). Any
     * other type returns null.
     */
    private BaseListLoader createLoader(int loaderType) {
        BaseListLoader loader = null;
        switch (loaderType) {
            case 10:
                loader = new CommentListLoader(context);
                break;
            case 11:
                loader = new ReplyListLoader(context);
                break;
            case 12:
                loader = new ForwardListLoader(context);
                break;
            case 15:
                loader = new CommentListLoader(context, "timeV2");
                break;
            default:
                break;
        }
        return loader;
    }

    private BaseListLoader getOrCreateLoader(int type) {
        BaseListLoader loader = null;
        // An unknown type caches and returns null, which leaves currentLoader null.
        if (loaderCache.keySet().contains(type)) {
            loader = (BaseListLoader) loaderCache.get(type);
        }
        if (loader == null) {
            loader = createLoader(type);
            loaderCache.put(type, loader);
        }
        return loader;
    }

    private BaseListLoader findLoader(int type) {
        if (loaderCache.keySet().contains(type)) {
            return (BaseListLoader) loaderCache.get(type);
        }
        return null;
    }

    public void addComment(CommentItem comment) {
        // Uses the selected type while type 10 or 15 is selected; otherwise it goes to type 10.
        BaseListLoader loader = findLoader(loaderType);
        if (loader instanceof CommentListLoader == false) {
            loader = findLoader(10);
        }
        if (loader instanceof CommentListLoader == false) {
            return;
        }
        CommentListLoader commentListLoader = (CommentListLoader) loader;
        commentListLoader.addComment(comment);
    }

    public void updateLike(long commentId, int isLike) {
        // Goes to the type-15 loader only when the current loader sorts by "timeV2"; otherwise,
        // including forward or like tabs, it goes to type 10. Nothing happens if that loader was
        // never created.
        int type = 10;
        //暂时只考虑2类型
        if (currentLoader instanceof CommentListLoader && "timeV2".equalsIgnoreCase(((CommentListLoader) currentLoader).sortMode)) {
            type = 15;
        }
        BaseListLoader loader = findLoader(type);
        if (loader != null && loader instanceof CommentListLoader) {
            ((CommentListLoader) loader).updateLike(commentId, isLike);
        }
    }

    public void removeComment(long commentId, long rootCommentId) {
        int type = 10;
        //暂时只考虑2类型
        if (currentLoader instanceof CommentListLoader && "timeV2".equalsIgnoreCase(((CommentListLoader) currentLoader).sortMode)) {
            type = 15;
        }
        BaseListLoader loader = findLoader(type);
        if (loader != null && loader instanceof CommentListLoader) {
            ((CommentListLoader) loader).removeComment(commentId, rootCommentId);
        }
    }

    public void removeForward(long feedId) {
        // Forwards are always edited in the type-12 loader whatever tab is showing.
        BaseListLoader loader = findLoader(12);
        if (loader != null && loader instanceof ForwardListLoader) {
            ((ForwardListLoader) loader).removeForward(feedId);
        }
    }

    public List getItems() {
        return currentLoader.items;
    }

    public String getExtraParam() {
        return currentLoader.extraParam;
    }

    public boolean isLoading() {
        return currentLoader.isLoading();
    }

    public BaseNetScene buildRequest() {
        return currentLoader.buildRequest();
    }

    public boolean hasMore() {
        return currentLoader.hasMore;
    }

    public long getCursor() {
        return currentLoader.cursor;
    }

    public void reset() {
        currentLoader.reset();
    }

    public void clear() {
        // Drops every cached loader; setLoaderType must be called before any other delegating
        // method.
        currentLoader = null;
        loaderCache.clear();
    }

    public List parseItems(JSONObject jsonObject) {
        return currentLoader.parseItems(jsonObject);
    }

    public void setLoaderType(int type) {
        // loaderType is kept as well, because addComment looks up the loader by this type rather
        // than through currentLoader.
        this.loaderType = type;
        currentLoader = getOrCreateLoader(type);
    }

    public void setExtraParam(String extraParam) {
        currentLoader.extraParam = extraParam;
    }

    public void setLoading(boolean loading) {
        currentLoader.setLoading(loading);
    }

    public void updateCursor() {
        currentLoader.updateCursor();
    }
}
