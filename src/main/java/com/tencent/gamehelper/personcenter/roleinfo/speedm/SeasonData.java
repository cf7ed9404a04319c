/*
 * Parses a season summary JSON into nested plain holders: the season name and role area, plus a
 * list of modes, each with feature pairs, honour info, achievement texts and a radar pair
 * comparing the current and previous season. Parsing runs top-down: SeasonData.fromJson passes
 * "info" to Mode.parseList, which calls Mode.fromJson per element, which in turn calls
 * KV.parseList, HonourInfo.fromJson and RadarCompare.fromJson, and RadarCompare.fromJson reaches
 * RadarItemDataCell.parseList through RadarData.fromJson. Every reader uses the opt getters, so
 * missing keys give defaults such as "", 0 or a null object instead of exceptions. A null input
 * object yields null at each level. The lists are raw types that hold the typed elements.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeasonData {
    /**
     * Holds Mode objects; null when "info" is absent, and an empty list when it is present but
     * none of its elements is a JSON object.
     */
    public List modes; //多模式信息
    public String seasonName; //赛季名称
    public long roleAreaId;
    public String roleArea;

    public SeasonData(List<Mode> modes, String seasonName, long roleAreaId, String roleArea) {
        this.modes = modes;
        this.seasonName = seasonName;
        this.roleAreaId = roleAreaId;
        this.roleArea = roleArea;
    }

    /**
     * Returns null only for null input; otherwise a season is always built, even from an empty
     * object, with "" names and area id 0.
     */
    public static SeasonData fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        List modes = Mode.parseList(json.optJSONArray("info"));
        return new SeasonData(modes, json.optString("season"), json.optLong("roleAreaId"), json.optString("roleArea"));
    }

    public static class Mode {
        public int mode; //模式的枚举值
        public String title; //模式名
        public List proList; //KV对特征
        public String divUrl; //段位的图片的url
        public String divName; //段位的名称
        public JSONObject jump; //点击跳转
        public HonourInfo honour; //荣誉信息

        public String compareDesc; //与上一赛季相比<描述>
        public String background; //背景信息
        public List achieveDescs; //成就描述
        public RadarCompare radar; //雷达
        public String compareDivUrl; //上一赛季的段位图片的url
        public String compareDivName; //上一赛季的段位

        /**
         * Used only by fromJson, which fills the fields one at a time, including the comparison
         * fields that the public constructor never sets.
         */
        private Mode() {
        }

        /**
         * Leaves compareDesc, background, achieveDescs, compareDivUrl and compareDivName null.
         */
        public Mode(int mode, String title, RadarCompare radar, List<KV> proList, String divUrl, String divName, JSONObject jump, HonourInfo honour) {
            this.mode = mode;
            this.title = title;
            this.radar = radar;
            this.proList = proList;
            this.divUrl = divUrl;
            this.divName = divName;
            this.jump = jump;
            this.honour = honour;
        }

        public static Mode fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            Mode mode = new Mode();
            mode.mode = json.optInt("mode");
            mode.title = json.optString("title");
            mode.proList = KV.parseList(json.optJSONArray("pro"));
            mode.divUrl = json.optString("divUrl");
            mode.divName = json.optString("divName");
            mode.jump = json.optJSONObject("jump");
            mode.honour = HonourInfo.fromJson(json.optJSONObject("honour"));
            mode.compareDesc = json.optString("compare_desc");
            mode.background = json.optString("background");
            // Achievement descriptions share the KV layout, so each entry is read as "k", a nested
            // "v" object holding "v", and an optional "jump".
            mode.achieveDescs = KV.parseList(json.optJSONArray("achieve_desc"));
            // The "compare" object is read twice: as the previous-season radar and as the source
            // of the previous division image and name. "now" supplies the current radar.
            JSONObject compareJson = json.optJSONObject("compare");
            // A RadarCompare is always created; when either object is missing, its matching side
            // is null.
            mode.radar = RadarCompare.fromJson(json.optJSONObject("now"), compareJson);
            // Without "compare", compareDivUrl and compareDivName stay null rather than "".
            if (compareJson != null) {
                mode.compareDivUrl = compareJson.optString("divUrl");
                mode.compareDivName = compareJson.optString("divName");
            }
            return mode;
        }

        /**
         * Returns null for a null array. Elements that are not objects are skipped because
         * Mode.fromJson returns null for them. The list is filled in an anonymous subclass
         * initializer, which is why the array parameter is final.
         */
        public static List parseList(final JSONArray array) {
            if (array == null) {
                return null;
            }
            return new ArrayList<Mode>() {
                {
                    for (int i = 0; i < array.length(); i++) {
                        Mode item = Mode.fromJson(array.optJSONObject(i));
                        if (item != null) {
                            add(item);
                        }
                    }
                }
            };
        }

    }

    public static class HonourInfo {
        public String icon;
        public String title;
        public ArrayList descs;

        public static HonourInfo fromJson(JSONObject json) {
            if (json != null) {
                HonourInfo honourInfo = new HonourInfo();
                honourInfo.icon = json.optString("icon");
                honourInfo.title = json.optString("title");
                JSONArray descsJson = json.optJSONArray("descs");
                // descs stays null when "descs" is missing or empty, so callers must check for
                // null rather than for an empty list.
                if (descsJson != null && descsJson.length() > 0) {
                    honourInfo.descs = new ArrayList();
                    for (int i = 0; i < descsJson.length(); i++) {
                        // Each entry is stored as its toString text, so a number such as 3 is
                        // stored as "3".
                        Object obj = descsJson.opt(i);
                        if (obj != null) {
                            honourInfo.descs.add(obj.toString());
                        }
                    }
                }
                return honourInfo;
            }
            return null;
        }

    }

    public static class KV {
        public String key;
        public String value;
        public JSONObject jump;

        /**
         * Returns null for a null array. Each object element yields one KV with key from "k" and value
         * from the nested "v"."v"; for example {"k":"wins","v":{"v":"12"}} gives key "wins", value
         * "12" and jump null. The value stays null when "v" is not an object.
         */
        public static List parseList(final JSONArray array) {
            if (array == null) {
                return null;
            }
            return new ArrayList<KV>() {
                {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        if (json == null) {
                            continue;
                        }
                        String key = json.optString("k");
                        JSONObject val = json.optJSONObject("v");
                        String value = null;
                        if (val != null) {
                            value = val.optString("v");
                        }
                        JSONObject jump = json.optJSONObject("jump");
                        KV kv = new KV();
                        kv.key = key;
                        kv.value = value;
                        kv.jump = jump;
                        add(kv);
                    }
                }
            };
        }

    }

    /**
     * Pairs the current-season radar with the previous-season radar; either side may be null.
     */
    public static class RadarCompare {
        public RadarData now;
        public RadarData compare;

        public RadarCompare(RadarData now, RadarData compare) {
            this.now = now;
            this.compare = compare;
        }

        public static RadarCompare fromJson(JSONObject nowJson, JSONObject compareJson) {
            RadarData now = RadarData.fromJson(nowJson);
            RadarData compare = RadarData.fromJson(compareJson);
            return new RadarCompare(now, compare);
        }
    }

    public static class RadarData {
        public String title;//雷达图标题
        /**
         * Read from "max"; 0 when absent.
         */
        public int max;
        /**
         * Null when "data" is missing or empty.
         */
        public List data;

        public RadarData(List<RadarItemDataCell> data, String title, int max) {
            this.data = data;
            this.title = title;
            this.max = max;
        }

        public static RadarData fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            String title = json.optString("title");
            int max = json.optInt("max");
            List<RadarItemDataCell> data = RadarItemDataCell.parseList(json.optJSONArray("data"));
            return new RadarData(data, title, max);
        }
    }

    public static class RadarItemDataCell {
        public String key; //雷达区域名称
        public float value; //雷达区域值
        public String desc;

        public RadarItemDataCell(String key, float value, String desc) {
            this.key = key;
            this.value = value;
            this.desc = desc;
        }

        public RadarItemDataCell() {
        }

        public static RadarItemDataCell fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            String key = json.optString("k");
            // Defaults to 0. optDouble with fallback 0 also returns 0 for a non-numeric value,
            // while a numeric string such as "7.5" is parsed to 7.5f.
            float value = 0;
            try {
                value = (float) json.optDouble("v", 0);
            } catch (Exception e) {
                //ignore
            }
            String desc = json.optString("desc");
            return new RadarItemDataCell(key, value, desc);
        }

        public static List parseList(final JSONArray array) {
            // Unlike the other list readers, an empty array also returns null here, so
            // RadarData.data is never an empty list.
            if (array == null || array.length() == 0) {
                return null;
            }
            return new ArrayList<RadarItemDataCell>() {
                {
                    for (int i = 0; i < array.length(); i++) {
                        RadarItemDataCell cell = fromJson(array.optJSONObject(i));
                        if (cell != null) {
                            add(cell);
                        }
                    }
                }
            };
        }
    }
}
