// Stand-in for the TVK player's video-info error: the error a video-info answer carried.
package com.tencent.qqlive.tvkplayer.vinfo.vod;

public class VinfoErrorResult {
    private int errorCode;
    private int subErrorCode;
    private String errorMessage = "";
    private String errorInstruction = "";
    private String ipLimitationInfo = "";
    private long serverTime;
    private String serverRandom = "";

    public VinfoErrorResult(int errorCode, int subErrorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }
    public int getSubErrorCode() { return subErrorCode; }
    public String getErrorMessage() { return errorMessage; }
    public String getErrorInstruction() { return errorInstruction; }
    public String getIpLimitationInfo() { return ipLimitationInfo; }
    public long getServerTime() { return serverTime; }
    public String getServerRandom() { return serverRandom; }

    @Override
    public String toString() {
        return "VinfoErrorResult{" + errorCode + "." + subErrorCode + " " + errorMessage + "}";
    }
}
