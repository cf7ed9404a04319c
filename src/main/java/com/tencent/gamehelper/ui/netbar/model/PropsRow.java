/*
 * Describes one row of a property table as a list of cell strings plus a text colour and a layout
 * flag. fromJson reads the cells in the order of the given title keys, so each row lines up with
 * the header's columns.
 */
package com.tencent.gamehelper.ui.netbar.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PropsRow {
    public static class PropsEntry {
        public String key;
        public String value;
    }
    public int layout;
    public int color;
    public List values = new ArrayList<>();

    public static PropsRow fromJson(JSONObject json, List titleKeys) {
        if(json == null) {
            return null;
        }
        PropsRow of = new PropsRow();
        of.color = json.optInt("color");
        of.layout = 0;
        for (String k: (List<String>)titleKeys) {
            String value = json.optString(k);
            of.values.add(value);
        }
        return of;
    }
}
