/*
 * Loads hot topics page by page and sends the ids of all topics already received with the next
 * request. parseItems adds each parsed topic's id to topicIds, and createSceneRequest clears that
 * set when lastFeedId is 0 so a first page starts fresh.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ListView;

import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.HotTopicList;
import com.tencent.gamehelper.ui.moment.model.TopicItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListAdapter2 extends TopicListAdapter {
    private Set topicIds = new HashSet();
    public TopicListAdapter2(Activity activity, ListView listView, ContextWrapper context) {
        super(activity, listView, context);
    }

    /**
     * 解析接口返回json
     */
    @Override
    public List parseItems(JSONObject jsonObject)  {
        List ids= new ArrayList();
        try {
            // If the list is missing or an entry is not an object, parsing stops and the topics
            // read so far are returned.
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                TopicItem topicItem = new TopicItem(item);
                ids.add(topicItem);
                topicIds.add(topicItem.id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }

    @Override
    public BaseNetScene createSceneRequest() {
        if(lastFeedId == 0){
            topicIds.clear();
        }
        // Ids joined with |, e.g. 5 and 9 give 5|9 or 9|5, since the set has no order; an empty
        // set gives an empty string.
        String topicIdStr = TextUtils.join("|", topicIds);
        BaseNetScene baseNetScene = new HotTopicList(contextWrapper.gameId, contextWrapper.userId, contextWrapper.friendUserId,topicIdStr);
        return baseNetScene;
    }
}
