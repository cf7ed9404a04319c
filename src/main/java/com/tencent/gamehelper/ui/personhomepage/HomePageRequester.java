/*
 * Sends profile-changing requests for one userId and then refreshes that user's avatar data.
 * Cover, nickname and avatar changes are sent only when userId belongs to the current account.
 * Each success triggers requestUserInfo, whose result goes to the listener set through
 * setOuterCallback. That listener must therefore be set before a change is sent if the caller
 * wants the refreshed data.
 */
package com.tencent.gamehelper.ui.personhomepage;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.netscene.AdjustAvatarScene;
import com.tencent.gamehelper.netscene.AvatarsScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseRequester;
import com.tencent.gamehelper.netscene.DelAvatarScene;
import com.tencent.gamehelper.netscene.ErrorInfo;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class HomePageRequester {

    private String userId;
    /**
     * User info is re-requested only when both the result type and the error code are 0; failures
     * are not forwarded anywhere.
     */
    private SceneResultListener innerCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int resultType, int errCode, String errMsg, JSONObject customInfo, Object reqContext) {
            if (resultType == 0 && errCode == 0) {
                requestUserInfo();
            }
        }
    };
    private SceneResultListener outerCallback = null;
    public HomePageRequester(String userId) {
        this.userId = userId;
    }

    public void updateCover(String bgUrl) {
        // For another user's id nothing is sent and no callback runs.
        if(AccountManager.matchesCurrentUin(userId)) {
            BaseNetScene netScene = new AdjustAvatarScene(userId, bgUrl);
            if (innerCallback != null) {
                netScene.setCallback(innerCallback);
            }
            SceneCenter.getInstance().sendWithPriority(netScene);
        }
    }

    public void updateNickname(String nick) {
        if(AccountManager.matchesCurrentUin(userId)) {
            // The nickname is sent through a DelAvatarScene, and success likewise triggers
            // requestUserInfo.
            BaseNetScene netScene = new DelAvatarScene(userId, nick);
            if (innerCallback != null) {
                netScene.setCallback(innerCallback);
            }
            SceneCenter.getInstance().sendWithPriority(netScene);
        }
    }

    public void deleteAvatar(String bgUrl, final Function1<Object, Unit> callback,
                             final Function1<ErrorInfo, Unit> onFail) {
        if (AccountManager.matchesCurrentUin(userId)) {
            // The userId and avatar url go into the request parameters. On success, user info is
            // refreshed before the caller's callback runs, and that callback may be null.
            BaseRequester.create("/user/delavatar")
                    .setParamFiller(map -> {
                        map.put("userId", userId);
                        map.put("avatar", bgUrl);
                        return null;
                    })
                    .setOnSuccess(o -> {
                        requestUserInfo();
                        if (callback != null) {
                            callback.invoke(o);
                        }
                        return null;
                    })
                    .setOnFailure(onFail)
                    .execute();
        } else {
            // For another user's id the failure callback gets error code -1 immediately and no
            // request is sent.
            onFail.invoke(new ErrorInfo(-1, "userId is not me", null));
        }
    }

    /**
     * 请求主角色信息
     */
    public void requestUserInfo() {
        BaseNetScene netScene = new AvatarsScene(userId);
        // Without an outer listener the scene is still sent, but its result reaches no caller
        // here.
        if (outerCallback != null) {
            netScene.setCallback(outerCallback);
        }
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    public void setOuterCallback(SceneResultListener outerCallback) {
        this.outerCallback = outerCallback;
    }
}
