/*
 * Loads one feed's like list as rows of type 11, paged by the last reply's id and time like the
 * forward list. Rows are not checked against loadedIds, so every parsed entry is appended.
 */
package com.tencent.gamehelper.ui.moment2;

import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.MomentLikeListScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyListLoader extends BaseListLoader {

    private long nextLastId;

    public ReplyListLoader(ContextWrapper mContext) {
        super(mContext);
    }

    @Override
    public BaseNetScene buildRequest() {
        return new MomentLikeListScene(context.userId, context.feedId, cursor,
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
                CommentWrapper w = CommentWrapper.wrapComment(context.feedId,
                        item);
                // Rows are parsed with the forward-json parser and then marked type 11 for the
                // list.
                w.type = 11;
                rets.add(w);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // lastTime takes effect on the next request directly, while the id needs updateCursor.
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
}
