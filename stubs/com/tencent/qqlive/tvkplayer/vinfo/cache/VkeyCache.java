// Stand-in for the TVK player's key cache: the server clock last reported, for the next key request.
package com.tencent.qqlive.tvkplayer.vinfo.cache;

public class VkeyCache {
    public static long serverTime;
    public static String serverRandom;
    public static long localElapsedTime;
}
