/*
 * Sends the edited sex, nickname and signature for the logged-in account. On success it queues a
 * GetUserInfo request with priority for the same user, so stored profile data is fetched again. On
 * failure it toasts the server message unless the reply carries a nonzero popup.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateUserInfoScene extends BaseNetScene{

    private Map requestParams;

    public UpdateUserInfoScene(int sex,String name,String description) {
        requestParams = new HashMap();
        // The user id is read from AccountManager at construction, so the request targets
        // whichever account was logged in at that moment.
        requestParams.put("userId", AccountManager.getUserId());
        requestParams.put("sex",sex);
        requestParams.put("nickname",name);
        requestParams.put("signature",description);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/updateuserinfo";
    }

    @Override
    protected int onNetEnd(int code, int scode, String message, JSONObject data) {
        if (code ==0 && scode == 0) {
            // The per-user flag is written synchronously to ConfigStore only when a vestFlag entry
            // is present in the map.
            if (requestParams.containsKey("vestFlag")) {
                ConfigStore.getInstance().putIntSync("USER_OPEN_VEST_FLAG_" + requestParams.get("userId"),1);
            }
            // The id is turned into text and parsed back, which works whether the stored value is
            // a number or a numeric string.
            long userId = Long.valueOf("" + requestParams.get("userId"));
            GetUserInfo getUserInfo = new GetUserInfo(userId);
            SceneCenter.getInstance().sendWithPriority(getUserInfo);
        } else {
            if (data != null) {
                int popup = data.optInt("popup");
                // A nonzero popup returns early, so no toast is shown.
                if (popup != 0 ) {
                    return 0;
                }
            }
            // Appending an empty string makes a null message display as the text null.
            TGTToast.showToast(message + "");
        }
        return 0;
    }
}
