/*
 * The settings of one player: what to play (type, source, video id, play URL JSON, seek point) and
 * how to show it (quality, route, title, danmaku mode, buttons). The f_ fields are stored through
 * ConfigVideoStorage so that a video reopens where it stopped; a row is matched on type, source,
 * video id and play URL.
 */
package com.tencent.gamehelper.video;

import com.tencent.gamehelper.model.DBFieldAnnotation;
import com.tencent.gamehelper.model.DBItem;

import java.io.Serializable;
import java.util.List;

public class ConfigVideo extends DBItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(ConfigVideo.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;

    /** 1 vod, 2 live. */
    public int f_videoType;
    /** 0 video id, 1 plain URL, 2 other id source. */
    public int f_source;
    public String f_videoId;
    public String f_playUrl;
    public long f_seekTo;

    public String quality;
    public List<String> qualityList;
    public String route;
    public String title;
    public String totalCount;
    public int danmuMode;
    public int rotation;
    public int showIGroup;
    public long groupId;
    public long imageGroupId;
    public boolean mute;
    /**
     * On unless a player turns it off (the Flutter player view does): a prepared video starts at once, as
     * playFrom and the "go on watching" notice expect.
     */
    public boolean autoPlay = true;
    public boolean showShare;
    public boolean backSmall;
    public boolean hidefull;
    public boolean hideOnlieText;
    public boolean updateUrl;
    public boolean forcePlay;
    /** Plays in the plain video view instead of the one that scrolls inside lists. */
    public boolean unScrollView;

    public static ConfigVideo newInstance() {
        return new ConfigVideo();
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public void setRowId(long rowId) {
        f_id = rowId;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_videoType", "f_source", "f_videoId", "f_playUrl"};
    }
}
