// Stand-in for the TVK player's request timing: when a request and its HTTP part started, and what they cost (ms).
package com.tencent.qqlive.tvkplayer.vinfo.vod;

class RequestTiming {
    long requestStartTime;
    long httpStartTime;
    long httpCostTime;
    long parseCostTime;
    long totalCostTime;
}
