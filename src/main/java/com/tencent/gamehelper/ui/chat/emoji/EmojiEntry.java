/*
 * One emoji of the emoji panel: a local drawable (resId / iconRes) or a remote image (imageUrl,
 * url), with the code and names written into the text, and the lock state of remote groups.
 */
package com.tencent.gamehelper.ui.chat.emoji;

public class EmojiEntry {
    public String name;
    public String showName;
    public String code;
    public String text;
    public int resId;
    public int iconRes;
    public int type;
    public String url;
    public String extra;
    public String imageUrl;
    public String imageInfo;
    public int status;
    public String lockText;
    public String jumpUrl;
    /** Shared image emoji (the moment editor's role card): its group, name length and button data. */
    public int category;
    public int nameLength;
    public String expandData;
    public org.json.JSONObject expandJson;
    public String extData;
}
