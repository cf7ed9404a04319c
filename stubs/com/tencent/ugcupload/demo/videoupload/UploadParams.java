// Stand-in for the UGC upload kit's UploadParams (what to upload and the upload signature).
package com.tencent.ugcupload.demo.videoupload;

public class UploadParams {
    public String signature;
    public String videoPath;
    public String coverPath;
}
