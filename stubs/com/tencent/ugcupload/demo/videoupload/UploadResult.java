// Stand-in for the UGC upload kit's UploadResult (the uploaded video's id and URLs).
package com.tencent.ugcupload.demo.videoupload;

public class UploadResult {
    public int retCode;
    public String descMsg;
    public String videoId;
    public String videoUrl;
    public String coverUrl;

    public int getCode() {
        return retCode;
    }

    public String getMessage() {
        return descMsg;
    }

    public String getVideoURL() {
        return videoUrl;
    }

    public String getCoverURL() {
        return coverUrl;
    }

    @Override
    public String toString() {
        return "UploadResult{retCode=" + retCode + ", descMsg=" + descMsg + ", videoId=" + videoId
                + ", videoUrl=" + videoUrl + ", coverUrl=" + coverUrl + "}";
    }
}
