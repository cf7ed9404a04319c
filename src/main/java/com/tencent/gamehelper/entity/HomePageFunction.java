/*
 * Models one home-page function entry: its jump type, its uri with optional parameters, display
 * fields and the game it belongs to. The Object constructor, or from(), parses a JSON string or
 * JSONObject and normalises the entry: uri falls back to url, param is never left null, param
 * values can be appended to uri, and belongGameId is resolved through several fallbacks.
 * createJson writes a subset of the fields back to JSON. getJson returns the cached source JSON
 * when there is one and otherwise builds new JSON, so both methods share the jsonObject cache.
 */
package com.tencent.gamehelper.entity;

import android.net.Uri;
import android.util.Log;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.common.util.StringUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageFunction extends JumpAction implements Serializable {
    private static final String TAG = "HomePageFunction";

    public static final int TYPE_OPEN_WEBVIEW_NORMAL = 10003; // 跳转普通h5
    public static final int TYPE_OPEN_WEBVIEW_WITH_ACCOUNT_INFO = 10004; // 跳转包含账号信息的h5
    public static final int TYPE_OPEN_WEBVIEW_WITH_SLIDE_SWITCH_ROLE = 10009; // 跳转带滑动切换角色的h5
    public static final int TYPE_OPEN_SUBMIT_MOMENT = 10050;
    public static final int TYPE_OPEN_FLUTTER_PAGE = 10042;

    /**
     * This type is also assigned by the parser whenever uri carries a usable subGameId.
     */
    public static final int TYPE_OPEN_WEBVIEW_TITLE_ROLE_SWITCH = 10032; // 打开包含标题切换的h5
    public static final int TYPE_OPEN_WEBVIEW_BOTTOM_ROLE_SWITCH = 10033; // 打开包含底部切换的h5
    public String subName;
    public String icon;
    public String icon2;
    public int style;
    public int redTime;

    public boolean isDefaultConfig;// 是否是默认配置
    public int subCh;
    /**
     * The parser sets this when either _isBindRole or isBindRole in param equals 1.
     */
    public boolean needCheckRole; // 是否需要检查角色绑定
    public boolean hasClicked; // 标记是否已经点击过
    public boolean isFakeBelongGameId;

    /**
     * Kept as raw JSON; optJSONObject and optJSONArray leave these null when the key is missing or
     * holds another type.
     */
    public JSONObject bottomAd;
    public JSONArray children;


    public static HomePageFunction from(String jsonString) {
        return new HomePageFunction(jsonString);
    }
    public static HomePageFunction from(JSONObject jsonObject) {
        return new HomePageFunction(jsonObject);
    }

    public HomePageFunction(int type, String uri) {
        this.type = type;
        this.uri = uri;
    }

    public HomePageFunction(int type, String uri, JSONObject param) {
        this.type = type;
        this.uri = uri;
        this.param = param;
    }

    /**
     * A param string that is not valid JSON is silently ignored, leaving param as it was.
     */
    public HomePageFunction(int type, String uri, String param) {
        this.type = type;
        this.uri = uri;
        try {
            this.param = new JSONObject(param);
        } catch (Exception e) {
        }
    }

    /**
     * Holds the JSON this object was parsed from, or the output of the last createJson call.
     * getJson prefers it, so fields changed after parsing are not reflected until createJson is
     * called again.
     */
    private JSONObject jsonObject;
    private String jsonString;

    public HomePageFunction() {
    }

    /**
     * A null content returns an object with default fields. Any type other than String or
     * JSONObject fails the cast; that error is caught and logged, which leaves every field at its
     * default.
     */
    public HomePageFunction(Object content) {
        if (content == null) {
            return;
        }

        try {

            JSONObject jsonObject;
            if (String.class.isInstance(content)) {
                jsonObject = new JSONObject((String) content);
                this.jsonObject = jsonObject;
            } else {
                jsonObject = (JSONObject) content;
                this.jsonObject = jsonObject;
            }
            buttonId = jsonObject.optInt("buttonId", -1);
            name = jsonObject.optString("name", "");
            subName = jsonObject.optString("subName", "");
            icon = jsonObject.optString("icon", "");
            icon2 = jsonObject.optString("icon2", "");
            type = jsonObject.optInt("type", -1);
            style = jsonObject.optInt("style", 1);
            uri = jsonObject.optString("uri", "");
            // Older entries use the key url instead of uri, so an empty uri falls back to it.
            if(uri == null || uri.isEmpty()) {
                uri = jsonObject.optString("url", "");
            }
            bottomAd = jsonObject.optJSONObject("bottomAd");
            backgroundIcon = jsonObject.optString("backgroundIcon", "");

            // optString also turns a nested object into its JSON text, so param works whether it
            // is stored as a string or as an object. A missing param gives an empty string, which
            // fails to parse, so the check that follows creates an empty object instead.
            String param = jsonObject.optString("param");
            try {
                this.param = new JSONObject(param);
            } catch (Exception e) {
            }

            if (this.param == null) {
                this.param = new JSONObject();
            }

            // When appendToUrl is 1, the param entries are merged into uri through
            // StringUtil.appendJsonParams, and this happens before uri is checked for subGameId.
            boolean appendUrl = this.param.optInt("appendToUrl", 0) == 1;
            if(appendUrl) {
                uri = StringUtil.appendJsonParams(uri, this.param);
            }

            children = jsonObject.optJSONArray("children");
            subCategory = jsonObject.optString("subCategory");
            eventId = jsonObject.optInt("eventId");
            modId = jsonObject.optInt("modId");
            cache = jsonObject.optInt("cache");
            folder = jsonObject.optString("folder");
            start = jsonObject.optString("start");
            w = jsonObject.optInt("w", 0);
            h = jsonObject.optInt("h", 0);
            // np is read from param, not from the top-level JSON.
            np = this.param.optInt("np", 0);
            needCheckRole = this.param.optInt("_isBindRole", 0) == 1 || this.param.optInt("isBindRole", 0) == 1 ? true : false;
            redTime = jsonObject.optInt("redTime");
            // belongGameId is resolved in this order: the top-level belongGameId, then param's
            // belongGameId, then -1. A -1 is replaced by btnGameId when that key exists. For
            // example, {"btnGameId":7} with neither belongGameId key resolves to 7.
            if(jsonObject.has("belongGameId")){
                belongGameId = jsonObject.optInt("belongGameId", -1);
            }else {
                belongGameId = this.param.optInt("belongGameId", -1);
            }
            if(belongGameId == -1 && jsonObject.has("btnGameId")) {
                belongGameId = jsonObject.optInt("btnGameId");
            }
            btnGameId = jsonObject.optInt("btnGameId");
            // uri中带有subGameId时，以其作为所属游戏Id
            if (belongGameId == 0 && uri != null && uri.contains("subGameId")) {
                // With belongGameId 0 and uri "page?subGameId=5", belongGameId becomes 5 and type
                // becomes TYPE_OPEN_WEBVIEW_TITLE_ROLE_SWITCH. A non-numeric value parses to -1,
                // so the gameId fallback below still applies.
                String subGameId = Uri.parse(uri).getQueryParameter("subGameId");
                this.belongGameId = NumberUtils.parseIntOrDefault(subGameId, -1);
                if(this.belongGameId > 0) {
                    this.type = TYPE_OPEN_WEBVIEW_TITLE_ROLE_SWITCH;
                }
            }
            // Last fallback: any result that is zero or negative is replaced by gameId when that
            // key is present.
            if (belongGameId <= 0 && jsonObject.has("gameId")) {
                belongGameId = jsonObject.optInt("gameId", -1);
            }
        } catch (Exception e) {
            // A failure partway through keeps the fields parsed before it, so the entry may be
            // only partly filled.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Rebuilds the JSON and replaces the cached jsonObject. Null strings are left out. subName,
     * bottomAd, redTime, btnGameId and the role-check flag are never written, so a parse of this
     * output does not restore them. Errors are swallowed, and the partly built object is still
     * returned.
     */
    public JSONObject createJson() {
        try {
            jsonObject = new JSONObject();
            jsonObject.put("buttonId", buttonId);

            if (name != null) {
                jsonObject.put("name", name);
            }

            if (icon != null) {
                jsonObject.put("icon", icon);
            }

            if (icon2 != null) {
                jsonObject.put("icon2", icon2);
            }

            jsonObject.put("type", type);

            jsonObject.put("style", style);

            if (uri != null) {
                jsonObject.put("uri", uri);
            }

            if (backgroundIcon != null) {
                jsonObject.put("backgroundIcon", backgroundIcon);
            }

            if (param != null) {
                jsonObject.put("param", param);
            }

            if (children != null) {
                jsonObject.put("children", children);
            }
            if (subCategory != null) {
                jsonObject.put("subCategory", subCategory);
            }
            jsonObject.put("eventId", eventId);
            jsonObject.put("modId", modId);
            jsonObject.put("cache", cache);
            if (folder != null) {
                jsonObject.put("folder", folder);
            }
            if (start != null) {
                jsonObject.put("start", start);
            }
            jsonObject.put("w", w);
            jsonObject.put("h", h);
            jsonObject.put("np", np);
            jsonObject.put("belongGameId", belongGameId);
            jsonString = jsonObject.toString();
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * These three getters return 0, "" or false when param is null or the key is missing. optInt
     * and optBoolean also convert matching string values such as "3" or "true".
     */
    public int getIntFromParam(String key) {
        int value = 0;

        if (param != null) {
            value = param.optInt(key);
        }

        return value;
    }

    public String getStringFromParam(String key) {
        String value = "";

        if (param != null) {
            value = param.optString(key, "");
        }

        return value;
    }

    public boolean getBoolFromParam(String key) {
        boolean value = false;

        if (param != null) {
            value = param.optBoolean(key);
        }

        return value;
    }

    public JSONObject getJson() {
        JSONObject jsonObject = this.jsonObject != null ? this.jsonObject : createJson();
        return jsonObject;
    }
}
