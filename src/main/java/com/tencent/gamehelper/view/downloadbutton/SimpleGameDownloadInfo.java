/*
 * Reduced download record holding only the URL, package, version, channel, user type and scene. It
 * is built either from raw JSON or from a GameDownloadInfo. parse accepts two layouts: one with a
 * nested "config" object read by fromJson, and a flat layout read entirely by fromJson.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.text.TextUtils;

import com.tencent.common.log.TLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleGameDownloadInfo {
    /**
     * Empty-string defaults mean fields read by fromJson are never null, but fromGameDownloadInfo
     * can copy nulls into them.
     */
    public String downloadUrl = "";
    public String packageName = "";
    public String versionName = "";

    public String channelId = "10053534";
    public String userType = "";


    public String sceneId="";

    public static SimpleGameDownloadInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject config = jsonObject.optJSONObject("config");
            //处理config节点为空的情况
            if (config != null) {
                final SimpleGameDownloadInfo gameDownloadInfo = SimpleGameDownloadInfo.fromJson(config);
                // Top-level userType and sceneId replace whatever fromJson read from the config
                // object; when they are absent at the top level, they become empty.
                gameDownloadInfo.userType = jsonObject.optString("userType", "");
                gameDownloadInfo.sceneId = jsonObject.optString("sceneId","");
                return gameDownloadInfo;
            } else {
                // Flat layout: the download keys sit beside userType and sceneId at the top level.
                return fromJson(jsonObject);
            }

        } catch (JSONException e) {
            TLog.e("SimpleGameDownloadInfo", "SimpleGameDownloadInfo parse has error,json is " + json, e);
        }
        return null;
    }

    public static SimpleGameDownloadInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        final SimpleGameDownloadInfo gameDownloadInfo = new SimpleGameDownloadInfo();
        gameDownloadInfo.downloadUrl = jsonObject.optString("andDown", "");
        gameDownloadInfo.packageName = jsonObject.optString("andPkg", "");
        gameDownloadInfo.channelId = jsonObject.optString("hawkChanId", "10053534");
        gameDownloadInfo.versionName = jsonObject.optString("andVersion", "");
        gameDownloadInfo.userType = jsonObject.optString("userType", "");
        gameDownloadInfo.sceneId = jsonObject.optString("sceneId","");
        return gameDownloadInfo;
    }

    /**
     * Copies fields one by one. If the source never went through applyConfig, downloadUrl,
     * packageName and versionName end up null instead of empty.
     */
    public static SimpleGameDownloadInfo fromGameDownloadInfo(GameDownloadInfo info) {
        if (info == null) {
            return null;
        }
        final SimpleGameDownloadInfo simpleGameDownloadInfo = new SimpleGameDownloadInfo();
        simpleGameDownloadInfo.downloadUrl = info.andDownUrl;
        simpleGameDownloadInfo.packageName = info.andPkg;
        simpleGameDownloadInfo.channelId = info.hawkChanId;
        simpleGameDownloadInfo.userType = info.userType;
        simpleGameDownloadInfo.versionName = info.andVersion;
        simpleGameDownloadInfo.sceneId = info.sceneId;
        return simpleGameDownloadInfo;
    }


}
