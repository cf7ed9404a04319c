// Stand-in for the TVK player's download-parameter builder: the ThumbPlayer download parameters of a video's play URLs.
package com.tencent.qqlive.tvkplayer.qqliveasset.common;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

import java.util.ArrayList;
import java.util.List;

public class TVKTPDownloadParamDataBuilder {
    public static class TVKBuildDownloadParams {
        public TVKPlayerVideoInfo playerVideoInfo;
        public TVKUserInfo userInfo;
        public String definition;
        public String flowId;
        public TVKNetVideoInfo netVideoInfo;
        public long startPositionMs;
        public long skipEndPositionMs;
    }

    public static List<TPDownloadParamData> buildTPDownloadParamDataList(TVKBuildDownloadParams params) {
        List<TPDownloadParamData> list = new ArrayList<>();
        TPDownloadParamData data = new TPDownloadParamData(buildFileIdForDLProxy(params.netVideoInfo, params.definition), 0);
        data.flowId = params.flowId;
        data.setVid(params.netVideoInfo == null ? null : params.netVideoInfo.getVid());
        data.setPlayDefinition(params.definition);
        data.setStarTimeMS((int) params.startPositionMs);
        data.setEndTimeMS((int) params.skipEndPositionMs);
        if (params.netVideoInfo instanceof TVKVodVideoInfo) {
            TVKVodVideoInfo vod = (TVKVodVideoInfo) params.netVideoInfo;
            data.url = vod.getPlayUrl();
            List<String> bakUrls = new ArrayList<>();
            for (TVKVodVideoInfo.ReferUrl referUrl : vod.getUrlList()) {
                if (referUrl.getUrl() != null && !referUrl.getUrl().equals(data.url)) {
                    bakUrls.add(referUrl.getUrl());
                }
            }
            data.setBakUrl(bakUrls.toArray(new String[0]));
            data.setFileDuration(vod.getDurationSec() * 1000L);
        }
        list.add(data);
        return list;
    }

    /** The download layer's key of a video in one definition. */
    public static String buildFileIdForDLProxy(TVKNetVideoInfo netVideoInfo, String definition) {
        String vid = netVideoInfo == null ? "" : netVideoInfo.getVid();
        return vid + "." + (definition == null ? "" : definition);
    }
}
