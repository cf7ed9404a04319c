// Stand-in for ThumbPlayer's TPVideoInfo: the file id, size and download parameters of the media being played.
package com.tencent.thumbplayer.api;

import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

import java.util.ArrayList;

public class TPVideoInfo {
    private final String fileId;
    private final long width;
    private final long height;
    private final ArrayList<TPDownloadParamData> downloadParamList;

    private TPVideoInfo(Builder builder) {
        fileId = builder.fileId;
        width = builder.width;
        height = builder.height;
        downloadParamList = builder.downloadParamList;
    }

    public String getProxyFileID() {
        return fileId;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public ArrayList<TPDownloadParamData> getDownloadPraramList() {
        return downloadParamList;
    }

    @Override
    public String toString() {
        return "TPVideoInfo{fileId=" + fileId + ", size=" + width + "x" + height + ", downloadParams=" + downloadParamList + "}";
    }

    public static class Builder {
        private String fileId;
        private long width;
        private long height;
        private ArrayList<TPDownloadParamData> downloadParamList = new ArrayList<>();

        public Builder fileId(String fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder size(long width, long height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder downloadParamList(ArrayList<TPDownloadParamData> list) {
            downloadParamList = list;
            return this;
        }

        public TPVideoInfo build() {
            return new TPVideoInfo(this);
        }
    }
}
