/*
 * Asks "/moment/delmomentqalabels" to drop a moment's labels. On success it clears the labels on
 * the cached feed item, posts ON_STG_FEED_LABELS_DEL with the moment id and shows a success toast;
 * otherwise it shows the server message.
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

// 删除动态标签
public class DeleteMomentLabelsScene extends BaseNetScene {
    protected Map requestParams = new HashMap();

    public DeleteMomentLabelsScene(long momentId) {
        // The long is boxed to Long here, the type onNetEnd casts it back to.
        requestParams.put("momentId", momentId);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/delmomentqalabels";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        if (0 == errCode &&  0 == errSubCode) {
            Long momentId = (Long) requestParams.get("momentId");
            FeedItem item = FeedManager.getInstance().getItemById(momentId);
            if (null != item) {
                // Only a locally cached item is changed, while the event and toast below follow on
                // every success, even with no item cached.
                item.f_qaLabels = "";
                FeedStorage.getInstance().update(item, false);
            }
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_LABELS_DEL,momentId);
            TGTToast.showToast(MomentStringRes.DELETE_LABELS_SUCCESS);
        } else {
            TGTToast.showToast("" + errMsg);
        }
        return 0;
    }
}
