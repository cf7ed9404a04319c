/*
 * Fetches the detail of one moment, stores it as a FeedItem, and can announce it through
 * EventCenter. The shorter constructors chain down to the full one with defaults of false, false,
 * false and a related comment id of 0. On success, the item is added when FeedManager does not
 * know its id, or updated while keeping the cached comment list. Events then follow notifyChange,
 * isNewPublish and forwardId. Failures show respMsg as a toast unless the 1/-31007 case is
 * suppressed.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentDetailScene extends BaseNetScene
{
    private Map requestParams = new HashMap();
    private boolean isNewPublish;
    private boolean ignoreError;
    private boolean notifyChange;
    /**
     * forwardId and publishSource are not set by any constructor; they are read in onNetEnd, so
     * they must be assigned before the reply is handled.
     */
    public long forwardId;
    public String publishSource;
    public MomentDetailScene(int gameId, long userId, long roleId, long momentId)
    {
        this(gameId, userId, roleId, momentId, false, false);
    }
    
    public MomentDetailScene(int gameId, long userId, long roleId, long momentId, boolean isNewPublish, boolean ignoreError) {
        this(gameId, userId, roleId, momentId, isNewPublish, ignoreError, false);
    }
    public MomentDetailScene(int gameId, long userId, long roleId, long momentId, boolean isNewPublish, boolean ignoreError, boolean notifyChange) {
        this(gameId, userId, roleId, momentId, isNewPublish, ignoreError, notifyChange, 0);
    }
    
    public MomentDetailScene(int gameId, long userId, long roleId, long momentId, boolean isNewPublish, boolean ignoreError, boolean notifyChange, long relCommentId) {
        requestParams.put("gameId", gameId);
        requestParams.put("userId", userId);
        requestParams.put("roleId", roleId);
        requestParams.put("momentId", momentId);
        // Any stored value other than 1 is sent as apiVersion 0; for example, 2 becomes 0.
        int momentUIType = GameSettingCacheManager.getInt("momentUIType");
        if (momentUIType != 1) {
            momentUIType = 0;
        }
        requestParams.put("apiVersion", momentUIType);
        requestParams.put("cornerVersion", "v2");
        // A related comment id of 0 means none, so the key is left out.
        if (relCommentId != 0) {
            requestParams.put("relCommentId", relCommentId);
        }
        this.isNewPublish = isNewPublish;
        this.ignoreError = ignoreError;
        this.notifyChange = notifyChange;
    }

    @Override
    protected Map getRequestParams() 
    {
        return requestParams;
    }

    @Override
    public String getSceneCmd() 
    {
        return "/moment/detail";
    }

    @Override
    protected int onNetEnd(int resultCode, int resultErrCode, String respMsg, JSONObject responseObj) 
    {
        if (resultCode == 0 && resultErrCode == 0) {
            try {
                // A missing "data" object throws a JSONException, which is caught below, so
                // nothing is stored and no event is posted.
                FeedItem item = FeedItem.initFromJson(responseObj.getJSONObject("data"));
                item.refreshDisplayData(MomentConfig.getDisLikeNum(),MomentConfig.getDisCommentNum());
                long feedId = item.f_feedId;
                FeedItem feed = FeedManager.getInstance().getItemById(feedId);
                // A new item is added without comments, while an existing one takes over the
                // comment list FeedManager already holds, so the detail reply does not replace it.
                if (feed == null) {

                    item.f_commentList = null;
                    FeedStorage.getInstance().add(item,false);
                } else {
                    item.f_commentList = feed.f_commentList;
                    FeedStorage.getInstance().update(item,false);
                }

                // The add/modify events fire only when notifyChange is true; a new publish is
                // tagged and parsed before ON_STG_FEED_ITEM_ADD.
                if (notifyChange) {
                    if (isNewPublish) {
                        item.isNewPublish = true;
                        item.publishSource = publishSource;
                        item.parseFeedData();
                        EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_ITEM_ADD, item);
                    } else {
                        EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_ITEM_MOD, item);
                    }
                }

                // This is posted regardless of notifyChange, as a two-element array of the new
                // feed id and forwardId.
                if (forwardId != 0) {
                    EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_FORWORD, new Object[]{item.f_feedId, forwardId});
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // The toast is skipped only when the codes are exactly 1 and -31007, whatever
            // ignoreError; every other failure shows respMsg. A null respMsg is shown as "null".
            if (resultCode != 1 || resultErrCode != -31007) {
                TGTToast.showToast("" + respMsg);
            }
        }
        return 0;
    }
}
