/*
 * Keeps the error code, server error result and video info of a failed VOD request together; the
 * code defaults to 0 and the others to null until their setters run.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;

/**
 * 点播请求错误状态保存
 */
public class VodRequestErrorState {

    private int errorCode = 0;
    private VinfoErrorResult errorInfo;
    private TVKVodVideoInfo videoInfo;

    public void setErrorCode(int code) {
        errorCode = code;
    }

    public void setErrorInfo(VinfoErrorResult info) {
        errorInfo = info;
    }

    public void setVideoInfo(TVKVodVideoInfo info) {
        videoInfo = info;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public VinfoErrorResult getErrorInfo() {
        return errorInfo;
    }

    public TVKVodVideoInfo getVideoInfo() {
        return videoInfo;
    }

}
