/*
 * The dispatcher that SceneHolder hands every parsed reply to. JsonResponseNetScene calls onFailure
 * with each reply (handleReturnMsgToast) and onSuccess with each reply whose result or returnCode
 * is nonzero (handlerErrorCode). A lost login state, returnCode -30002 or -30003, goes to
 * LoginStateManager with the command that reported it. Registered once with
 * SceneHolder.getInstance().setDispatcher(new SceneResultDispatcher()) when the network module is
 * wired.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.base.JsonResponseNetScene;
import com.tencent.gamehelper.ui.login.LoginStateManager;

import org.json.JSONObject;

public class SceneResultDispatcher implements SceneCallback2 {
    @Override
    public void onFailure(JSONObject response, JsonResponseNetScene scene) {
    }

    @Override
    public void onSuccess(JSONObject response, JsonResponseNetScene scene) {
        int returnCode = response.optInt("returnCode");
        if (returnCode == -30002) {
            LoginStateManager.notifyLoginState30002WithInterface(AppContextHolder.getContext(), scene.getCmd());
        } else if (returnCode == -30003) {
            LoginStateManager.notifyLoginState30003WithInterface(AppContextHolder.getContext(), false, scene.getCmd());
        }
    }
}
