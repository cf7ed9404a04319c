/*
 * Static helpers take loosely typed maps from callers, pull out keyed values, and act on contacts:
 * blacklisting a user, saving a contact locally, or following and unfollowing a user. The network
 * operations each build a scene, attach a SceneResultListener and hand the scene to SceneCenter
 * with priority. Their results therefore arrive later through the listener, not as return values.
 * Results go back either as a map passed to a ResultCallback or as an app-wide event plus a toast.
 */
package com.tencent.gamehelper.biz.contact;

import com.tencent.bible.router.method.ResultCallback;
import com.tencent.common.util.collections.MapUtils;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.netscene.AddBlacklistScene;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.DeleteFriendScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactHelper {

    /**
     * 添加用户到黑名单
     */
    public static void addBlackList(final Map map, final ResultCallback callback)
    {
        // A missing friendUserId falls back to 0, and the request is still sent with that value.
        long friendUserId = MapUtils.getLongOrDefault(map, "friendUserId", 0L);
        BaseNetScene baseNetScene = new AddBlacklistScene(friendUserId);
        baseNetScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject jsonData, Object obj) {
                // With a null callback the request still goes out, but its outcome is dropped.
                // Otherwise the raw flag, error code, message and JSON are passed on under fixed
                // keys for the caller to interpret.
                if(callback != null){
                    HashMap itemMap = new HashMap<>();
                    itemMap.put("result", flag);
                    itemMap.put("returnCode", errCode);
                    itemMap.put("returnMsg", errMsg);
                    itemMap.put("respJsonData", jsonData);
                    callback.onResult(itemMap);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(baseNetScene);
    }

    /**
     * 添加或更新联系人
     */
    public static void addOrUpdateContact(final Map map)
    {
        Object contactObj = map.get("contactObj");
        // The instanceof check also fails for an absent or null entry, so such calls return
        // without touching storage.
        if(!(contactObj instanceof Contact)){
            return;
        }

        ContactStorage.getInstance().addOrUpdate((Contact) contactObj);
    }

    /**
     * 订阅/取消订阅
     */
    public static void subscribeFromInfo(Map map) {
        final long friendUserId = MapUtils.getLong(map, "friendUserId");
        long infoId = MapUtils.getLong(map, "infoId");
        // isSubscribe describes the current state: true means the user is already followed, so the
        // request undoes the follow; a missing key counts as not followed.
        final boolean isSubscribe = MapUtils.getBooleanOrDefault(map, "isSubscribe", false);

        BaseNetScene baseNetScene;
        if (isSubscribe) {
            baseNetScene = new DeleteFriendScene(friendUserId, 1, infoId);
        } else {
            // AddFriendScene takes the user ID as its decimal string, while DeleteFriendScene
            // takes the long directly.
            baseNetScene = new AddFriendScene("" + friendUserId, 1, infoId);
        }
        baseNetScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject jsonData, Object obj) {
                // Success requires both flag and errCode to be 0. Any other pair shows the server
                // message as a toast and posts no event.
                if (flag == 0 && errCode == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // follow carries the new state, the inverse of isSubscribe: a follow
                        // request (isSubscribe false) posts follow 1, and an unfollow posts 0. A
                        // JSONException while building it is only printed, and the success toast
                        // below still shows.
                        jsonObject.put("follow", !isSubscribe ? 1 : 0);
                        jsonObject.put("userId", friendUserId);
                        EventCenter.getInstance().postEventWithData(EventId.ON_INFO_FOLLOW_USER_CHANGE, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TGTToast.showToast(AppContextHolder.getContext().getString(
                            isSubscribe ? ResourceIdsSecondary.unfollowSuccess : ResourceIdsSecondary.followSuccess));
                } else {
                    TGTToast.showToast(errMsg);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(baseNetScene);
    }

}
