/*
 * Reads a game id and name from JSON; a null object leaves id at 0 and name null.
 */
package com.tencent.gamehelper.ui.moment.model;

import org.json.JSONObject;

public class MomentGame {
    public long id;
    public String name;

    public MomentGame(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optInt("id");
            name = jsonObject.optString("name");
        }
    }
}
