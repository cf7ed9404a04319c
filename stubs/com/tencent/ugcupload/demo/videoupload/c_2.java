// Stand-in for the UGC upload kit's UploadParams under its shortened name: a signature, b video path, c cover path.
package com.tencent.ugcupload.demo.videoupload;

public class c_2 {
    public String a;
    public String b;
    public String c;
}
