/*
 * Parses a game download payload into flat fields: top-level text and time, a "config" block with
 * package, pictures, button and MD5, and a "user" block with per-user state counters. Missing
 * values fall back to empty strings or 0.
 */
package com.tencent.gamehelper.ui.information.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDownloadInfo {
    public String descTotal;
    public long currentTime;
    public long endTime;
    public JSONObject button;

    public String andDown;
    public String bPic;
    public String sPic;
    public String andPkg;
    public String gameIcon;
    public String gameName;

    //用户状态
    public int pre;
    public int preGift;
    public int down;
    public int install;
    public int downGift;
    public int auto;
    public long lastTime;

    public String md5 = "";

    public static GameDownloadInfo parse(JSONObject data) {
        // The object is created before the null check, but null input still returns null.
        GameDownloadInfo info = new GameDownloadInfo();
        if (data == null) {
            return null;
        }
        info.descTotal = data.optString("descTotal", "");
        info.currentTime = data.optLong("currentTime", 0);

        JSONObject config = null;
        JSONObject user = null;
        try {
            // getJSONObject throws when a key is missing. Both reads share one try, so a missing
            // "config" also skips reading "user", and every field from both blocks keeps its
            // default.
            config = data.getJSONObject("config");
            user = data.getJSONObject("user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (config != null) {
            info.endTime = config.optLong("dTime", 0);
            info.andDown = config.optString("andDown", "");
            info.bPic = config.optString("bPic", "");
            info.sPic = config.optString("sPic", "");
            info.andPkg = config.optString("andPkg", "");
            info.gameIcon = config.optString("gameIcon", "");
            info.gameName = config.optString("gameName", "");
            info.button = config.optJSONObject("button");
            // With no default given, a missing MD5 becomes an empty string and replaces the
            // initial value.
            info.md5 = config.optString("MD5");
        }
        if (user != null) {
            info.pre = user.optInt("pre", 0);
            info.preGift = user.optInt("preGift", 0);
            info.down = user.optInt("down", 0);
            info.downGift = user.optInt("downGift", 0);
            info.auto = user.optInt("auto", 0);
            info.lastTime = user.optLong("lastTime", 0);
            info.install = user.optInt("install",0);

        }
        return info;
    }
}
