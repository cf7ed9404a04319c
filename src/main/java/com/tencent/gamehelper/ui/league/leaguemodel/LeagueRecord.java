/*
 * Plain holder for a record's id, title, subtitle and image URL.
 */
package com.tencent.gamehelper.ui.league.leaguemodel;

public class LeagueRecord {

    public long recordId;
    public String title;
    public String imageUrl;
    public String subtitle;

}
