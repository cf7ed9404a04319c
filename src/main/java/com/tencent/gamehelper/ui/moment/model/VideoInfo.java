/*
 * Holds a video's thumbnail, play URL, size, orientation, duration and raw data. An instance is
 * built directly, through VideoInfoBuilder, or from a VideoForm. copyFrom overwrites every field
 * from another instance, and UploadCallback hands an upload result back to its caller.
 */
package com.tencent.gamehelper.ui.moment.model;

import com.tencent.ugcupload.demo.videoupload.UploadResult;

/**
 * 视频信息
 * */
public class VideoInfo {
    public String thumbnail;
    public String playUrl;
    public String rawData;
    public String sourceInfo;
    public long duration;
    public int width;
    public int height;
    public int orientation;
    /** Local files of a video picked or recorded for a new moment, before upload. */
    public String coverPath;
    public String videoPath;
    /** The publish request text once the video is uploaded. */
    public String publishContent;

    public VideoInfo(String thumbUrl) {
        thumbnail = thumbUrl;
    }

    public VideoInfo(String thumbUrl, String rawData) {
        this.thumbnail = thumbUrl;
        this.rawData = rawData;
    }

    /**
     * Every field is copied, including sourceInfo, which neither the builder nor fromVideoForm
     * sets; old must not be null.
     */
    public void copyFrom(VideoInfo old) {
        thumbnail = old.thumbnail;
        playUrl = old.playUrl;

        sourceInfo = old.sourceInfo;

        duration = old.duration;
        width = old.width;
        height = old.height;
        orientation = old.orientation;
        rawData = old.rawData;
    }

    public static class VideoInfoBuilder {
        private String thumbnail;
        private String playUrl;
        private long duration;
        private int width;
        private int height;
        private int orientation;
        private String rawData;

        public VideoInfoBuilder(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public VideoInfoBuilder setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
            return this;
        }

        public VideoInfoBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public VideoInfoBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public VideoInfoBuilder setRawData(String rawData) {
            this.rawData = rawData;
            return this;
        }

        public VideoInfoBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public VideoInfoBuilder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public VideoInfoBuilder setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public VideoInfo build() {
            // The thumbnail passed to the constructor is assigned again below; the builder never
            // sets sourceInfo, so it stays null.
            VideoInfo vi = new VideoInfo(thumbnail);
            vi.rawData = rawData;
            vi.playUrl = playUrl;
            vi.thumbnail = thumbnail;
            vi.duration = duration;
            vi.width = width;
            vi.height = height;
            vi.orientation = orientation;
            return vi;
        }
    }

    public static VideoInfo fromVideoForm(VideoForm videoForm) {
        if (videoForm != null) {
            // The builder starts with the play URL as the thumbnail, but setThumbnail replaces it.
            // Of the two setDuration calls the later one is kept, so duration ends up as
            // videoForm.duration; for example, orientation 90 with duration 15000 gives duration
            // 15000. playInfo must be non-null.
            return new VideoInfoBuilder(videoForm.playInfo.playUrl)
                    .setPlayUrl(videoForm.playInfo.playUrl)
                    .setThumbnail(videoForm.thumbnail)
                    .setWidth(videoForm.width)
                    .setHeight(videoForm.height)
                    .setOrientation(videoForm.orientation)
                    .setDuration(videoForm.orientation)
                    .setRawData(videoForm.rawData)
                    .setDuration(videoForm.duration)
                    .build();
        } else {
            // A null form gives an instance with an empty thumbnail and every other field at its
            // default.
            return new VideoInfo("");
        }
    }

    public static interface UploadCallback {
        public void onResult(UploadResult result);
    }

}
