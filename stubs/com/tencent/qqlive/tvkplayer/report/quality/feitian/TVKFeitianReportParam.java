// Stand-in for the TVK player's quality-report parameters: the fields of each part of a playback quality report.
package com.tencent.qqlive.tvkplayer.report.quality.feitian;

public class TVKFeitianReportParam {
    public enum PlayerStatus {
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSE,
        BUFFERING
    }

    public enum GetVinfoRequestType {
        TVKFeitianVinfoRequestOnline,
        TVKFeitianVinfoRequestOfflinePlay,
        TVKFeitianVinfoRequestDownload,
        TVKFeitianVinfoRequestDlna
    }

    public enum TVKFeitianDrmType {
        TVKFeitianDrmTypeNone,
        TVKFeitianDrmTypeCommon,
        TVKFeitianDrmTypeSelf,
        TVKFeitianDrmTypeFairPlay,
        TVKFeitianDrmTypeWidevine,
        TVKFeitianDrmTypeTaiHe,
        TVKFeitianDrmTypeHlsEnc
    }

    public enum TVKFeitianMediaType {
        TVKFeitianMediaAuto,
        TVKFeitianMediaWholeMp4,
        TVKFeitianMediaMultiMp4,
        TVKFeitianMediaHLS,
        TVKFeitianMediaHLSMulit
    }

    public static class CommonParam {
        public String abUserId;
        public String appVersion;
        public int bizId;
        public int cdnId;
        public String cdnInfo;
        public String chinaDrmLevel;
        public String device;
        public int downloadKit;
        public String downloadProxyVersion;
        public String extraInfo;
        public int fp2p;
        public int freeType;
        public String guid;
        public int hevcLevel;
        public String loginId;
        public int loginType;
        public String omgId;
        public int online;
        public String osVersion;
        public int playerType;
        public String playerVersion;
        public String protocol;
        public String protocolVersion;
        public String qimei36;
        public String resolution;
        public int seq;
        public String testId;
        public int vip;
        public String wanIp;
        public String widevineLevel;
    }

    public static class VideoParam {
        public int avsSeparate;
        public int bitrate;
        public int clipCount;
        public String definition;
        public int definitionId;
        public int downloadType;
        public float duration;
        public int effectType;
        public String flowId;
        public int multiTrack;
        public String pureVid;
        public int type;
        public String vid;
    }

    public static class DeviceParam {
        public String cid;
        public int offline;
        public int selectedSubtitles;
        public int subtitles;
    }

    public static class TimeParam {
        public boolean cached;
        public long drmType;
        public long endTime;
        public String errorCode;
        public int format;
        public int offlineQueryServiceStatus;
        public long parseTime;
        public long readTime;
        public long requestTime;
        public int requestType;
        public long saveTime;
        public long startTime;
        public long totalRequestTime;
        public long vbKeyTime;
    }

    public static class PlayParam {
        public long endTime;
        public String errorCode;
        public long startTime;
    }

    public static class UrlParam {
        public long endTime;
        public String errorCode;
        public int extraCode;
        public String extraInfo;
        public long startTime;
        public int urlIndex;
    }

    public static class FirstFrameParam {
        public long endTime;
        public String errorCode;
        public long startTime;
    }

    public static class BufferParam {
        public boolean buffering;
        public int count;
        public android.util.SparseArray<BufferEntry> entries;
        public long startTime;
        public long totalDuration;
    }

    public static class FrameStatsParam {
        public int dropRateCount;
        public float dropRateMax;
        public float dropRateTotal;
        public int frameRateCount;
        public float frameRateMin;
        public float frameRateTotal;
    }

    public static class StallParam {
        public int count;
        public long endPosition;
        public android.util.SparseArray<StallEntry> entries;
        public boolean idle;
        public int stallCount;
        public long stallDuration;
        public long stallEndTime;
        public long stallStartTime;
        public long startPosition;
        public long startTime;
    }

    public static class ErrorParam {
        public int audioJumpCount;
        public String errorCode;
        public float playDuration;
        public int reason;
        public long time;
        public int videoJumpCount;
    }

    public static class PrivateDataParam {
        public String decodeMode;
        public int fastOpen;
    }

    public static class PlayEndParam {
        public int auto;
        public int cdnId;
        public long endPosition;
        public long endTime;
        public String errorCode;
        public int format;
        public long midPosition;
        public long midTime;
        public int reason;
        public long startPosition;
        public long startTime;
        public String url;
        public int urlIndex;
    }

    public static class SubtitleParam {
        public int cdnId;
        public long endTime;
        public String errorCode;
        public long startTime;
        public String url;
        public int urlIndex;
    }

    public static class SwitchParam {
        public int auto;
        public int cdnId;
        public long endPosition;
        public long endTime;
        public String errorCode;
        public int format;
        public long startPosition;
        public long startTime;
        public String url;
        public int urlIndex;
    }

    public static class MediaCodecParam {
        public long configureEndTime;
        public long configureStartTime;
        public int mediaType;
        public long startEndTime;
        public long startStartTime;
    }

    public static class BufferEntry {
        public long endPosition;
        public long endTime;
        public String errorCode;
        public int format;
        public int lastEvent;
        public long position;
        public int reason;
        public int scene;
        public long startPosition;
        public long startTime;
        public String url;
    }

    public static class StallEntry {
        public long endPosition;
        public long endTime;
        public String errorCode;
        public int format;
        public int lastEvent;
        public long position;
        public int reason;
        public int scene;
        public long startPosition;
        public long startTime;
        public String url;
    }

    public static class EventParam {
        public int arg1;
        public int arg2;
        public String arg3;
        public String detailKey;
        public Object extra;
        public String flowId;
        public long positionMs;
        public long startPosition;
        public long timeMs;
        public com.tencent.qqlive.tvkplayer.api.TVKUserInfo userInfo;
        public com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo videoInfo;
    }
}
