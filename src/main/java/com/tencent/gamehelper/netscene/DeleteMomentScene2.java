/*
 * Deletes one moment on the server. On success it removes the moment from local feed storage,
 * notifies listeners and shows a success toast; on failure it shows the server message instead.
 * onNetEnd reads the momentId back from the request map, so that map is the only place the id is
 * kept.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除动态
 */
public class DeleteMomentScene2 extends BaseNetScene {
    protected Map params;

    /**
     * @param gameId   游戏id
     * @param roleId   游戏角色id
     * @param momentId 动态id
     */
    public DeleteMomentScene2(int gameId, long roleId, long momentId) {
        // The three-argument form sends cleId 0.
        this(gameId, roleId, 0L, momentId);
    }

    /**
     * @param gameId   游戏id
     * @param roleId   游戏角色id
     * @param cleId    圈子id
     * @param momentId 动态id
     */
    public DeleteMomentScene2(int gameId, long roleId, long cleId, long momentId) {
        params = new HashMap();
        params.put("gameId", Integer.valueOf(gameId));
        params.put("userId", Long.valueOf(roleId));
        params.put("momentId", Long.valueOf(momentId));
        params.put("cleId", Long.valueOf(cleId));
    }

    @Override
    public String getSceneCmd() {
        return "/moment/del";
    }


    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int retCode, int cgiRetCode, String cgiRetMsg, JSONObject content) {
        if (retCode == 0 && cgiRetCode == 0) {
            // The cast holds because the constructor stored Long.valueOf(momentId).
            Long momentId = (Long) params.get("momentId");
            FeedItem itemTemp = FeedManager.getInstance().getItemById(momentId);
            // A moment that FeedManager does not hold is skipped in storage, but the delete event
            // is still posted with its id.
            if (itemTemp != null) {
                FeedStorage.getInstance().del(itemTemp, false);
            }
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_ITEM_DEL, momentId);
            TGTToast.showToast(MomentStringRes.deleteSuccessTip);

        } else {
            // Appending an empty string turns a null message into the text null.
            TGTToast.showToast(cgiRetMsg + "");

        }
        return 0;
    }

}
