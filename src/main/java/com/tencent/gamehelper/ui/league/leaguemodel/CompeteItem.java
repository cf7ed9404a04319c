/*
 * One finished match of a league's elimination list: title and subtitle, the two sides' names,
 * logos and scores, which side won, and the match's record links as a JSON array string. An item
 * with id 0 is the list's loading footer. Each JSON key carries the field's name; "links" may be
 * an array or its text.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import org.json.JSONObject;

public class CompeteItem {
    public long id;
    public String title;
    public String subtitle;
    public int leftScore;
    public int rightScore;
    public String leftLogo;
    public String rightLogo;
    public String leftName;
    public String rightName;
    public boolean leftWin;
    public String links;

    public CompeteItem(long id) {
        this.id = id;
    }

    public CompeteItem(JSONObject json) {
        id = json.optLong("id");
        title = json.optString("title");
        subtitle = json.optString("subtitle");
        leftScore = json.optInt("leftScore");
        rightScore = json.optInt("rightScore");
        leftLogo = json.optString("leftLogo");
        rightLogo = json.optString("rightLogo");
        leftName = json.optString("leftName");
        rightName = json.optString("rightName");
        leftWin = json.optBoolean("leftWin");
        links = json.optString("links", "[]");
    }
}
