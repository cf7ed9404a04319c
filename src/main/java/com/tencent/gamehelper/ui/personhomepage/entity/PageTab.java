/*
 * Describes one home-page tab built from a server JSON object. parse maps the "key" string to a
 * TabType through the enum's lookup table, copies the name, turns the nested "param" text into a
 * JSONObject and keeps the whole source text in rawJson. equals then treats two tabs as the same
 * when their type and raw text match.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 主页tab标签数据
 */
public class PageTab {

    /**
     * A single instance shared by every tab whose param was never replaced, so a put on one such
     * tab's param is seen by all of them.
     */
    private static final JSONObject EMPTY_PARAM = new JSONObject();

    public String name;

    public TabType type;

    public JSONObject param = EMPTY_PARAM;

    public boolean selected = false;

    public String rawJson;//原始数据

    public PageTab() {
    }

    public PageTab(String name, TabType type) {
        this.name = name;
        this.type = type;
    }

    public static PageTab parse(JSONObject tab) {
        if (tab == null) {
            return null;
        }
        PageTab pageTab = new PageTab();
        // A missing, empty or unknown key yields NONE rather than null.
        pageTab.type = TabType.get(tab.optString("key"));
        pageTab.name = tab.optString("name");

        // param is read as a string and parsed again, so a nested object, whose optString is its
        // JSON text, works too. A parse failure leaves param as the shared empty object.
        if (tab.has("param")) {
            try {
                pageTab.param = new JSONObject(tab.optString("param"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (pageTab.param == null) {
            pageTab.param = new JSONObject();
        }

        // Kept so equals can compare tabs by their full source text.
        pageTab.rawJson = tab.toString();//原始数据

        return pageTab;
    }

    @Override
    public boolean equals(Object pageTab) {
        // name and param are not compared, since a parsed tab derives them from rawJson. Tabs made
        // with the two-argument constructor have a null rawJson, so any two of them with the same
        // type are equal.
        return pageTab instanceof PageTab && ((PageTab)pageTab).type == type && TextUtils.equals(((PageTab) pageTab).rawJson, this.rawJson);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (rawJson != null ? rawJson.hashCode() : 0);
        return result;
    }

    public enum TabType {

        NONE,

        RECORD,

        MOMENT,

        GAME,

        PHOTO,

        COLUMN,

        WORKS,

        BLACK,

        ROLE,

        WEB,

        CLUB,

        //表现
        PERFORMANCE,

        //玩家数据
        PLAYER_DATA,

        //成员
        MEMBERS;

        /**
         * Wire key for each type. NONE and BLACK have no entry, and CLUB maps to "mainpage".
         */
        static Map<TabType, String> value = new HashMap<TabType, String>() {
            {
                put(RECORD, "record");
                put(MOMENT, "moment");
                put(PHOTO, "photo");
                put(COLUMN, "infoColumn");
                put(WORKS, "works");
                put(ROLE, "role");
                put(GAME, "game");
                put(WEB, "web");
                put(CLUB, "mainpage");
                put(PERFORMANCE, "performance");
                put(MEMBERS, "members");
                put(PLAYER_DATA, "playerData");
            }
        };

        /**
         * Scans the table for a value equal to key, so "infoColumn" returns COLUMN. A key not in
         * the table, or a null or empty key, returns NONE.
         */
        public static TabType get(String key) {
            if (TextUtils.isEmpty(key)) {
                return NONE;
            }

            for (TabType type : value.keySet()) {
                if (value.get(type).equals(key)) {
                    return type;
                }
            }
            return NONE;
        }

        /**
         * NONE gives the literal "NONE". BLACK has no table entry and so gives null.
         */
        public static String get(TabType type) {
            if (type == NONE) {
                return "NONE";
            }
            return value.get(type);
        }
    }
}
