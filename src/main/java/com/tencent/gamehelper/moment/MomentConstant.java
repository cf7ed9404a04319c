package com.tencent.gamehelper.moment;

public class MomentConstant {

    /*
     * Fixed media-source choices, each pairing a numeric id with a Chinese display label held in
     * value.
     */
    public enum Media {

        PHOTO(1, "拍照"),
        ALBUM(2, "从相册选取"),
        RECORD(3, "摄像"),
        LOCAL_VIDEO(4, "本地视频");

        String value;
        int id;

        Media(int id, String value) {
            this.value = value;
            this.id = id;
        }
    }
}
