// Stand-in for the TVK player's on-demand video info: the play URLs and what the video info service reported.
package com.tencent.qqlive.tvkplayer.api.vinfo;

public class TVKVodVideoInfo extends TVKNetVideoInfo {
    private String xml;
    private String pureVid;
    private String playUrl;
    private int type;
    private long durationSec;
    private int sectionNum;
    private int downloadType;
    private int offlineQueryServiceStatus;
    private int fp2p;
    private String wanIP;
    private int bitrate;
    private int firstCdnId;
    private int testId;
    private boolean hevc;
    private int st;
    private int previewClipCount;
    private int requestType;
    private int ipv6FailureReason;
    private long vbKeyRequestTimeMs;
    private long parseDocTimeMs;
    private long saveDocTimeMs;
    private long readCacheDurationMs;
    private long requestDurationMs;
    private long totalRequestDurationMs;
    private boolean isDocCached;
    private int fromType;
    private AudioTrackInfo curAudioTrack;
    private java.util.List<ReferUrl> urlList = new java.util.ArrayList<>();

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public String getPureVid() {
        return pureVid;
    }

    public void setPureVid(String pureVid) {
        this.pureVid = pureVid;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDurationSec() {
        return durationSec;
    }

    public void setDurationSec(long durationSec) {
        this.durationSec = durationSec;
    }

    public int getSectionNum() {
        return sectionNum;
    }

    public void setSectionNum(int sectionNum) {
        this.sectionNum = sectionNum;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getOfflineQueryServiceStatus() {
        return offlineQueryServiceStatus;
    }

    public void setOfflineQueryServiceStatus(int offlineQueryServiceStatus) {
        this.offlineQueryServiceStatus = offlineQueryServiceStatus;
    }

    public int getFp2p() {
        return fp2p;
    }

    public void setFp2p(int fp2p) {
        this.fp2p = fp2p;
    }

    public String getWanIP() {
        return wanIP;
    }

    public void setWanIP(String wanIP) {
        this.wanIP = wanIP;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getFirstCdnId() {
        return firstCdnId;
    }

    public void setFirstCdnId(int firstCdnId) {
        this.firstCdnId = firstCdnId;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public boolean isHevc() {
        return hevc;
    }

    public void setHevc(boolean hevc) {
        this.hevc = hevc;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getPreviewClipCount() {
        return previewClipCount;
    }

    public void setPreviewClipCount(int previewClipCount) {
        this.previewClipCount = previewClipCount;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getIpv6FailureReason() {
        return ipv6FailureReason;
    }

    public void setIpv6FailureReason(int ipv6FailureReason) {
        this.ipv6FailureReason = ipv6FailureReason;
    }

    public long getVbKeyRequestTimeMs() {
        return vbKeyRequestTimeMs;
    }

    public void setVbKeyRequestTimeMs(long vbKeyRequestTimeMs) {
        this.vbKeyRequestTimeMs = vbKeyRequestTimeMs;
    }

    public long getParseDocTimeMs() {
        return parseDocTimeMs;
    }

    public void setParseDocTimeMs(long parseDocTimeMs) {
        this.parseDocTimeMs = parseDocTimeMs;
    }

    public long getSaveDocTimeMs() {
        return saveDocTimeMs;
    }

    public void setSaveDocTimeMs(long saveDocTimeMs) {
        this.saveDocTimeMs = saveDocTimeMs;
    }

    public long getReadCacheDurationMs() {
        return readCacheDurationMs;
    }

    public void setReadCacheDurationMs(long readCacheDurationMs) {
        this.readCacheDurationMs = readCacheDurationMs;
    }

    public long getRequestDurationMs() {
        return requestDurationMs;
    }

    public void setRequestDurationMs(long requestDurationMs) {
        this.requestDurationMs = requestDurationMs;
    }

    public long getTotalRequestDurationMs() {
        return totalRequestDurationMs;
    }

    public void setTotalRequestDurationMs(long totalRequestDurationMs) {
        this.totalRequestDurationMs = totalRequestDurationMs;
    }

    public boolean getIsDocCached() {
        return isDocCached;
    }

    public void setIsDocCached(boolean isDocCached) {
        this.isDocCached = isDocCached;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public AudioTrackInfo getCurAudioTrack() {
        return curAudioTrack;
    }

    public void setCurAudioTrack(AudioTrackInfo curAudioTrack) {
        this.curAudioTrack = curAudioTrack;
    }

    public java.util.List<ReferUrl> getUrlList() {
        return urlList;
    }

    public void setUrlList(java.util.List<ReferUrl> urlList) {
        this.urlList = urlList;
    }

    public static class ReferUrl {
        private final String url;
        private final int vt;

        public ReferUrl(String url, int vt) {
            this.url = url;
            this.vt = vt;
        }

        public String getUrl() {
            return url;
        }

        public int getVt() {
            return vt;
        }
    }

    public static class AudioTrackInfo {
        private final String audioPlayUrl;

        public AudioTrackInfo(String audioPlayUrl) {
            this.audioPlayUrl = audioPlayUrl;
        }

        public String getAudioPlayUrl() {
            return audioPlayUrl;
        }
    }
}
