/*
 * Holds one netbar attribute's name and tag id, read from JSON; missing keys fall back to opt
 * defaults.
 */
package com.tencent.gamehelper.ui.momentnew.data;

import org.json.JSONObject;

public class NetbarTag {
    public String name; //属性名
    public int tagId;   //属性ID
    
    public NetbarTag(JSONObject jsonObject) {
        this.name = jsonObject.optString("name");
        this.tagId = jsonObject.optInt("tagId");
    }
}
