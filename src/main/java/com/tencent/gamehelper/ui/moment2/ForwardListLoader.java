/*
 * Loads one feed's forward list as rows of type 12, using cursor and lastTime from the previous
 * reply as the paging keys. parseItems stores the next id and time, checks hasMore and appends the
 * new rows to items. removeForward takes one forward out of both items and loadedIds.
 */
package com.tencent.gamehelper.ui.moment2;

import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ForwardListScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForwardListLoader extends BaseListLoader {

    private long nextLastId;

    public ForwardListLoader(ContextWrapper mContext) {
        super(mContext);
    }

    @Override
    public BaseNetScene buildRequest() {
        // Both cursor and lastTime come from the last parsed reply; both are 0 for the first page.
        return new ForwardListScene(context.userId, context.feedId, cursor,
                lastTime);
    }

    @Override
    public List parseItems(JSONObject jsonObject) {
        List rets = new ArrayList();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                CommentItem item = CommentItem.initFromForwardJson(jsonArray
                        .getJSONObject(i));
                if (!loadedIds.contains(item.commentId)) {
                    CommentWrapper w = CommentWrapper.wrapComment(context.feedId,
                            item);
                    // The wrapper's type is overridden to 12 so removeForward and the list can
                    // tell forward rows apart.
                    w.type = 12;
                    rets.add(w);
                    loadedIds.add(item.feedId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // lastTime is written straight away, but the id waits in nextLastId until updateCursor, so
        // the next request needs both parseItems and updateCursor.
        nextLastId = jsonObject.optLong("lastId");
        lastTime = jsonObject.optLong("lastTime");
        applyPage(rets, jsonObject);
        items.addAll(rets);
        return rets;
    }

    @Override
    public void updateCursor() {
        cursor = nextLastId;
    }

    public void removeForward(long feedId) {
        // Only type-12 rows are checked, and only the first row with a matching feedId is removed.
        Iterator<CommentWrapper> it = items.iterator();
        while (it.hasNext()) {
            CommentWrapper w = it.next();
            if (w.type != 12) {
                continue;
            }
            CommentItem item = (CommentItem) w.item;
            if (item.feedId == feedId) {
                it.remove();
                loadedIds.remove(item.feedId);
                return;
            }
        }
    }
}
