/*
 * Pages through the moment feed of one topic tag, recording the ids of feeds already loaded and
 * sending them with each later request. On the first page it also saves the topic's total
 * description and passes it to the hosting TopicMomentActivity.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.immersionvideo.FeedBizInfo;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.TopicMomentListScene;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicFocusMomentListAdapter extends FocusMomentRecyclerAdapter {
    /**
     * Feed ids seen since the last first-page load; they are joined with "|" into the next
     * request.
     */
    private Set feedIds = new HashSet();
    /**
     * Copied onto every item; taken from the momentCardConf game setting, empty when it is absent.
     */
    private String circleNamePos = "";
    public TopicFocusMomentListAdapter(Activity activity, RecyclerView listView, ContextWrapper contextWrapper) {
        super(activity, listView, contextWrapper);
        JSONObject cardConf = GameSettingCacheManager.getJsonObject("momentCardConf");
        if (cardConf != null) {
            circleNamePos = cardConf.optString("circleNamePos");
        }
    }

    @Override
    public BaseNetScene buildRequest() {
        // A cursor of 0 means a fresh load, so the paging time and the seen ids start over.
        if (cursor==0) {
            lastFeedTime = 0;
            feedIds.clear();
        }
        // Example: ids 11 and 12 give "11|12" in HashSet iteration order; an empty set gives an
        // empty string.
        String feedIdsByTypes = TextUtils.join("|", feedIds);
        return new TopicMomentListScene(contextWrapper.gameId, contextWrapper.userId, contextWrapper.friendUserId, cursor, lastFeedTime, feedIdsByTypes, contextWrapper.tagid);
    }

    @Override
    public List parseFeedList(JSONObject object, boolean load) {
        List feeds = new ArrayList();

        JSONArray array = null;
        try {
            array = object.getJSONArray("list");
            for(int i=0;i<array.length();i++){
                FeedItem item = FeedItem.initFromJson(array.getJSONObject(i));

                // Each item gets the adapter's circleNamePos before parseFeedData runs, and its id
                // is recorded for the next page.
                item.circleNamePos = this.circleNamePos;
                item.parseFeedData();
                // 添加biz信息
                FeedBizInfo.attachBizInfo(4, 0L, 0L, 0L, contextWrapper.friendUserId, 0, 0L, item);
                feeds.add(item);
                feedIds.add(item.f_feedId);
            }
            // Only the first page updates the description. The value is stored even when empty,
            // under a key such as "123_45" for user 123 and tag 45.
            if (this.cursor==0) {
                final String totalDesc = object.optString("totalDesc");
                MmkvPrefs.getDefault().putStringSync(String.format("%d_%d", AccountManager.getUserIdAsLong(), contextWrapper.tagid), totalDesc);
                if (!TextUtils.isEmpty(totalDesc) && this.activity!=null) {
                    // The activity update is posted to the UI thread and applies only when the
                    // host is a TopicMomentActivity.
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity instanceof TopicMomentActivity) {
                                ((TopicMomentActivity)activity).updateTotalDesc(totalDesc, contextWrapper.tagid);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feeds;
    }
}
