/*
 * Sends add-friend and like requests for a feed and reports the results to listeners on the main
 * thread. Each request gets its own callback object holding the FeedItem. On success the callback
 * updates that FeedItem in place before the listener runs. A like success also posts
 * ON_STG_FEED_LIKE_MOD so that other screens refresh. The like request's type and role id travel
 * as the scene's object and are read back from the callback's extra.
 */
package com.tencent.gamehelper.immersionvideo;

import android.os.Handler;
import android.os.Looper;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.moment.MomentProvider;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.MomentLikeScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedActionHelper {

    /**
     * Builds the request from the poster's user id. If no scene is returned, nothing is sent and
     * the listener is never called.
     */
    public void addFriend(FeedItem image, AddFriendListener listener) {
        BaseNetScene scene = MomentProvider.fetchMomentByUser(String.valueOf(image.f_userId), -1);

        if (scene != null) {
            scene.setCallback(new AddFriendNetCallback(image, listener));
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    /**
     * Updates the feed and shows a toast on the thread that runs the network callback, then posts
     * the listener call to the main thread.
     */
    private static class AddFriendNetCallback implements SceneResultListener {
        private FeedItem feedItem;
        private AddFriendListener listener;

        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject json, Object extra) {
            // Success needs both flag and errCode to be 0. Setting f_canAdd to 0 marks the poster
            // as already added.
            if (flag == 0 && errCode == 0) {
                if (feedItem != null) {
                    feedItem.f_canAdd = 0;
                }
                TGTToast.showToast("已添加为社区好友");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdded(feedItem);
                        }
                    }
                });
            } else {
                TGTToast.showToast(errMsg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(errCode, errMsg);
                        }
                    }
                });
            }
        }

        public AddFriendNetCallback(FeedItem feedItem, AddFriendListener listener) {
            this.feedItem = feedItem;
            this.listener = listener;
        }
    }

    public interface AddFriendListener {
        void onAdded(FeedItem image);
        void onFail(int errCode, String errMsg);
    }

    public void likeFeed(FeedItem feedItem, long likerUserId, String likerDeviceId, LikeListener listener) {
        // Toggles the like state: an unliked feed (f_isLike 0) sends type 1, and any other value
        // sends type 0.
        int type = feedItem.f_isLike == 0 ? 1 : 0;
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        // For CF-type gather games with a sub-game selected, the sub-game's main role likes
        // instead. With no role, the role id is 0.
        if (GameManager.isCFTypeGatherGame()) {
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (subGameId > 0) {
                currentRole = RoleManager.getInstance().getMainRoleByGameId(subGameId);
            }
        }
        long roleId = currentRole == null ? 0 : currentRole.f_roleId;

        BaseNetScene netScene = new MomentLikeScene(feedItem.f_gameId, likerUserId, likerDeviceId, roleId, feedItem.f_feedId, type);
        netScene.setCallback(new LikeNetCallback(feedItem, likerUserId, likerDeviceId, listener));
        // The callback casts these values back to Long and Integer, so the keys and boxed types
        // must match: roleId stays a long and type an int.
        Map map = new HashMap();
        map.put("type", type);
        map.put("roleId", roleId);
        map.put("momentId", feedItem.f_feedId);
        netScene.setObject(map);
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    public interface LikeListener {
        void onLiked(FeedItem feedItem);

        void onLikeFailed(int retCode, int subCode, String errMsg);
    }

    /**
     * likeFeed passes the liker's user id and device id into likeTargetId and extraText. On
     * success, both go to addOrRemoveLike.
     */
    private static class LikeNetCallback implements SceneResultListener {
        private FeedItem feedItem;
        private long likeTargetId;
        private String extraText;
        private LikeListener likeListener;

        private Handler handler = new Handler(Looper.getMainLooper());

        private void notifyLikeFailed(int type, int errCode, String errMsg) {
            // Runs the listener on the main thread, as the success path does.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (likeListener != null) {
                        likeListener.onLikeFailed(type, errCode, errMsg);
                    }
                }
            });
        }

        private void notifyLikeSucceeded(FeedItem feedItem) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (likeListener != null) {
                        likeListener.onLiked(feedItem);
                    }
                    EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_LIKE_MOD, feedItem);
                }
            });
        }

        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject json, Object extra) {
            // With no extra map, nothing is reported to the listener, whether the request
            // succeeded or failed.
            Map map = (Map) extra;
            if (map != null) {
                long roleId = (Long) map.get("roleId");
                int type = (Integer) map.get("type");
                if (flag != 0 || errCode != 0) {
                    notifyLikeFailed(type, errCode, errMsg);
                    return;
                }
                if (feedItem != null) {
                    // The FeedItem is changed before the listener and the event see it, so they
                    // read the new like state.
                    feedItem.addOrRemoveLike(type, likeTargetId, roleId, extraText);
                    notifyLikeSucceeded(feedItem);
                }
            }
        }

        public LikeNetCallback(FeedItem feedItem, long likeTargetId, String extraText, LikeListener listener) {
            this.feedItem = feedItem;
            this.likeTargetId = likeTargetId;
            this.extraText = extraText;
            this.likeListener = listener;
        }
    }
}
