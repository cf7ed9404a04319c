/*
 * Bundles the settings a comment view works with: callback listeners, the feed item, the current
 * user, game id, reply mode, a time range and two URL prefixes. The constructor fills the
 * game-dependent fields from whichever game is currently selected, and callers then adjust reply
 * mode and time range through the setters.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.moment.listener.MomentActionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentParams {
    public CommentActionCallback listener;
    public MomentActionListener callback;
    public FeedItem feedItem;
    public UserInfo userInfo;
    public int gameId;
    public int sourceType;
    public int replyMode;
    public long startTime;
    public long endTime;
    public String levelUrlPrefix;
    public String videoUrlPrefix;
    public boolean anonymous;
    public long feedId;
    public long feedUserId;

    public CommentParams(){
        initFromGame();
    }

    private void initFromGame() {
        GameItem  select;
        // When GameManager.isCFTypeGatherGame() is true, the current sub-game is used rather than
        // the top-level current game.
        if(GameManager.isCFTypeGatherGame()){
           select= AccountMgr.getInstance().getCurrentSubGame();
        }else{
            select = AccountMgr.getInstance().getCurrentGameInfo();
        }

        userInfo = UserInfo.createMyUserInfo();
        // With no selected game, gameId stays 0 and both URL prefixes stay null.
        if(select != null){
            gameId = select.f_gameId;
            if(!TextUtils.isEmpty(select.f_urlParam)) {
                try {
                    JSONObject context = new JSONObject(select.f_urlParam);
                    videoUrlPrefix = context.optString("vidUrlPrefix");
                    levelUrlPrefix = context.optString("levelUrlPrefix");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        // These defaults are set on every construction, whatever game was found.
        sourceType = 0;
        replyMode = 1;
    }

    public void setReplyMode(int replyMode){
        this.replyMode = replyMode;
    }

    /**
     * Both bounds are stored as given, with no check that start precedes end.
     */
    public void setTimeRange(long startTime ,long endTime){
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * The moment the comments belong to and its author.
     */
    public void setFeedInfo(long feedId, long feedUserId) {
        this.feedId = feedId;
        this.feedUserId = feedUserId;
    }
}
