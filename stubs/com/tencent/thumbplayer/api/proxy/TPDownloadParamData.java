// Stand-in for ThumbPlayer's TPDownloadParamData: what the download layer is told about one media file.
package com.tencent.thumbplayer.api.proxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TPDownloadParamData {
    public String url;
    public String flowId;
    private String downloadFileID;
    private int dlType;
    private String[] bakUrl;
    private int taskType;
    private String vid;
    private ArrayList<String> urlCdnidList;
    private ArrayList<Map<String, String>> urlHostList;
    private int urlExpireTime;
    private long fileSize;
    private long fileDuration;
    private String playDefinition;
    private String currentFormat;
    private int currentFormatID;
    private Map<String, Integer> formatInfo;
    private boolean charge;
    private boolean needEncryptCache;
    private int starTimeMS;
    private int endTimeMS;
    private int clipCount;
    private int clipNo;
    private String fileMD5;
    private String base;
    private String linkVid;
    private String m3u8;
    private long tm;
    private int fp2p;
    private int testid;
    private long preloadSize;
    private long preloadDuration;
    private long preloadHttpStartTimeMs;
    private String savePath;
    private boolean offline;
    private int expectDelay;
    private String nonce;
    private String decKey;
    private String randoms;
    private List<Map<String, Object>> defInfoList;
    private List<String> secondaryM3u8List;
    private int bandwidthLevel;
    private Map<String, String> extInfoMap;

    public TPDownloadParamData() {
    }

    public TPDownloadParamData(String downloadFileID, int dlType) {
        this.downloadFileID = downloadFileID;
        this.dlType = dlType;
    }

    public String getDownloadFileID() { return downloadFileID; }
    public void setDownloadFileID(String downloadFileID) { this.downloadFileID = downloadFileID; }
    public int getDlType() { return dlType; }
    public void setDlType(int dlType) { this.dlType = dlType; }
    public String[] getBakUrl() { return bakUrl; }
    public void setBakUrl(String[] bakUrl) { this.bakUrl = bakUrl; }
    public int getTaskType() { return taskType; }
    public void setTaskType(int taskType) { this.taskType = taskType; }
    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public ArrayList<String> getUrlCdnidList() { return urlCdnidList; }
    public ArrayList<Map<String, String>> getUrlHostList() { return urlHostList; }

    public void setUrlCdnidList(ArrayList<String> urlCdnidList, ArrayList<Map<String, String>> urlHostList) {
        this.urlCdnidList = urlCdnidList;
        this.urlHostList = urlHostList;
    }

    public int getUrlExpireTime() { return urlExpireTime; }
    public void setUrlExpireTime(int urlExpireTime) { this.urlExpireTime = urlExpireTime; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public long getFileDuration() { return fileDuration; }
    public void setFileDuration(long fileDuration) { this.fileDuration = fileDuration; }
    public String getPlayDefinition() { return playDefinition; }
    public void setPlayDefinition(String playDefinition) { this.playDefinition = playDefinition; }
    public String getCurrentFormat() { return currentFormat; }
    public void setCurrentFormat(String currentFormat) { this.currentFormat = currentFormat; }
    public int getCurrentFormatID() { return currentFormatID; }
    public void setCurrentFormatID(int currentFormatID) { this.currentFormatID = currentFormatID; }
    public Map<String, Integer> getFormatInfo() { return formatInfo; }
    public void setFormatInfo(Map<String, Integer> formatInfo) { this.formatInfo = formatInfo; }
    public boolean isCharge() { return charge; }
    public void setCharge(boolean charge) { this.charge = charge; }
    public boolean isNeedEncryptCache() { return needEncryptCache; }
    public void setNeedEncryptCache(boolean needEncryptCache) { this.needEncryptCache = needEncryptCache; }
    public int getStarTimeMS() { return starTimeMS; }
    public void setStarTimeMS(int starTimeMS) { this.starTimeMS = starTimeMS; }
    public int getEndTimeMS() { return endTimeMS; }
    public void setEndTimeMS(int endTimeMS) { this.endTimeMS = endTimeMS; }
    public int getClipCount() { return clipCount; }
    public void setClipCount(int clipCount) { this.clipCount = clipCount; }
    public int getClipNo() { return clipNo; }
    public void setClipNo(int clipNo) { this.clipNo = clipNo; }
    public String getFileMD5() { return fileMD5; }
    public void setFileMD5(String fileMD5) { this.fileMD5 = fileMD5; }
    public String getBase() { return base; }
    public void setBase(String base) { this.base = base; }
    public String getLinkVid() { return linkVid; }
    public void setLinkVid(String linkVid) { this.linkVid = linkVid; }
    public String getM3u8() { return m3u8; }
    public void setM3u8(String m3u8) { this.m3u8 = m3u8; }
    public long getTm() { return tm; }
    public void setTm(long tm) { this.tm = tm; }
    public int getFp2p() { return fp2p; }
    public void setFp2p(int fp2p) { this.fp2p = fp2p; }
    public int getTestid() { return testid; }
    public void setTestid(int testid) { this.testid = testid; }
    public long getPreloadSize() { return preloadSize; }
    public void setPreloadSize(long preloadSize) { this.preloadSize = preloadSize; }
    public long getPreloadDuration() { return preloadDuration; }
    public void setPreloadDuration(long preloadDuration) { this.preloadDuration = preloadDuration; }
    public long getPreloadHttpStartTimeMs() { return preloadHttpStartTimeMs; }
    public void setPreloadHttpStartTimeMs(long preloadHttpStartTimeMs) { this.preloadHttpStartTimeMs = preloadHttpStartTimeMs; }
    public String getSavePath() { return savePath; }
    public void setSavePath(String savePath) { this.savePath = savePath; }
    public boolean isOffline() { return offline; }
    public void setOffline(boolean offline) { this.offline = offline; }
    public int getExpectDelay() { return expectDelay; }
    public void setExpectDelay(int expectDelay) { this.expectDelay = expectDelay; }
    public String getNonce() { return nonce; }
    public void setNonce(String nonce) { this.nonce = nonce; }
    public String getDecKey() { return decKey; }
    public void setDecKey(String decKey) { this.decKey = decKey; }
    public String getRandoms() { return randoms; }
    public void setRandoms(String randoms) { this.randoms = randoms; }
    public List<Map<String, Object>> getDefInfoList() { return defInfoList; }
    public void setDefInfoList(List<Map<String, Object>> defInfoList) { this.defInfoList = defInfoList; }
    public List<String> getSecondaryM3u8List() { return secondaryM3u8List; }
    public void setSecondaryM3u8List(List<String> secondaryM3u8List) { this.secondaryM3u8List = secondaryM3u8List; }
    public int getBandwidthLevel() { return bandwidthLevel; }
    public void setBandwidthLevel(int bandwidthLevel) { this.bandwidthLevel = bandwidthLevel; }
    public Map<String, String> getExtInfoMap() { return extInfoMap; }
    public void setExtInfoMap(Map<String, String> extInfoMap) { this.extInfoMap = extInfoMap; }
}
