/*
 * Plain mutable holder for a media item's URL, metadata, title, author, cover image URL and
 * description.
 */
package com.tencent.ijk.media.player;

/**
 * 播放器的配置信息
 */
public class PlayerConfig {

    public String url;
    public String author;
    public MediaMetaData meta;
    public String title;
    public String coverUrl;
    public String description;

}
