/*
 * Fetches a user's small and original avatar URLs and caches the returned array on that user's
 * AppContact record.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户头像信息
 */
public class AvatarsScene extends BaseNetScene {
    private Map params = new HashMap();
    public AvatarsScene(String friendUserId) {
        params.put("friendUserId", friendUserId);
        params.put("types", "smallUrl,originUrl");
        params.put("apiVersion", 2);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/avatars";
    }

    @Override
    protected int onNetEnd(int errCode, int errCode1, String errMsg, JSONObject data) {
        if (errCode == 0 && errCode1 == 0){
            try{
                // Starts as an empty array, so if "data" is missing or unreadable, the inner catch
                // leaves it empty and "[]" is still stored below.
                JSONArray jsonArray = new JSONArray();
                try{
                    jsonArray = data.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        JSONObject obj = jsonArray.getJSONObject(0);
                        obj.optString("smallUrl");
                    }
                }catch (Exception dataError) {
                    dataError.printStackTrace();
                }
                // The id is read back from params as the String passed to the constructor and
                // parsed to a long.
                long userId = StringUtil.parseLongSafe((String) params.get("friendUserId"));
                AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
                // When no contact is cached, a new one is created, so the avatars are stored even
                // for users not yet known locally.
                if (appContact == null) {
                    appContact = new AppContact();
                }
                appContact.f_userId = userId;
                // The whole array is stored as JSON text, replacing any earlier value in
                // f_avatars.
                appContact.f_avatars = jsonArray.toString();
                AppContactStorage.getInstance().addOrUpdate(appContact);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
