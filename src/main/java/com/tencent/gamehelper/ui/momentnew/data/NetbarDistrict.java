/*
 * Builds a district's id and name from a JSON object; a null object yields null, and missing keys
 * take optInt and optString defaults.
 */
package com.tencent.gamehelper.ui.momentnew.data;

import org.json.JSONObject;

public class NetbarDistrict {
    public int id;
    public String name;

    public static NetbarDistrict fromJson(JSONObject obj) {
        if (obj == null) return null;
        NetbarDistrict district = new NetbarDistrict();
        district.id = obj.optInt("id");
        district.name = obj.optString("name");
        return district;
    }
}
