// Stand-in for the UGC upload kit's VideoPublishListener (progress and outcome of a video upload).
package com.tencent.ugcupload.demo.videoupload;

public interface VideoPublishListener {
    void onPublishProgress(long uploadBytes, long totalBytes);

    void onPublishComplete(UploadResult result);
}
