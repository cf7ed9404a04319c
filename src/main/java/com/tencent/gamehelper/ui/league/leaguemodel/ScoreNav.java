/*
 * A named group of score entries. The JSON constructor reads "gname" and turns each "plist"
 * element into a ScoreEntry, and the String constructor makes a group with a name only and an
 * empty list.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreNav implements Serializable {

    private static final long serialVersionUID = -1835676834589450534L;

    public String gname;
    public List<ScoreEntry> list = new ArrayList<>();

    public ScoreNav(JSONObject jsonObject) {
        gname = jsonObject.optString("gname");
        try {
            // getJSONArray throws when "plist" is missing; the catch leaves the list empty, or
            // partly filled if a later element fails.
            JSONArray plistJsonArray = jsonObject.getJSONArray("plist");
            for (int i = 0; i < plistJsonArray.length(); i += 1) {
                JSONObject object = plistJsonArray.getJSONObject(i);
                ScoreEntry entry = new ScoreEntry(object);
                list.add(entry);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ScoreNav(String name) {
        gname = name;
    }
}
