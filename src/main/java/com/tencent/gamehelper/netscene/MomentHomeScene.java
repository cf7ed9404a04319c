/*
 * Fetches a user's moment home page from "/moment/home" and caches parts of the reply. On success
 * onNetEnd parses the "data" object into personal data keyed by the friend's user id, saves it,
 * copies its background onto the stored app contact, and writes configuration strings and
 * whitelist flags to the default MMKV preferences. The friendUserId field ties the response back
 * to the stored records.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.MomentPersonalStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomentHomeScene extends BaseNetScene {

    private Map requestParams = new HashMap();
    /**
     * Kept to key the parsed personal data and to look up the contact once the response arrives.
     */
    private long friendUserId;

    public MomentHomeScene(long friendUserId, int gameId, int scene) {
        this.friendUserId = friendUserId;
        requestParams.put("friendUserId", friendUserId);
        requestParams.put("gameId", gameId);
        requestParams.put("scene", scene);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }


    @Override
    public String getSceneCmd() {
        return "/moment/home";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
         // An error or a missing data object returns early, leaving every cached value untouched.
         if (errCode != 0 || errSubCode != 0) {
            return 0;
        }
        JSONObject json = data.optJSONObject("data");
        if (null == json) {
            return 0;
        }
        // If parsing yields null, the personal record and contact are skipped, but the preference
        // writes below still run.
        MomentPersonalData personalData = MomentPersonalData.initFromJson(json, String.valueOf(friendUserId));
        if (null != personalData) {
            MomentPersonalStorage.getInstance().addOrUpdate(personalData);
            AppContact appContact = AppContactManager.getInstance().getAppContact(friendUserId);
            // Only an already known contact is updated; no new contact is created here.
            if (null != appContact) {
                appContact.f_bgPicUrl = personalData.f_background;
                AppContactStorage.getInstance().addOrUpdate(appContact);
            }
        }
        JSONObject config = json.optJSONObject("config");
        if (null != config) {
            MmkvPrefs.getDefault().putStringSync("moment_config_params", config.toString());
        }
        JSONObject shareConfig =  json.optJSONObject("roleCardShareMomentConfig");
        // The share config is written only when present, so a previously saved value stays when
        // the reply omits it.
        if (null != shareConfig) {
            MmkvPrefs.getDefault().putStringSync("moment_share_config_params", shareConfig.toString());
        }
        //朋友圈新帖评级是否在白名单
        MmkvPrefs.getDefault().putBooleanSync("IS_IN_MOMENT_VOTE_WHITE",json.optBoolean("isInMomentVoteWhite"));
        //是否在朋友圈添加商品白名单
        MmkvPrefs.getDefault().putBooleanSync("IS_IN_MOMENT_ADD_GOODS_WHITE",json.optBoolean("isInMomentAddGoodsWhite"));
        // optString yields an empty string for a missing key, overwriting any earlier url.
        MmkvPrefs.getDefault().putStringSync("MOMENT_ADD_GOODS_URL",json.optString("searchGoodsPage"));
        return 0;
    }

}
