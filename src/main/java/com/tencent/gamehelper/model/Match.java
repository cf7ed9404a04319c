/*
 * Holds one match between teams A and B, with their names, logos, ids and support counts, parsed
 * from server JSON. parseMatch fills or refreshes a match, while parseMatchSupportInfo builds a
 * fresh object holding only the support numbers and their display texts.
 */
package com.tencent.gamehelper.model;

import com.tencent.common.util.StringUtil;

import org.json.JSONObject;

/**
 * 赛事。
 */
public class Match {

    /**
     * 赛事的id。
     */
    public String mId;
    /**
     * 赛事组Id。
     */
    public String eId;
    /**
     * A队伍的名称。
     */
    public String namea;
    /**
     * B队伍的名称。
     */
    public String nameb;
    /**
     * A队伍的徽标。
     */
    public String loga;
    /**
     * B队伍的徽标。
     */
    public String logb;
    /**
     * A队伍的id。
     */
    public String aid;
    /**
     * B队伍的id。
     */
    public String bid;
    /**
     * 队伍A支持人数。
     */
    public int aSupNum;
    /**
     * 队伍B支持人数。
     */
    public int bSupNum;
    /**
     * 已选的支持队伍id。
     */
    public String supTeamId;
    /**
     * Filled by parseMatch from "currentTime" through getJsonLongOrZero.
     */
    public long currentTime;

    public String aSupNumDesc;
    public String bSupNumDesc;

    /**
     * Nothing is parsed unless both "mId" and "eId" exist. In that case the given match is
     * returned as is, possibly null; for example, {"mId":"1"} with a null match returns null.
     * Otherwise the given instance is reused or a new one is created.
     */
    public static Match parseMatch(JSONObject data, Match match) {
        if (data != null) {
            if (data.has("mId") && data.has("eId")) {
                if (match == null) {
                    match = new Match();
                }
                match.mId = data.optString("mId");
                match.eId = data.optString("eId");
                // Only keys that are present overwrite fields, so a refresh without "namea" keeps
                // the previous name.
                if (data.has("namea")) {
                    match.namea = data.optString("namea");
                }
                if (data.has("nameb")) {
                    match.nameb = data.optString("nameb");
                }
                // The JSON key is "logoa", but it is stored in loga; "logob" goes to logb in the
                // same way.
                if (data.has("logoa")) {
                    match.loga = data.optString("logoa");
                }
                if (data.has("logob")) {
                    match.logb = data.optString("logob");
                }
                if (data.has("aid")) {
                    match.aid = data.optString("aid");
                }
                if (data.has("bid")) {
                    match.bid = data.optString("bid");
                }
                if (data.has("aSupNum")) {
                    match.aSupNum = data.optInt("aSupNum");
                }
                if (data.has("bSupNum")) {
                    match.bSupNum = data.optInt("bSupNum");
                }
                if (data.has("supTeamId")) {
                    match.supTeamId = data.optString("supTeamId");
                }
                if (data.has("currentTime")) {
                    match.currentTime = StringUtil.getJsonLongOrZero(data, "currentTime");
                }
            }
        }
        return match;
    }

    /**
     * 根据网络返回，解析数据。
     *
     * @param data 网络请求返回的数据。
     * @return 赛事支持情况。
     */
    public static Match parseMatchSupportInfo(JSONObject data) {
        // Ids, names and logos stay null in the result. A missing count gives 0, and a missing
        // description gives an empty string through optString.
        if (data == null) {
            return null;
        }
        Match match = new Match();
        match.aSupNum = data.optInt("aSupNum");
        match.bSupNum = data.optInt("bSupNum");
        match.aSupNumDesc = data.optString("aSupNumDesc");
        match.bSupNumDesc = data.optString("bSupNumDesc");
        return match;
    }
}
