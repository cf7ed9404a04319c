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
        List ranks = new ArrayList();
        List names = new ArrayList();
        for (String name : (List<String>) list) {
            // Entries are matched in lower case, and entries missing from qualityKeys get no rank.
            if (name != null && (num = (Integer) map.get(name.toLowerCase())) != null) {
                ranks.add(num);
                names.add(name);
            }
        }
        int closestIndex = 0;
        int minDistance = 1000;
        // The strict less-than keeps the first of two equally near ranks; with preferred rank 2
        // and candidate ranks 1 and 3, the rank-1 entry wins.
        for (int i = 0; i < ranks.size(); i++) {
            int distance = Math.abs(scoreIndex - ((Integer) ranks.get(i)).intValue());
            if (distance < minDistance) {
                closestIndex = i;
                minDistance = distance;
            }
        }
        return (String) (names.isEmpty() ? list.get(0) : names.get(closestIndex));
    }

    // falls back to the last entry when no entry has the given ext
    private static JSONObject findPlayInfoByExt(String ext, JSONArray routes) {
        // Starts as an empty object, so an empty array gives back an object with no keys.
        JSONObject result = new JSONObject();
        try {
            for (int i = 0; i < routes.length(); i++) {
                result = routes.getJSONObject(i);
                if (TextUtils.equals(ext, result.optString("ext"))) {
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
        ArrayList resolutions = new ArrayList();
        for (List playLine : (List<List>) parsePlayLines(configVideo)) {
            resolutions.add((String) playLine.get(0));
        }
        return resolutions;
    }

    /**
     * Each result element is a two-item list of resolution then securityUrl. It uses
     * configVideo.route as stored; findPlayInfoByExt's last-entry default is the only fallback.
     */
    public static List parsePlayLines(ConfigVideo configVideo) {
        List playLines = new ArrayList();
        try {
            JSONArray jSONArray = new JSONArray(configVideo.f_playUrl);
            JSONObject routeInfo = findPlayInfoByExt(configVideo.route, jSONArray);
            jSONArray = new JSONArray();
            if (routeInfo.has("playLine")) {
                jSONArray = routeInfo.getJSONArray("playLine");
            } else {
                // A route entry without playLine is treated as a single play line built from
                // itself.
                jSONArray.put(routeInfo);
            }
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject line = jSONArray.getJSONObject(i);
                List playLine = new ArrayList();
                playLine.add(line.optString("resolution"));
                playLine.add(line.optString("securityUrl"));
                playLines.add(playLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playLines;
    }

    /**
     * Lists each route's ext in JSON order, skipping entries whose ext is missing or empty.
     */
    public static List getExtList(ConfigVideo configVideo) {
        List exts = new ArrayList();
        try {
            JSONArray routes = new JSONArray(configVideo.f_playUrl);
            for (int i = 0; i < routes.length(); i++) {
                String ext = routes.getJSONObject(i).optString("ext");
                if (!TextUtils.isEmpty(ext)) {
                    exts.add(ext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exts;
    }

    /**
     * Returns ext when some entry has that ext, otherwise the first entry's ext, and an empty
     * string for an empty array; for example "b" with exts a and c gives "a".
     */
    public static String resolveExt(String ext, JSONArray routes) {
        String resolved = "";
        try {
            if (routes.length() > 0) {
                int i = 0;
                while (i < routes.length()) {
                    if (TextUtils.equals(routes.getJSONObject(i).optString("ext"), ext)) {
                        break;
                    }
                    i++;
                }
                // the requested ext is not in the list
                if (i == routes.length()) {
                    ext = "";
                }
                // An empty ext also falls back to the first entry's ext, even when some entry has
                // an empty ext.
                if (TextUtils.isEmpty(ext)) {
                    ext = routes.getJSONObject(0).optString("ext");
                }
                resolved = ext;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolved;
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
        String playUrl = configVideo.f_playUrl;
        try {
            JSONArray routes = new JSONArray(configVideo.f_playUrl);
            if (routes.length() <= 0) {
                return playUrl;
            }
            configVideo.route = resolveExt(str, routes);
            JSONObject routeInfo = findPlayInfoByExt(configVideo.route, routes);
            JSONArray playLines = routeInfo.optJSONArray("playLine");
            if (playLines != null) {
                str = MmkvPrefs.getDefault().getString4("FAVORITE_VIDEO_QUALITY");
                if (TextUtils.isEmpty(str)) {
                    str = "hd";
                } else {
                    str = str.toLowerCase();
                }
                HashMap urlsByResolution = new HashMap();
                ArrayList resolutions = new ArrayList();
                for (int i = 0; i < playLines.length(); i++) {
                    JSONObject line = playLines.getJSONObject(i);
                    // If two lines share a resolution, the later URL wins in the map while both
                    // names stay in the list.
                    urlsByResolution.put(line.optString("resolution"), line.optString("securityUrl"));
                    resolutions.add(line.optString("resolution"));
                }
                configVideo.quality = pickClosestQuality(str, resolutions);
                playUrl = (String) urlsByResolution.get(configVideo.quality);
            } else {
                playUrl = routeInfo.optString("securityUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playUrl;
    }

    /**
     * Reads f_playUrl as a flat list of resolution entries, ignoring ext and playLine; a JSON
     * error gives an empty string.
     */
    public static String getQualityUrl(ConfigVideo configVideo) {
        try {
            JSONArray lines = new JSONArray(configVideo.f_playUrl);
            if (lines.length() <= 0) {
                return "";
            }
            String quality = MmkvPrefs.getDefault().getString4("FAVORITE_VIDEO_QUALITY");
            if (TextUtils.isEmpty(quality)) {
                quality = "hd";
            } else {
                quality = quality.toLowerCase();
            }
            HashMap urlsByResolution = new HashMap();
            ArrayList resolutions = new ArrayList();
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                urlsByResolution.put(line.optString("resolution"), line.optString("securityUrl"));
                resolutions.add(line.optString("resolution"));
            }
            configVideo.quality = pickClosestQuality(quality, resolutions);
            return (String) urlsByResolution.get(configVideo.quality);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Searches the current route's play lines in order and returns an empty string when no
     * resolution matches.
     */
    public static String getUrlByResolution(String resolution, ConfigVideo configVideo) {
        Iterator it = parsePlayLines(configVideo).iterator();
        while (it.hasNext()) {
            List playLine = (List) it.next();
            if (TextUtils.equals((CharSequence) playLine.get(0), resolution)) {
                return (String) playLine.get(1);
            }
        }
        return "";
    }
}
