// Stand-in for the TVK player's TVKNetVideoInfo: what the video info service says about a video (definitions, subtitles, preview).
package com.tencent.qqlive.tvkplayer.api.vinfo;

import java.util.ArrayList;
import java.util.List;

public class TVKNetVideoInfo {
    private String vid;
    private DefnInfo curDefinition;
    private final List<DefnInfo> definitionList = new ArrayList<>();
    private SubTitle curSubtitle;
    private final List<SubTitle> subTitleList = new ArrayList<>();
    private AdInfo adInfo;
    private int drm;
    private boolean preview;
    private long previewStartPositionSec;
    private long previewDurationSec;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public DefnInfo getCurDefinition() {
        return curDefinition;
    }

    public void setCurDefinition(DefnInfo curDefinition) {
        this.curDefinition = curDefinition;
    }

    public List<DefnInfo> getDefinitionList() {
        return definitionList;
    }

    public void addDefinition(DefnInfo defnInfo) {
        definitionList.add(defnInfo);
    }

    public SubTitle getCurSubtitle() {
        return curSubtitle;
    }

    public void setCurSubtitle(SubTitle curSubtitle) {
        this.curSubtitle = curSubtitle;
    }

    public List<SubTitle> getSubTitleList() {
        return subTitleList;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public int getDrm() {
        return drm;
    }

    public boolean isMatchDrmType(int drmType) {
        return drm == drmType;
    }

    public boolean isZhenCaiShiTingDefinition() {
        return false;
    }

    public boolean isPreview() {
        return preview;
    }

    public long getPreviewStartPositionSec() {
        return previewStartPositionSec;
    }

    public long getPreviewDurationSec() {
        return previewDurationSec;
    }

    public static class DefnInfo {
        private String defn;
        private String fnName;
        private int defnId;
        private boolean avsSeparate;

        public DefnInfo() {
        }

        public DefnInfo(String defn, String fnName) {
            this.defn = defn;
            this.fnName = fnName;
        }

        public String getDefn() {
            return defn;
        }

        public String getFnName() {
            return fnName;
        }

        public int getDefnId() {
            return defnId;
        }

        public boolean isAvsSeparate() {
            return avsSeparate;
        }
    }

    public static class SubTitle {
        private String lang;
        private int subtitleType;
        private final List<String> urlList = new ArrayList<>();

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public int getSubtitleType() {
            return subtitleType;
        }

        public List<String> getUrlList() {
            return urlList;
        }
    }

    public static class AdInfo {
        private final List<Object> pluginAdInfos = new ArrayList<>();

        public List<Object> getPluginAdInfos() {
            return pluginAdInfos;
        }
    }
}
