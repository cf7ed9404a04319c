/*
 * Fetches the user's settings from the server and caches two of them locally. The constructor
 * captures the user id and token when the scene is built. On a successful reply, onNetEnd reads
 * the data object and writes each of the two settings it contains to ConfigStore, under a key
 * suffixed with a user id. Keys for settings absent from the reply are left untouched.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserConfigScene extends BaseNetScene {
    private Map params = new HashMap();

    public UserConfigScene() {
        this.params.put("userId", AccountManager.getUserId());
        this.params.put("token", AccountManager.getToken());
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/getconfig";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        if (result == 0 && returnCode == 0) {
            JSONObject data = json.optJSONObject("data");
            AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
            // Falls back to 0 when no own contact is loaded, so the stranger-folder key then ends
            // in 0; the history key below uses the account's user id instead.
            long myUserId = 0;
            if (mySelfContact != null) {
                myUserId = mySelfContact.f_userId;
            }
            if (data != null) {
                boolean closeRecordHistory = true;
                if (data.has("strangerMessageBox")) {
                    // Only a value of 1 enables the folder. A non-numeric value falls back to 1
                    // and also enables it, while 0 or 2 disable it.
                    boolean strangerFolder = data.optInt("strangerMessageBox", 1) == 1;
                    ConfigStore strangerStore = ConfigStore.getInstance();
                    strangerStore.putBooleanSync("KEY_STRANGER_FOLDER" + myUserId, strangerFolder);
                }
                if (data.has("noHistoryAuth")) {
                    if (data.optInt("noHistoryAuth", 1) != 1) {
                        closeRecordHistory = false;
                    }
                    ConfigStore historyStore = ConfigStore.getInstance();
                    historyStore.putBooleanSync("KEY_IS_CLOSE_RECORD_HISTORY" + AccountManager.getUserIdAsLong(), closeRecordHistory);
                }
            }
        }
        return 0;
    }
}
