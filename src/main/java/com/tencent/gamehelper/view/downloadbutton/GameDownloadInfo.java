/*
 * Turns a download JSON payload into a flat, mutable record of public fields for one game download
 * entry. parse takes raw text and hands it to fromJson. fromJson reads the top-level keys, then
 * passes the "config" object to applyConfig, then reads the "showGroup" data. Later steps
 * overwrite fields set by earlier ones, so the call order decides which source wins. Field
 * initializers supply the values used when a key, or the whole config node, is absent.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDownloadInfo {
    public String sceneId;
    public String ztsdkSceneId;
    public String uniqId;
    public String rawJson;
    public String downloadTips;
    /** Trace id of a recommended promotion ("recTraceId"); empty when the promotion is not a recommendation. */
    public String recTraceId;
    /**
     * Filled only from a non-empty comma-separated "uniqIds" value and stays null otherwise, so
     * callers must check for null rather than for an empty list.
     */
    public List uniqIdList;

    public long currentTime;
    /**
     * -1 is kept when the JSON has no "showPosition", because fromJson reads it with the same
     * default.
     */
    public int showPosition = -1;
    public int showStyle = 2;
    /**
     * Holds boxed Integer values from the "showGameId" array; it is null when that array is
     * missing or empty.
     */
    public List showGameIds;

    public String bPic;
    public String jumpUrl;
    public String eventId;
    public String modId;
    
    
    public long downloadTime;
    public String andDownUrl;
    public String andPkg;
    public String md5;
    
    public String policyPrivacyUrl;
    public String permissionUrl;

    public JSONObject buttonConfig;

    public long gameId;
    public String sPic;
    public String gameIcon;
    public String gameName;
    public String descTotal;
    public String feature;
    public String developer;

    /**
     * These defaults survive only when applyConfig never runs; when it does run, it reapplies the
     * same defaults for any missing config keys.
     */
    public String adPlat = "lanj";
    public String schannel = "xy";
    public String hawkChanId = "10053534";
    public String hawkAppId;
    public String andVersion;

    public String flowId;
    public int versionCode;
    public String userType;
    public int isReserve;

    public String showGroup;
    /**
     * Set only when "showGroup" is non-empty and a "showGroupData" object is present.
     */
    public JSONObject showGroupButton;


    /**
     * Returns null for null or empty text and for text that is not a JSON object; a parse error is
     * logged with the full input instead of being thrown.
     */
    public static GameDownloadInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // No sceneId or uniqId is passed in, so both come only from the JSON.
            return GameDownloadInfo.fromJson(null, null, jsonObject);
        } catch (JSONException e) {
            TLog.e("GameDownloadInfo", "GameDownloadInfo parse has error,json is " + json, e);
        }
        return null;
    }

    /**
     * A non-empty sceneId argument wins over the JSON's "sceneId", while the JSON's "uniqId" wins
     * over the uniqId argument. A null jsonObject gives null.
     */
    public static GameDownloadInfo fromJson(String sceneId, String uniqId, JSONObject jsonObject) {
        GameDownloadInfo downloadInfo = new GameDownloadInfo();
        downloadInfo.sceneId = sceneId;
        if (jsonObject != null) {
            downloadInfo.rawJson = jsonObject.toString();
        } else {
            return null;
        }

        JSONObject config = null;
        try {
            downloadInfo.descTotal = jsonObject.optString("descTotal", "");
            if (TextUtils.isEmpty(downloadInfo.sceneId)) {
                downloadInfo.sceneId = jsonObject.optString("sceneId");
            }

            downloadInfo.ztsdkSceneId = jsonObject.optString("ztsdkSceneId");

            downloadInfo.currentTime = jsonObject.optLong("currentTime", 0L);
            downloadInfo.showPosition = jsonObject.optInt("showPosition", -1);

            downloadInfo.uniqId = jsonObject.optString("uniqId");
            downloadInfo.recTraceId = jsonObject.optString("recTraceId");
            if (TextUtils.isEmpty(downloadInfo.uniqId)) {
                downloadInfo.uniqId = uniqId;
            }

            String uniqIds = jsonObject.optString("uniqIds");
            if (!TextUtils.isEmpty(uniqIds)) {
                if (downloadInfo.uniqIdList == null) {
                    downloadInfo.uniqIdList = new ArrayList();
                }
                // Empty pieces are dropped, so "a,,b" gives the list [a, b].
                String[] uniqIdArray = uniqIds.split(",");
                for (int i = 0; i < uniqIdArray.length; i++) {
                    String idTemp = uniqIdArray[i];
                    if (!TextUtils.isEmpty(idTemp)) {
                        downloadInfo.uniqIdList.add(idTemp);
                    }
                }
            }


            downloadInfo.showStyle = jsonObject.optInt("showStyle", 2);
            downloadInfo.userType = jsonObject.optString("userType");
            downloadInfo.isReserve = jsonObject.optInt("isReserve", 0);
            //showGameId
            JSONArray showGameIdArray = jsonObject.optJSONArray("showGameId");
            if (showGameIdArray != null && showGameIdArray.length() > 0) {
                downloadInfo.showGameIds = new ArrayList();
                for (int i = 0; i < showGameIdArray.length(); i++) {
                    try {
                        int gameIdInArray = showGameIdArray.optInt(i);
                        downloadInfo.showGameIds.add(gameIdInArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("DOWNLOAD_APK", "解析异常："+showGameIdArray +" error:"+e.getMessage());
                    }
                }
            }

            // getJSONObject throws when there is no config node
            config = jsonObject.getJSONObject("config");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When "config" is missing, the JSONException above skips it after all earlier fields are
        // already set. The object is still returned, with class defaults for every field that
        // applyConfig would fill.
        if (config != null) {
            applyConfig(downloadInfo, config);
        }

        // Runs after applyConfig, so group data overrides bPic and jumpUrl from the config.
        // Because optString returns an empty string for a missing key, a group without "jumpUrl"
        // clears one supplied by the config.
        downloadInfo.showGroup = jsonObject.optString("showGroup");
        if (!TextUtils.isEmpty(downloadInfo.showGroup)) {
            JSONObject groupData = jsonObject.optJSONObject("showGroupData");
            if (groupData != null) {
                downloadInfo.bPic = groupData.optString("bPic");
                downloadInfo.jumpUrl = groupData.optString("jumpUrl");
                downloadInfo.showGroupButton = groupData.optJSONObject("button");
                downloadInfo.eventId = groupData.optString("eventId");
                downloadInfo.modId = groupData.optString("modId");
            }
        }

        downloadInfo.downloadTips = jsonObject.optString("downloadTips", "");

        return downloadInfo;
    }


    /**
     * Copies config keys into downloadInfo and overwrites earlier values. The exceptions are
     * descTotal and userType, which are filled only while still empty: a top-level userType "a"
     * survives a config userType "b".
     */
    public static void applyConfig(GameDownloadInfo downloadInfo, JSONObject config) {
        downloadInfo.downloadTime = config.optLong("dTime", 0L);
        downloadInfo.andDownUrl = config.optString("andDown", "");
        downloadInfo.andPkg = config.optString("andPkg", "");
        downloadInfo.md5 = config.optString("MD5");
        downloadInfo.policyPrivacyUrl = config.optString("policyPrivacyUrl", "https://legal.example/contract.shtml");
        downloadInfo.permissionUrl = config.optString("permissionUrl", "https://help.example/fe/common/permission");
        downloadInfo.feature = config.optString("feature", "");
        downloadInfo.developer = config.optString("developer", "");
        downloadInfo.bPic = config.optString("bPic", "");
        downloadInfo.sPic = config.optString("sPic", "");
        downloadInfo.gameIcon = config.optString("gameIcon", "");
        downloadInfo.gameName = config.optString("gameName", "");
        // A missing gameId gives 0, and a missing versionCode below also gives 0.
        downloadInfo.gameId = config.optLong("gameId");
        if (TextUtils.isEmpty(downloadInfo.descTotal)) {
            downloadInfo.descTotal = config.optString("description", "");
        }

        // jumpUrl is taken from the button's "uri" only when a button object exists; otherwise any
        // earlier jumpUrl is left as it was.
        downloadInfo.buttonConfig = config.optJSONObject("button");
        if (downloadInfo.buttonConfig != null) {
            downloadInfo.jumpUrl = downloadInfo.buttonConfig.optString("uri");
        }

        downloadInfo.adPlat = config.optString("adPlat", "lanj");
        downloadInfo.schannel = config.optString("schannel", "xy");
        downloadInfo.hawkChanId = config.optString("hawkChanId", "10053534");
        downloadInfo.hawkAppId = config.optString("hawkAppId");
        downloadInfo.andVersion = config.optString("andVersion");
        downloadInfo.flowId = config.optString("flowId");
        downloadInfo.versionCode = config.optInt("versionCode");
        if (TextUtils.isEmpty(downloadInfo.userType))
            downloadInfo.userType = config.optString("userType");
    }
}
