/*
 * Holds one match record for home-page display: its raw JSON, map and hero details, camps, result
 * flags and kill/death/assist counts. It extends DBItem but opts out of storage.
 */
package com.tencent.gamehelper.entity;

import com.tencent.gamehelper.model.DBItem;

public class HomePagePlayGameInfo extends DBItem {

    /* 原对战json字符串 */
    public String playDataJson;
    public CharSequence onGameInfo;
    public String modelName;
    public String detailUri;
    public String analyseUrl;
    public String mapUrl;
    /* 时间 */
    public String gameTime = "";
    public int gameSeq;
    /* 游戏服务器ID */
    public int gameSvrId;
    /* 游战转播服务器ID */
    public int relaySvrId;
    public String mapName;
    /* 英雄图标 */
    public String heroIcon;
    /** 赢得阵营 */
    public String wincamp;
    /**玩家阵营*/
    public String AcntCamp;
    /* 游戏类型 */
    public int mGameType;
    public int pvpType;
    /* 0输, 1赢 */
    public int isWin;
    /* 有无MVP */
    public boolean haveMvp;

    public String gameInfo;

    public boolean isOnGame = false;

    public String onGameTitle;

    /* 杀人 */
    public int killNum;
    /* 死亡 */
    public int dieNum;
    /* 助攻 */
    public int assistNum;

   /*连杀数*/
    public int rampage;
    /*对战模式中文*/
    public String battleTypeDesc;


    /**
     * Returns no database info, always reports row id 0, and ignores setRowId, so these records
     * are never stored.
     */
    @Override
    public DBInfo getDBInfo() {
        return null;
    }

    @Override
    public long getRowId() {
        return 0;
    }

    @Override
    public void setRowId(long rowId) {

    }
}
