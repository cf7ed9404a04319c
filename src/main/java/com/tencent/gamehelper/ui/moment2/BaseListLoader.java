/*
 * Holds the shared paging state for one list of comment-style rows, and subclasses supply the
 * request, the parser and the cursor update. A load round is: buildRequest uses cursor and the
 * other offsets, then parseItems turns the reply into rows and appends them to items. The caller
 * then calls updateCursor to advance to the next page. loadedIds lets subclasses skip rows already
 * shown, and reset clears all of this for a fresh first page.
 */
package com.tencent.gamehelper.ui.moment2;

import com.tencent.bible.utils.CollectionUtils;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseListLoader {
    /**
     * 当前加载读取偏移，作为下次网络加载的id参数
     */
    protected long cursor;
    /**
     * 当前加载读取偏移的时间戳，作为下次网络加载的time参数
     */
    protected long lastTime;
    protected int pageNum;
    protected int offset;
    /**
     * 表示翻页加载，或其他加载时，需要的附加的参数，子类解析下放位置
     */
    protected String nextParam = "";
    /**
     * 表示请求加载时，需要额外传递的参数
     */
    protected String extraParam = "";
    /**
     * checkHasMore的结果，为true时表示没有更多数据
     */
    protected boolean hasMore;
    /**
     * 是否正在加载中
     */
    protected boolean loading = false;
    /**
     * 数据container
     */
    protected List items = new ArrayList();
    /**
     * 已加载过的eid集合
     */
    protected List loadedIds = new ArrayList();
    /**
     * 加载默认size
     */
    protected int defaultPageSize;
    /**
     * 每次请求需要获取的条目数
     */
    protected int pageSize;
    /**
     * 拉取参数，区分不同的拉取类型
     */
    protected ContextWrapper context;

    public BaseListLoader(ContextWrapper mContext) {
        context = mContext;
        defaultPageSize = 20;
        pageSize = defaultPageSize;
    }

    /**
     * Placeholder row of type 13 with no payload. applyPage adds it only to an empty first page
     * that reports no more data.
     */
    private CommentWrapper createLoadingItem() {
        CommentWrapper item = new CommentWrapper();
        item.feedId = 0;
        item.type = 13;
        item.item = null;
        return item;
    }

    /**
     * Row of type 14 whose payload is the fold text. removeFoldItem looks for it only at the end
     * of items.
     */
    protected CommentWrapper createFoldItem(String foldInfo) {
        CommentWrapper item = new CommentWrapper();
        item.feedId = 0;
        item.type = 14;
        item.item = foldInfo;
        return item;
    }

    public boolean isLoading() {
        return loading;
    }

    public abstract BaseNetScene buildRequest();

    /**
     * 根据hasMore字段判断，字段缺失时按本页条数是否少于pageSize判断；返回true表示没有更多
     */
    protected boolean checkHasMore(List rets, JSONObject jsonObject) {
        // Returns true when there is no more data. Example: with no "hasMore" key, 15 rows and
        // pageSize 20 give 0, so the result is true. A present but non-integer value throws, stays
        // -1 and uses the same size fallback.
        int temp = -1;
        try {
            if (jsonObject.has("hasMore")) {
                temp = jsonObject.getInt("hasMore");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int hasMore = temp;
        if (temp == -1) {
            hasMore = rets.size() < pageSize ? 0 : 1;
        }
        return hasMore == 0;
    }

    /**
     * hasMore and loading are left as they are, so the next parsed page must set hasMore again.
     */
    public void reset() {
        this.cursor = 0;
        this.lastTime = 0;
        this.pageNum = 0;
        this.offset = 0;
        this.nextParam = "";
        this.extraParam = "";
        loadedIds.clear();
        items.clear();
    }

    protected void removeFoldItem() {
        if (items == null || items.size() < 1) {
            return;
        }
        // Only the final row is checked, so a fold row anywhere else in items stays.
        CommentWrapper last = (CommentWrapper) items.get(items.size() - 1);
        if (last.type == 14) {
            items.remove(last);
        }
    }

    public abstract List parseItems(JSONObject jsonObject);

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public abstract void updateCursor();

    protected void applyPage(List items, JSONObject jsonObject) {
        // The parameter shadows the items field, so the placeholder goes into the page list being
        // returned and not into the stored list.
        hasMore = checkHasMore(items, jsonObject);
        if (cursor == 0 && hasMore && CollectionUtils.isEmpty(items)) {
            items.add(createLoadingItem());
        }
    }
}
