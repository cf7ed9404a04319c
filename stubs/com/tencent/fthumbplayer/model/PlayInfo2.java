// Stand-in for the ThumbPlayer Flutter plugin's play info: the download description of a file as the Dart side sends it (a map).
package com.tencent.fthumbplayer.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class PlayInfo2 {
    private final Map<String, Object> values;

    public PlayInfo2(Map<String, Object> values) {
        this.values = values == null ? new HashMap<String, Object>() : values;
    }

    public List<String> getBakUrlList() {
        return (List<String>) values.get("bakUrlList");
    }

    public Object getBandwidthLevel() {
        return values.get("bandwidthLevel");
    }

    public String getBase() {
        Object value = values.get("base");
        return value == null ? null : String.valueOf(value);
    }

    public Object getCharge() {
        return values.get("charge");
    }

    public Object getClipCount() {
        return values.get("clipCount");
    }

    public Object getClipNo() {
        return values.get("clipNo");
    }

    public String getCurrentFormat() {
        Object value = values.get("currentFormat");
        return value == null ? null : String.valueOf(value);
    }

    public Object getCurrentFormatId() {
        return values.get("currentFormatId");
    }

    public String getDecKey() {
        Object value = values.get("decKey");
        return value == null ? null : String.valueOf(value);
    }

    public List<Map<String, Object>> getDefInfoList() {
        return (List<Map<String, Object>>) values.get("defInfoList");
    }

    public Object getDlType() {
        return values.get("dlType");
    }

    public String getDownloadFileId() {
        Object value = values.get("downloadFileId");
        return value == null ? null : String.valueOf(value);
    }

    public Object getEndTimeMs() {
        return values.get("endTimeMs");
    }

    public Object getExpectDelay() {
        return values.get("expectDelay");
    }

    public Map<String, String> getExtInfoMap() {
        return (Map<String, String>) values.get("extInfoMap");
    }

    public Object getFileDuration() {
        return values.get("fileDuration");
    }

    public String getFileMd5() {
        Object value = values.get("fileMd5");
        return value == null ? null : String.valueOf(value);
    }

    public Object getFileSize() {
        return values.get("fileSize");
    }

    public String getFlowId() {
        Object value = values.get("flowId");
        return value == null ? null : String.valueOf(value);
    }

    public Map<String, Object> getFormatInfo() {
        return (Map<String, Object>) values.get("formatInfo");
    }

    public Object getFp2p() {
        return values.get("fp2p");
    }

    public String getLinkVid() {
        Object value = values.get("linkVid");
        return value == null ? null : String.valueOf(value);
    }

    public String getM3u8() {
        Object value = values.get("m3u8");
        return value == null ? null : String.valueOf(value);
    }

    public Object getNeedEncryptCache() {
        return values.get("needEncryptCache");
    }

    public String getNonce() {
        Object value = values.get("nonce");
        return value == null ? null : String.valueOf(value);
    }

    public Object getOffline() {
        return values.get("offline");
    }

    public String getPlayDefinition() {
        Object value = values.get("playDefinition");
        return value == null ? null : String.valueOf(value);
    }

    public Object getPreloadDuration() {
        return values.get("preloadDuration");
    }

    public Object getPreloadSize() {
        return values.get("preloadSize");
    }

    public String getRandoms() {
        Object value = values.get("randoms");
        return value == null ? null : String.valueOf(value);
    }

    public String getSavePath() {
        Object value = values.get("savePath");
        return value == null ? null : String.valueOf(value);
    }

    public List<String> getSecondaryM3u8List() {
        return (List<String>) values.get("secondaryM3u8List");
    }

    public Object getStartTimeMs() {
        return values.get("startTimeMs");
    }

    public Object getTaskType() {
        return values.get("taskType");
    }

    public String getTestId() {
        Object value = values.get("testId");
        return value == null ? null : String.valueOf(value);
    }

    public Object getTm() {
        return values.get("tm");
    }

    public String getUrl() {
        Object value = values.get("url");
        return value == null ? null : String.valueOf(value);
    }

    public List<String> getUrlCdnidList() {
        return (List<String>) values.get("urlCdnidList");
    }

    public Object getUrlExpireTime() {
        return values.get("urlExpireTime");
    }

    public List<Map<String, String>> getUrlMapList() {
        return (List<Map<String, String>>) values.get("urlMapList");
    }

    public String getVid() {
        Object value = values.get("vid");
        return value == null ? null : String.valueOf(value);
    }
}
