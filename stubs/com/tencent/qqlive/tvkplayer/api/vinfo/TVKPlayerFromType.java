// Stand-in for the TVK player's source kinds of a video info.
package com.tencent.qqlive.tvkplayer.api.vinfo;

public class TVKPlayerFromType {
    public static final int FROM_TYPE_CGI = 0;
    public static final int FROM_TYPE_DL_PROXY = 1;
}
