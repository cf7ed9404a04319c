// Stand-in for the TVK player's preload manager types: what to preload and how a preload reports back.
package com.tencent.qqlive.tvkplayer.api;

public interface ITVKPreloadMgr {
    class PreloadParam {
        private long startPositionMs;
        private long skipEndPositionMs;
        private long preloadSize;
        private long preloadDurationMs;
        private long preloadHttpStartTimeMs;

        public long getStartPositionMs() { return startPositionMs; }
        public void setStartPositionMs(long startPositionMs) { this.startPositionMs = startPositionMs; }
        public long getSkipEndPositionMs() { return skipEndPositionMs; }
        public void setSkipEndPositionMs(long skipEndPositionMs) { this.skipEndPositionMs = skipEndPositionMs; }
        public long getPreloadSize() { return preloadSize; }
        public void setPreloadSize(long preloadSize) { this.preloadSize = preloadSize; }
        public long getPreloadDurationMs() { return preloadDurationMs; }
        public void setPreloadDurationMs(long preloadDurationMs) { this.preloadDurationMs = preloadDurationMs; }
        public long getPreloadHttpStartTimeMs() { return preloadHttpStartTimeMs; }
        public void setPreloadHttpStartTimeMs(long preloadHttpStartTimeMs) { this.preloadHttpStartTimeMs = preloadHttpStartTimeMs; }
    }

    interface IPreloadListener {
        void onPreloadSuccess(int preloadIndex);

        void onPreloadError(int preloadIndex);

        void onPreloadDownloadProgressUpdate(int preloadIndex, DownloadProgressInfo info);

        class DownloadProgressInfo {
            private int playableDurationMs;
            private int downloadSpeedKBs;
            private long currentDownloadSizeByte;
            private long totalFileSizeByte;
            private String extraInfo;

            public int getPlayableDurationMs() { return playableDurationMs; }
            public void setPlayableDurationMs(int playableDurationMs) { this.playableDurationMs = playableDurationMs; }
            public int getDownloadSpeedKBs() { return downloadSpeedKBs; }
            public void setDownloadSpeedKBs(int downloadSpeedKBs) { this.downloadSpeedKBs = downloadSpeedKBs; }
            public long getCurrentDownloadSizeByte() { return currentDownloadSizeByte; }
            public void setCurrentDownloadSizeByte(long currentDownloadSizeByte) { this.currentDownloadSizeByte = currentDownloadSizeByte; }
            public long getTotalFileSizeByte() { return totalFileSizeByte; }
            public void setTotalFileSizeByte(long totalFileSizeByte) { this.totalFileSizeByte = totalFileSizeByte; }
            public String getExtraInfo() { return extraInfo; }
            public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
        }
    }
}
