/*
 * Static routing helpers for moment pages. openMoment and openMomentFromWrapper choose the
 * destination by gameId: 1 opens MomentMainActivity, and any other value opens the homepage
 * through startHomepage. Both paths set a source type of 1 when the two user ids match and 2
 * otherwise. jumpToActivity is the map-driven entry point, and sendMomentRequest sends a request
 * for a feed id and shows a toast with the result.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.common.util.collections.MapUtils;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.moment.MomentProvider;
import com.tencent.gamehelper.netscene.AddBlacklistScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Map;

import org.json.JSONObject;

/**
 * 动态跳转工具
 */

public class MomentNavigator {

    public static void sendMomentRequest(long feedId) {
        // A null scene means nothing is sent and no toast is shown.
        BaseNetScene scene = MomentProvider.fetchMoment(feedId);
        if (scene != null) {
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int resultCode, int returnCode, String message, JSONObject response, Object userData) {
                    // The toast depends only on resultCode, so a resultCode of 0 shows success
                    // whatever returnCode holds.
                    if (resultCode == 0)
                        TGTToast.showToast(MomentStringRes.operationSuccess);
                    else
                        TGTToast.showToast(MomentStringRes.operationFailed);
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    /**
     * Puts the user on the blacklist (the feed's block menu), with the same success or failure toast
     * as sendMomentRequest.
     */
    public static void addBlack(long userId) {
        BaseNetScene scene = new AddBlacklistScene(userId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int resultCode, int returnCode, String message, JSONObject response, Object userData) {
                if (resultCode == 0)
                    TGTToast.showToast(MomentStringRes.operationSuccess);
                else
                    TGTToast.showToast(MomentStringRes.operationFailed);
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public static void openMoment(Activity activity, long momentId, long momentUserId, int scene, int gameId) {
        if (gameId == 1)
            openMomentMain(activity, momentId, momentUserId, scene);
        else
            openHomepage(activity, momentId, momentUserId, scene);
    }

    /**
     * contextWrapper.userId is passed as the first id, so comparing it with momentUserId tells
     * whether the page is the user's own.
     */
    public static void openMomentFromWrapper(Activity activity, ContextWrapper contextWrapper, long momentUserId, int gameId) {
        if (gameId == 1)
            openMomentMain(activity, contextWrapper.userId, momentUserId, contextWrapper.scene);
        else
            openHomepage(activity, contextWrapper.userId, momentUserId, contextWrapper.scene);
    }

    public static void openMomentMain(Activity activity, long momentId, long momentUserId, int scene) {
        long thisUserId = momentId;
        long otherUserId = momentUserId;
        // Equal ids mean the viewer is looking at their own moments.
        int sourceType = otherUserId == thisUserId ? 1 : 2;// 1:我自己,2:其他人
        if (activity != null)
            MomentMainActivity.launchMoment(activity, otherUserId, sourceType, scene);
    }

    public static void openHomepage(Activity activity, long momentId, long momentUserId, int scene) {
        long thisUserId = momentId;
        long otherUserId = momentUserId;
        // Goes to the homepage with an empty jump URL.
        startHomepage(activity, thisUserId, otherUserId, scene, "");
    }

    public static void startHomepage(Activity activity, long momentId, long momentUserId, int scene, String jumpUrl) {
        long thisUserId = momentId;
        long otherUserId = momentUserId;
        int sourceType = otherUserId == thisUserId ? 1 : 2;// 1:我自己,2:其他人
        if (activity != null) {
            // The Intent's target class comes from the "homepage" route, and the route helper
            // receives this Intent along with the user id and jump URL.
            Class destination = UiRouter.resolveClass(new AppRouteBuilder(activity).page("homepage").build());
            Intent it = new Intent(activity, destination);
            it.putExtra("friendUserId", otherUserId);
            it.putExtra("sourceType", sourceType);
            it.putExtra("scene", scene);
            HomePageRouter.startHomePageActivity(activity, it, otherUserId, 0L, jumpUrl, 0);
        }
    }

    public static void jumpToActivity(Map params) {
        // Missing keys become 0. With gameId 0 the call goes to the homepage, since only gameId 1
        // selects the moment main page.
        Activity activity = (Activity) params.get("activity");
        long user = MapUtils.getLongOrDefault(params, "userId", 0L);
        long friend = MapUtils.getLongOrDefault(params, "friendUserId", 0L);
        int scene = MapUtils.getIntOrDefault(params, "scene", 0);
        int gameId = MapUtils.getIntOrDefault(params, "gameId", 0);
        openMoment(activity, user, friend, scene, gameId);
    }
}
