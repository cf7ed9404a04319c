/*
 * Holds one equipment-share plan built from the server's JSON: scalar fields, two icon maps, and
 * the source text in rawJson. parse reads each field with org.json opt accessors, so missing keys
 * give 0 or an empty string instead of throwing. fromJson turns a string into a JSONObject and
 * delegates to parse.
 */
package com.tencent.gamehelper.ui.chat.equipment;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentShareInfo {


    /**
     * Both maps start empty, and parse only replaces them with filled maps, so they are non-null
     * after parse even with no equipIconList.
     */
    public EquipmentShareInfo() {
        normalEquipIcons = new HashMap<String, String>();
        fusionEquipIcons = new HashMap<String, String>();
    }


    /**
     * Raw maps that parse fills with String keys mapped to String icon values.
     */
    public HashMap normalEquipIcons;
    public HashMap fusionEquipIcons;

    /**
     * 方案id, sid
     */
    public int sid;
    /**
     * 方案title
     */
    public String title;
    /**
     * 角色图标
     */
    public String roleIcon;
    /**
     * 职业
     */
    public String jobName;
    /**
     * 伤害
     */
    public long damage;
    /**
     * 声望值
     */
    public String fameValue;
    /**
     * 链接
     */
    public String url;

    public long buff;

    /**
     * JSON text this object came from: resObj.toString() after parse, or the caller's own string
     * after fromJson.
     */
    public String rawJson;

    public static EquipmentShareInfo parse(JSONObject resObj) {
        EquipmentShareInfo shareInfo = new EquipmentShareInfo();
        if (resObj != null) {
            shareInfo.rawJson = resObj.toString();

            shareInfo.sid = resObj.optInt("sid");
            shareInfo.title = resObj.optString("title");
            shareInfo.roleIcon = resObj.optString("roleIcon");
            shareInfo.jobName = resObj.optString("jobName");
            shareInfo.damage = resObj.optLong("damage");
            shareInfo.fameValue = resObj.optString("fameValue");
            shareInfo.url = resObj.optString("url");
            shareInfo.buff = resObj.optLong("buff");
            // Each present sub-object under equipIconList replaces its map with all of its pairs
            // read as strings, e.g. {"normalEquip":{"1":"a.png"}} gives normalEquipIcons
            // {1=a.png}.
            JSONObject jsonObject = resObj.optJSONObject("equipIconList");

            if (null != jsonObject) {
                JSONObject normalObject = jsonObject.optJSONObject("normalEquip");
                if (null != normalObject) {
                    shareInfo.normalEquipIcons = new HashMap<String, String>();
                    Iterator iterator = normalObject.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        String value = normalObject.optString(key);
                        shareInfo.normalEquipIcons.put(key, value);
                    }
                }

                JSONObject fusionObject = jsonObject.optJSONObject("fusionEquip");
                if (null != fusionObject) {
                    shareInfo.fusionEquipIcons = new HashMap<String, String>();
                    Iterator iterator = fusionObject.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        String value = fusionObject.optString(key);
                        shareInfo.fusionEquipIcons.put(key, value);
                    }
                }
            }
        }

        return shareInfo;
    }

    public static EquipmentShareInfo fromJson(String json) {
        // Null or empty json, or json that fails to parse, yields a default object with empty
        // maps.
        EquipmentShareInfo shareInfo = new EquipmentShareInfo();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject resObj = new JSONObject(json);
                shareInfo = EquipmentShareInfo.parse(resObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Overwrites the rawJson set by parse with the exact input string, including null or empty
        // input.
        shareInfo.rawJson = json;
        return shareInfo;
    }
}
