// Stand-in for the UGC upload kit's UploadResult under its shortened name: a code, b message, c video id, d video URL, e cover URL.
package com.tencent.ugcupload.demo.videoupload;

public class d_2 {
    public int a;
    public String b;
    public String c;
    public String d;
    public String e;

    static d_2 of(UploadResult result) {
        d_2 r = new d_2();
        r.a = result.retCode;
        r.b = result.descMsg;
        r.c = result.videoId;
        r.d = result.videoUrl;
        r.e = result.coverUrl;
        return r;
    }

    @Override
    public String toString() {
        return "d_2{a=" + a + ", b=" + b + ", c=" + c + ", d=" + d + ", e=" + e + "}";
    }
}
