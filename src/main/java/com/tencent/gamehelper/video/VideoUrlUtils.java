/*
 * Turns the f_playUrl JSON of a ConfigVideo into playable URLs. The JSON is an array of route
 * entries keyed by ext, and each entry either carries its own securityUrl or a playLine array of
 * resolution and securityUrl pairs. getPlayUrlForRoute resolves the route, writes it and the
 * chosen quality back into the ConfigVideo, and picks the resolution whose rank in
 * TVKManager.qualityKeys is nearest to the stored FAVORITE_VIDEO_QUALITY, with hd as the default.
 * Parse failures are printed and give an empty list, an empty string or the raw f_playUrl.
 */
package com.tencent.gamehelper.video;

import android.text.TextUtils;

import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.video.vicontroller.impl.TVKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoUrlUtils {

    // returns the entry of list whose quality rank is nearest to the preferred one
    public static String pickClosestQuality(String score, List list) {
        // A rank is a position in TVKManager.qualityKeys, and a preferred score not found there
        // counts as rank 0.
        HashMap map = new HashMap();
        for (int i = 0; i < TVKManager.qualityKeys.size(); i++) {
            map.put((String) TVKManager.qualityKeys.get(i), Integer.valueOf(i));
        }
        Integer num = (Integer) map.get(score);
        int scoreIndex = 0;
        if (num != null) {
            scoreIndex = num;
        }
        List arrayList = new ArrayList();
        List names = new ArrayList();
        for (String str : (List<String>) list) {
            // Entries are matched in lower case, and entries missing from qualityKeys get no rank.
            if (str != null && (num = (Integer) map.get(str.toLowerCase())) != null) {
                arrayList.add(num);
                names.add(str);
            }
        }
        int k = 0;
        int max = 1000;
        // The strict less-than keeps the first of two equally near ranks; with preferred rank 2
        // and candidate ranks 1 and 3, the rank-1 entry wins.
        for (int i = 0; i < arrayList.size(); i++) {
            int distence = Math.abs(scoreIndex - ((Integer) arrayList.get(i)).intValue());
            if (distence < max) {
                k = i;
                max = distence;
            }
        }
        return (String) (names.isEmpty() ? list.get(0) : names.get(k));
    }

    // falls back to the last entry when no entry has the given ext
    private static JSONObject findPlayInfoByExt(String str, JSONArray jSONArray) {
        // Starts as an empty object, so an empty array gives back an object with no keys.
        JSONObject result = new JSONObject();
        try {
            for (int i = 0; i < jSONArray.length(); i++) {
                result = jSONArray.getJSONObject(i);
                if (TextUtils.equals(str, result.optString("ext"))) {
                    return result;
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Gives only the resolution names of the current route's play lines, in JSON order.
     */
    public static List getResolutions(ConfigVideo configVideo) {
        ArrayList arrayList = new ArrayList();
        for (List list : (List<List>) parsePlayLines(configVideo)) {
            arrayList.add((String) list.get(0));
        }
        return arrayList;
    }

    /**
     * Each result element is a two-item list of resolution then securityUrl. It uses
     * configVideo.route as stored; findPlayInfoByExt's last-entry default is the only fallback.
     */
    public static List parsePlayLines(ConfigVideo configVideo) {
        List arrayList = new ArrayList();
        try {
            JSONArray jSONArray = new JSONArray(configVideo.f_playUrl);
            JSONObject findPlayInfoByExt = findPlayInfoByExt(configVideo.route, jSONArray);
            jSONArray = new JSONArray();
            if (findPlayInfoByExt.has("playLine")) {
                jSONArray = findPlayInfoByExt.getJSONArray("playLine");
            } else {
                // A route entry without playLine is treated as a single play line built from
                // itself.
                jSONArray.put(findPlayInfoByExt);
            }
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                List arrayList2 = new ArrayList();
                arrayList2.add(jSONObject.optString("resolution"));
                arrayList2.add(jSONObject.optString("securityUrl"));
                arrayList.add(arrayList2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Lists each route's ext in JSON order, skipping entries whose ext is missing or empty.
     */
    public static List getExtList(ConfigVideo configVideo) {
        List arrayList = new ArrayList();
        try {
            JSONArray jSONArray = new JSONArray(configVideo.f_playUrl);
            for (int i = 0; i < jSONArray.length(); i++) {
                String optString = jSONArray.getJSONObject(i).optString("ext");
                if (!TextUtils.isEmpty(optString)) {
                    arrayList.add(optString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Returns str when some entry has that ext, otherwise the first entry's ext, and an empty
     * string for an empty array; for example "b" with exts a and c gives "a".
     */
    public static String resolveExt(String str, JSONArray jSONArray) {
        String str2 = "";
        try {
            if (jSONArray.length() > 0) {
                int i = 0;
                while (i < jSONArray.length()) {
                    if (TextUtils.equals(jSONArray.getJSONObject(i).optString("ext"), str)) {
                        break;
                    }
                    i++;
                }
                // the requested ext is not in the list
                if (i == jSONArray.length()) {
                    str = "";
                }
                // An empty str also falls back to the first entry's ext, even when some entry has
                // an empty ext.
                if (TextUtils.isEmpty(str)) {
                    str = jSONArray.getJSONObject(0).optString("ext");
                }
                str2 = str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str2;
    }

    public static String getPlayUrl(ConfigVideo configVideo) {
        return getPlayUrlForRoute(configVideo.route, configVideo);
    }

    /**
     * Overwrites configVideo.route and, for entries that have a playLine, configVideo.quality as
     * well; an entry without a playLine gives its own securityUrl.
     */
    public static String getPlayUrlForRoute(String str, ConfigVideo configVideo) {
        // The raw string is returned when parsing fails or the array is empty.
        String str2 = configVideo.f_playUrl;
        try {
            JSONArray jSONArray = new JSONArray(configVideo.f_playUrl);
            if (jSONArray.length() <= 0) {
                return str2;
            }
            configVideo.route = resolveExt(str, jSONArray);
            JSONObject findPlayInfoByExt = findPlayInfoByExt(configVideo.route, jSONArray);
            JSONArray optJSONArray = findPlayInfoByExt.optJSONArray("playLine");
            if (optJSONArray != null) {
                str = MmkvPrefs.getDefault().getString4("FAVORITE_VIDEO_QUALITY");
                if (TextUtils.isEmpty(str)) {
                    str = "hd";
                } else {
                    str = str.toLowerCase();
                }
                HashMap hashMap = new HashMap();
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < optJSONArray.length(); i++) {
                    JSONObject jSONObject = optJSONArray.getJSONObject(i);
                    // If two lines share a resolution, the later URL wins in the map while both
                    // names stay in the list.
                    hashMap.put(jSONObject.optString("resolution"), jSONObject.optString("securityUrl"));
                    arrayList.add(jSONObject.optString("resolution"));
                }
                configVideo.quality = pickClosestQuality(str, arrayList);
                str2 = (String) hashMap.get(configVideo.quality);
            } else {
                str2 = findPlayInfoByExt.optString("securityUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str2;
    }

    /**
     * Reads f_playUrl as a flat list of resolution entries, ignoring ext and playLine; a JSON
     * error gives an empty string.
     */
    public static String getQualityUrl(ConfigVideo configVideo) {
        try {
            JSONArray jSONArray = new JSONArray(configVideo.f_playUrl);
            if (jSONArray.length() <= 0) {
                return "";
            }
            String quality = MmkvPrefs.getDefault().getString4("FAVORITE_VIDEO_QUALITY");
            if (TextUtils.isEmpty(quality)) {
                quality = "hd";
            } else {
                quality = quality.toLowerCase();
            }
            HashMap hashMap = new HashMap();
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                hashMap.put(jSONObject.optString("resolution"), jSONObject.optString("securityUrl"));
                arrayList.add(jSONObject.optString("resolution"));
            }
            configVideo.quality = pickClosestQuality(quality, arrayList);
            return (String) hashMap.get(configVideo.quality);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Searches the current route's play lines in order and returns an empty string when no
     * resolution matches.
     */
    public static String getUrlByResolution(String str, ConfigVideo configVideo) {
        Iterator it = parsePlayLines(configVideo).iterator();
        while (it.hasNext()) {
            List list = (List) it.next();
            if (TextUtils.equals((CharSequence) list.get(0), str)) {
                return (String) list.get(1);
            }
        }
        return "";
    }
}
