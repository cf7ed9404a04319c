/*
 * Builds a TPDownloadParamData from a PlayInfo2 by copying each field through its setter,
 * converting loosely typed values to int, long or boolean with ValueConverter. Null lists become
 * empty ones. A null or empty backup URL list, or a null format map, leaves those target fields at
 * their defaults. Other fields, such as URLs, keys and info lists, are handed over unconverted.
 */
package com.tencent.fthumbplayer.util;

import com.tencent.fthumbplayer.model.PlayInfo2;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PlayInfo2转TPDownloadParamData助手类
 */
public class DownloadParamConverter {

    /**
     * playInfo must be non-null, since its getters are called straight away. Each call returns a
     * new object.
     */
    public static TPDownloadParamData toDownloadParam(PlayInfo2 playInfo) {
        TPDownloadParamData downloadParam = new TPDownloadParamData();
        downloadParam.setDownloadFileID(playInfo.getDownloadFileId());
        // A null dlType yields 0 without calling ValueConverter.
        downloadParam.setDlType(playInfo.getDlType() == null ? 0 : ValueConverter.toInt(playInfo.getDlType()));
        downloadParam.url = playInfo.getUrl();
        List<String> bakUrls = playInfo.getBakUrlList();
        // The backup URLs are converted to a String array only when at least one is present.
        if (bakUrls != null && bakUrls.size() > 0) {
            downloadParam.setBakUrl(bakUrls.toArray(new String[bakUrls.size()]));
        }
        downloadParam.setTaskType(ValueConverter.toInt(playInfo.getTaskType()));
        downloadParam.setVid(playInfo.getVid());
        // Null ID and URL-map lists become empty lists, and both are passed as new ArrayList
        // instances, so later structural changes to PlayInfo2's lists do not reach the download
        // parameters. The maps inside are still shared.
        List<String> cdnIdList = playInfo.getUrlCdnidList() != null ? playInfo.getUrlCdnidList() : new ArrayList<>();
        List<Map<String, String>> urlMapList = playInfo.getUrlMapList() != null ? playInfo.getUrlMapList() : new ArrayList<>();
        downloadParam.setUrlCdnidList(new ArrayList<>(cdnIdList), new ArrayList<>(urlMapList));
        downloadParam.setUrlExpireTime(ValueConverter.toInt(playInfo.getUrlExpireTime()));
        downloadParam.setFileSize(ValueConverter.toLong(playInfo.getFileSize()));
        downloadParam.setFileDuration(ValueConverter.toLong(playInfo.getFileDuration()));
        downloadParam.setPlayDefinition(playInfo.getPlayDefinition());
        downloadParam.setCurrentFormat(playInfo.getCurrentFormat());
        downloadParam.setCurrentFormatID(ValueConverter.toInt(playInfo.getCurrentFormatId()));
        Map<String, Object> formatInfo = playInfo.getFormatInfo();
        if (formatInfo != null) {
            // Each format value is converted to an Integer and stored in a new HashMap; the keys
            // are kept as they are.
            Map<String, Integer> formatInfoInt = new HashMap<>();
            for (Map.Entry<String, Object> entry : formatInfo.entrySet()) {
                formatInfoInt.put(entry.getKey(), ValueConverter.toInt(entry.getValue()));
            }
            downloadParam.setFormatInfo(formatInfoInt);
        }
        downloadParam.setCharge(ValueConverter.toBoolean(playInfo.getCharge()));
        downloadParam.setNeedEncryptCache(ValueConverter.toBoolean(playInfo.getNeedEncryptCache()));
        downloadParam.setStarTimeMS(ValueConverter.toInt(playInfo.getStartTimeMs()));
        downloadParam.setEndTimeMS(ValueConverter.toInt(playInfo.getEndTimeMs()));
        downloadParam.setClipCount(ValueConverter.toInt(playInfo.getClipCount()));
        downloadParam.setClipNo(ValueConverter.toInt(playInfo.getClipNo()));
        downloadParam.setFileMD5(playInfo.getFileMd5());
        downloadParam.setBase(playInfo.getBase());
        downloadParam.setLinkVid(playInfo.getLinkVid());
        downloadParam.setM3u8(playInfo.getM3u8());
        downloadParam.setTm(ValueConverter.toLong(playInfo.getTm()));
        downloadParam.setFp2p(ValueConverter.toInt(playInfo.getFp2p()));
        // A null testId yields 0; otherwise it is boxed with Integer.valueOf before conversion.
        downloadParam.setTestid(playInfo.getTestId() != null ? ValueConverter.toInt(Integer.valueOf(playInfo.getTestId())) : 0);
        // flowId, like url above, is assigned directly as a public field rather than through a
        // setter.
        downloadParam.flowId = playInfo.getFlowId();
        downloadParam.setPreloadSize(ValueConverter.toLong(playInfo.getPreloadSize()));
        downloadParam.setPreloadDuration(ValueConverter.toLong(playInfo.getPreloadDuration()));
        downloadParam.setSavePath(playInfo.getSavePath());
        downloadParam.setOffline(ValueConverter.toBoolean(playInfo.getOffline()));
        downloadParam.setExpectDelay(ValueConverter.toInt(playInfo.getExpectDelay()));
        downloadParam.setNonce(playInfo.getNonce());
        downloadParam.setDecKey(playInfo.getDecKey());
        downloadParam.setRandoms(playInfo.getRandoms());
        downloadParam.setDefInfoList(playInfo.getDefInfoList());
        downloadParam.setSecondaryM3u8List(playInfo.getSecondaryM3u8List());
        downloadParam.setBandwidthLevel(ValueConverter.toInt(playInfo.getBandwidthLevel()));
        downloadParam.setExtInfoMap(playInfo.getExtInfoMap());
        return downloadParam;
    }
}
