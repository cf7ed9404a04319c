// Stand-in for the UGC upload kit's VideoPublishListener under its shortened name.
package com.tencent.ugcupload.demo.videoupload;

public interface b_2 {
    void onPublishProgress(long uploadBytes, long totalBytes);

    void onPublishComplete(d_2 result);
}
