// Stand-in for the TVK player's parsed key answer: whether it could be read and the error it carried.
package com.tencent.qqlive.tvkplayer.vinfo.vod;

class TVKGetVkeyData {
    private final int parseResult;
    private final VinfoErrorResult errorInfo;

    TVKGetVkeyData(int parseResult, VinfoErrorResult errorInfo) {
        this.parseResult = parseResult;
        this.errorInfo = errorInfo;
    }

    int getParseResult() {
        return parseResult;
    }

    VinfoErrorResult getErrorInfo() {
        return errorInfo;
    }
}
