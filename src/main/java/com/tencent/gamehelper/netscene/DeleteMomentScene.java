/*
 * Deletes one or more moments through /moment/delmoment, sending their ids as a JSON array string
 * along with the game id. On success each id is removed from feed storage if cached, and a
 * deletion event is posted for it. Either way, the user sees a single toast.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 删除动态
 */
public class DeleteMomentScene extends BaseNetScene {
    private long[] momentIds;
    protected Map requestParams = new HashMap();

    /**
     * Ids are serialized in order, e.g. 11 and 22 become "[11,22]". An empty call sends "[]", and
     * a null array sends a null momentIds value.
     */
    public DeleteMomentScene(int gameId, long... momentIds) {
        String momentIdString = null;
        JSONArray momentJsonArray = null;
        if (null != momentIds) {
            momentJsonArray = new JSONArray();
            for (int i = 0; i < momentIds.length; i++) {
                momentJsonArray.put(momentIds[i]);
            }
        }
        if (null != momentJsonArray) {
            momentIdString = momentJsonArray.toString();
        }

        this.momentIds = momentIds;

        requestParams.put("gameId", gameId);
        requestParams.put("momentIds", momentIdString);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/delmoment";
    }

    @Override
    protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson) {
        // With a null id array even a successful reply goes to the else branch and shows errMsg.
        if (resultType == 0 && errCode == 0 && momentIds != null) {
            for (int i = 0; i < momentIds.length; i++) {
                long momentId = momentIds[i];
                FeedItem feedItem = FeedManager.getInstance().getItemById(momentId);
                if (feedItem != null) {
                    FeedStorage.getInstance().del(feedItem, false);
                }

                // The event is posted for every id, including ids that were not in the cache.
                EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_ITEM_DEL, momentId);
            }

            TGTToast.showToast(MomentStringRes.DELETE_SUCCESS_TOAST);
        } else {
            TGTToast.showToast("" + errMsg);
        }

        return 0;
    }
}
