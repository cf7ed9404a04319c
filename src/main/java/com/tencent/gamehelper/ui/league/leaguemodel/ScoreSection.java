/*
 * A list row that is either a title (sectionName set, entry null) or a score row wrapping a parsed
 * ScoreEntry.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

import org.json.JSONObject;

public class ScoreSection {

    public ScoreSection(JSONObject json) {
        entry = new ScoreEntry(json);
    }

    // 标题
    public ScoreSection(String section) {
        sectionName = section;
    }

    public String sectionName;
    public ScoreEntry entry;
}
