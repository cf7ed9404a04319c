/*
 * Sends gameId, fbUserId, userId, operate and type to /game/fbuserandugc and tells the user the
 * outcome in a toast. The constructor registers netEndCallback as the scene's callback, so the
 * toast follows each completed request, while the scene's own onNetEnd ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FbUserAndUgcScene extends BaseNetScene {

    private Map params = new HashMap();

    public FbUserAndUgcScene(int gameId, long fbuserId, long userId, int operate, int type) {
        params.put("gameId", gameId);
        params.put("fbUserId", fbuserId);
        params.put("userId", userId);
        params.put("operate", operate);
        params.put("type", type);
        // netEndCallback is set by a field initializer, which runs before this constructor body,
        // so it is already non-null when registered here.
        setCallback(netEndCallback);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/fbuserandugc";
    }

    @Override
    protected int onNetEnd(int resultCode, int reasonCode, String message, JSONObject responseJson) {
        return 0;
    }


    /**
     * 0 为成功
     */
    private SceneResultListener netEndCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(final int errCode, int subErrCode, final String errMsg, JSONObject responseJ, Object by) {
            // The toast is posted to the UI thread. An errCode of 0 shows the fixed success text,
            // and any other code shows the server's errMsg.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (errCode == 0) {
                        TGTToast.showToast("操作成功");
                    } else {
                        TGTToast.showToast(errMsg);
                    }
                }
            });
        }
    };
}
