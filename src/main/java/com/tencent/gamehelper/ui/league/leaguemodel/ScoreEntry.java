/*
 * One row of a league score table: rank and name, the two icons and three values of the table
 * layout, and the logo, score, wins and losses of the season layout. A rank below 0 marks the
 * header row. Each JSON key carries the field's name.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import java.io.Serializable;

import org.json.JSONObject;

public class ScoreEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    public int rank;
    public String name;
    public String leftIconUrl;
    public String rightIconUrl;
    public String value1;
    public String value2;
    public String value3;
    public String logoUrl;
    public int score;
    public int win;
    public int fail;

    public ScoreEntry(int rank) {
        this.rank = rank;
    }

    public ScoreEntry(JSONObject json) {
        rank = json.optInt("rank");
        name = json.optString("name");
        leftIconUrl = json.optString("leftIconUrl");
        rightIconUrl = json.optString("rightIconUrl");
        value1 = json.optString("value1");
        value2 = json.optString("value2");
        value3 = json.optString("value3");
        logoUrl = json.optString("logoUrl");
        score = json.optInt("score");
        win = json.optInt("win");
        fail = json.optInt("fail");
    }
}
