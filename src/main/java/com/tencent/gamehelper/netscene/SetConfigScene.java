/*
 * Updates one user setting on the server, sending the given key with an integer value alongside
 * the user id and token. After a successful reply, onNetEnd mirrors the two settings it knows,
 * strangerMessageBox and noHistoryAuth, into MmkvPrefs. Other keys are sent to the server but not
 * stored locally.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetConfigScene extends BaseNetScene {
    private String key;
    private Map params = new HashMap();
    private int value;

    public SetConfigScene(int value, String key) {
        this.params.put("userId", AccountManager.getUserId());
        this.params.put("token", AccountManager.getToken());
        this.params.put(key, Integer.valueOf(value));
        this.value = value;
        this.key = key;
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/setconfig";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        boolean enabled = true;
        if (result == 0 && returnCode == 0) {
            if ("strangerMessageBox".equals(this.key)) {
                AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
                long myUserId = 0;
                if (mySelfContact != null) {
                    myUserId = mySelfContact.f_userId;
                }
                MmkvPrefs strangerPrefs = MmkvPrefs.getDefault();
                // The stored flag is true only when the value is 1, so 0 or 2 store false. The key
                // ends in the own contact's user id, or in 0 when no contact is loaded.
                strangerPrefs.putBooleanSync("KEY_STRANGER_FOLDER" + myUserId, this.value != 1 ? false : enabled);
            } else if ("noHistoryAuth".equals(this.key)) {
                MmkvPrefs historyPrefs = MmkvPrefs.getDefault();
                // Same rule as above, but keyed by the account's user id.
                historyPrefs.putBooleanSync("KEY_IS_CLOSE_RECORD_HISTORY" + AccountManager.getUserIdAsLong(), this.value != 1 ? false : enabled);
            }
        }
        return 0;
    }
}
