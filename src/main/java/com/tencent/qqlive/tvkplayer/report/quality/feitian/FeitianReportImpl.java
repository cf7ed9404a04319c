package com.tencent.qqlive.tvkplayer.report.quality.feitian;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.asset.ITVKAsset;
import com.tencent.qqlive.tvkplayer.api.asset.TVKOfflineVodVidAsset;
import com.tencent.qqlive.tvkplayer.api.asset.TVKOnlineVodVidAsset;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;
import com.tencent.qqlive.tvkplayer.context.LogConfig2;
import com.tencent.qqlive.tvkplayer.plugin.Plugin;
import com.tencent.qqlive.tvkplayer.plugin.PluginEvents;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.BufferEntry;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.BufferParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.CommonParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.DeviceParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.ErrorParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.EventParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.FirstFrameParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.FrameStatsParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.GetVinfoRequestType;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.MediaCodecParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.PlayEndParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.PlayParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.PlayerStatus;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.PrivateDataParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.StallEntry;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.StallParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.SubtitleParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.SwitchParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.TVKFeitianDrmType;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.TVKFeitianMediaType;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.TimeParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.UrlParam;
import com.tencent.qqlive.tvkplayer.report.quality.feitian.TVKFeitianReportParam.VideoParam;
import com.tencent.qqlive.tvkplayer.report.sender.ReportSender;
import com.tencent.qqlive.tvkplayer.report.utils.ReportHelper;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.log.LogImpl;
import com.tencent.qqlive.tvkplayer.tools.log.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.ByteUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.DeviceUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.ErrorCodes;
import com.tencent.qqlive.tvkplayer.tools.utils.NetworkUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.PlayerStats;
import com.tencent.qqlive.tvkplayer.tools.utils.ReportCache;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskRunner;
import com.tencent.qqlive.tvkplayer.tpplayer.tools.DrmAttributeUtils;
import com.tencent.thumbplayer.api.TPDrmAttribute;
import com.tencent.thumbplayer.api.TPPlayerDetailInfo;
import com.tencent.thumbplayer.api.TPPlayerMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeitianReportImpl implements Plugin {

    private static boolean          initialized;
    // true until the reports cached on disk have been sent once
    private static boolean          reportEnabled                      = true;
    private static ReportCache      sReportCache;
    // player event code -> internal report command
    private static Map<Integer, Integer>                           cmdCodeMap         = new HashMap<>();
    private static Map<Integer, GetVinfoRequestType>               vinfoRequestTypeMap = new HashMap<>();
    private static Map<Integer, TVKFeitianDrmType>                 drmTypeMap         = new HashMap<>();
    private static Map<Integer, TVKFeitianMediaType>               mediaTypeMap       = new HashMap<>();
    private TVKPlayerVideoInfo             videoInfo;
    private TVKVodVideoInfo                vodVideoInfo;
    private final  Logger2 log                = new LogImpl(null, "TVKFeiTianReportImpl");
    private Map<Integer, EventHandler>             handlers                   = new HashMap<>();
    private long                                   lastPlayTime               = 0L;
    private CommonParam  commonParam      = new CommonParam();
    private VideoParam   videoParam       = new VideoParam();
    private DeviceParam  deviceParam      = new DeviceParam();
    private TimeParam    vinfoParam       = new TimeParam();
    private TimeParam    loadTimeParam    = new TimeParam();
    private PlayParam    playParam        = new PlayParam();
    private UrlParam     urlParam         = new UrlParam();
    private FirstFrameParam firstFrameParam = new FirstFrameParam();
    private BufferParam      bufferParam      = new BufferParam();
    private FrameStatsParam  frameStatsParam  = new FrameStatsParam();
    private StallParam       stallParam       = new StallParam();
    private ErrorParam       errorParam       = new ErrorParam();
    private PrivateDataParam privateDataParam = new PrivateDataParam();
    private PlayEndParam     playEndParam     = new PlayEndParam();
    private SubtitleParam    subtitleParam    = new SubtitleParam();
    private SwitchParam      switchParam      = new SwitchParam();
    private MediaCodecParam  videoMediaCodecParam  = new MediaCodecParam();
    private MediaCodecParam  audioMediaCodecParam  = new MediaCodecParam();
    private int     urlIndex     = -1;
    private int     cdnId        = -1;
    private String  playUrl      = null;
    private boolean urlChanged   = false;
    private boolean vinfoReported = false;
    private boolean playEndFlag = false;
    private boolean muteFlag    = false;
    // when set, play time is counted even while muted
    private boolean countMutedPlayTime = false;
    private boolean firstFrameState = false;
    private boolean subtitleState = false;
    private boolean      switchState = false;
    private boolean      videoCodecState = false;
    private boolean      audioCodecState = false;
    private boolean      switchFlag = false;
    private boolean      released = false;
    private int          seqCounter = 0;
    private PlayerStatus playerStatus = PlayerStatus.PREPARING;

    private ArrayList<Properties> pendingEvents = null;
    private boolean               cacheSaved   = false;
    private boolean               buffering    = false;
    private boolean               reportStarted = false;
    private int                   playSpeedType = 0;
    private float                 playSpeed    = 1.0F;
    private int                   playMode     = 0;
    private int                   sceneType    = 0;
    private ArrayList<Reporter>   reporters    = new ArrayList<>();
    private Context      context;
    private final PlayerStats     playerStats;

    static {
        cmdCodeMap.put(10005, 4104);
        cmdCodeMap.put(10201, 4097);
        cmdCodeMap.put(10203, 15097);
        cmdCodeMap.put(10101, 5098);
        cmdCodeMap.put(10100, 5097);
        cmdCodeMap.put(10102, 5147);
        cmdCodeMap.put(10103, 14100);
        cmdCodeMap.put(10104, 14098);
        cmdCodeMap.put(10107, 5196);
        cmdCodeMap.put(10108, 5196);
        cmdCodeMap.put(10109, 5176);
        cmdCodeMap.put(10110, 5177);
        cmdCodeMap.put(14000, 14101);
        cmdCodeMap.put(10111, 5166);
        cmdCodeMap.put(10112, 5167);
        cmdCodeMap.put(10200, 5116);
        cmdCodeMap.put(10202, 15096);
        cmdCodeMap.put(10300, 5106);
        cmdCodeMap.put(10302, 5108);
        cmdCodeMap.put(10400, 5126);
        cmdCodeMap.put(10401, 5127);
        cmdCodeMap.put(10500, 5137);
        cmdCodeMap.put(10501, 5138);
        cmdCodeMap.put(10502, 5139);
        cmdCodeMap.put(10503, 5140);
        cmdCodeMap.put(10700, 5156);
        cmdCodeMap.put(10800, 5186);
        cmdCodeMap.put(10802, 5187);
        cmdCodeMap.put(10900, 14106);
        cmdCodeMap.put(10901, 14107);
        cmdCodeMap.put(10016, 14116);
        cmdCodeMap.put(16550, 14117);
        cmdCodeMap.put(15300, 14196);
        cmdCodeMap.put(15302, 14197);
        cmdCodeMap.put(15501, 14296);
        cmdCodeMap.put(15502, 14297);
        cmdCodeMap.put(15504, 14298);
        cmdCodeMap.put(15503, 14299);
        cmdCodeMap.put(16200, 14396);
        cmdCodeMap.put(16201, 14397);
        cmdCodeMap.put(16500, 14496);
        cmdCodeMap.put(16501, 14597);
        cmdCodeMap.put(16700, 14696);
        cmdCodeMap.put(16701, 14697);
        cmdCodeMap.put(15800, 14796);
        cmdCodeMap.put(15802, 14797);
        cmdCodeMap.put(15803, 14799);
        cmdCodeMap.put(15505, 4101);
        cmdCodeMap.put(16000, 4102);
        cmdCodeMap.put(13004, 4103);
        cmdCodeMap.put(15506, 14896);
        cmdCodeMap.put(16800, 14996);
        cmdCodeMap.put(16900, 5206);
        cmdCodeMap.put(16901, 5207);
        cmdCodeMap.put(10803, 15098);
        vinfoRequestTypeMap.put(0, GetVinfoRequestType.TVKFeitianVinfoRequestOnline);
        vinfoRequestTypeMap.put(2, GetVinfoRequestType.TVKFeitianVinfoRequestOfflinePlay);
        vinfoRequestTypeMap.put(1, GetVinfoRequestType.TVKFeitianVinfoRequestDownload);
        vinfoRequestTypeMap.put(3, GetVinfoRequestType.TVKFeitianVinfoRequestDlna);
        drmTypeMap.put(0, TVKFeitianDrmType.TVKFeitianDrmTypeNone);
        drmTypeMap.put(6, TVKFeitianDrmType.TVKFeitianDrmTypeSelf);
        drmTypeMap.put(4, TVKFeitianDrmType.TVKFeitianDrmTypeFairPlay);
        drmTypeMap.put(5, TVKFeitianDrmType.TVKFeitianDrmTypeWidevine);
        drmTypeMap.put(1, TVKFeitianDrmType.TVKFeitianDrmTypeCommon);
        drmTypeMap.put(2, TVKFeitianDrmType.TVKFeitianDrmTypeTaiHe);
        drmTypeMap.put(3, TVKFeitianDrmType.TVKFeitianDrmTypeHlsEnc);
        mediaTypeMap.put(0, TVKFeitianMediaType.TVKFeitianMediaAuto);
        mediaTypeMap.put(4, TVKFeitianMediaType.TVKFeitianMediaMultiMp4);
        mediaTypeMap.put(5, TVKFeitianMediaType.TVKFeitianMediaMultiMp4);
        mediaTypeMap.put(1, TVKFeitianMediaType.TVKFeitianMediaWholeMp4);
        mediaTypeMap.put(3, TVKFeitianMediaType.TVKFeitianMediaHLS);
        mediaTypeMap.put(8, TVKFeitianMediaType.TVKFeitianMediaHLSMulit);
    }

    private void resetFrameStats() {
        frameStatsParam.dropRateCount = 0;
        frameStatsParam.dropRateTotal = 0.0f;
        frameStatsParam.dropRateMax = 0.0f;

        frameStatsParam.frameRateCount = 0;
        frameStatsParam.frameRateTotal = 0.0f;
        frameStatsParam.frameRateMin = Float.MAX_VALUE;
    }

    private void resetAllParams() {
        reportStarted = false;
        playerStats.reset();
        commonParam.seq = 0;
        commonParam.cdnId = -2;
        playSpeedType = 0;
        playMode = 0;
        buffering = false;
        countMutedPlayTime = false;
        muteFlag = false;

        resetErrorParam();
        resetPlayEndParam();
        resetBufferParam();
        resetStallParam();
        resetUrlParam();
        resetFirstFrameParam();
        resetPlayParam();
        resetVinfoParam();
        resetLoadTimeParam();
        resetSubtitleParam();
        resetSwitchParam();
        resetVideoParam();
        resetTestParam();
        resetPlayerParam();
        resetUserParam();
        resetVodParam();
        resetPrivateDataParam();
        resetVideoMediaCodecParam();
        resetAudioMediaCodecParam();

        lastPlayTime = 0L;
        resetDeviceParam();
    }

    private JSONObject buildPrivateDataJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("fastopen", String.valueOf(privateDataParam.fastOpen));
            if (TextUtils.isEmpty(privateDataParam.decodeMode)) {
                privateDataParam.decodeMode = "";
            }
            json.put("decode_mode", String.valueOf(privateDataParam.decodeMode));
            json.put("omgid", commonParam.omgId);
            json.put("offline", String.valueOf(deviceParam.offline));

            log.debug("privateDataLoading ==> " + json.toString());
        } catch (Exception e) {
            log.printException(e);
        }
        return json;
    }

    private JSONObject buildUrlJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("stime", urlParam.startTime);
            json.put("etime", urlParam.endTime);
            json.put("url", TextUtils.isEmpty(playUrl) ? "" : playUrl);
            json.put("urlindex", urlParam.urlIndex);
            json.put("", commonParam.cdnId);

            if (urlParam.urlIndex >= 0) {
                if (vodVideoInfo != null) {
                    for (int i = 0; i <= urlParam.urlIndex; i++) {
                        json.put("" + String.valueOf(i), vodVideoInfo.getUrlList().get(i).getVt());
                    }
                }
            } else {
                json.put("" + String.valueOf(0), -1);
            }
            json.put("code", TextUtils.isEmpty(urlParam.errorCode) ? "0" : urlParam.errorCode);
        } catch (Exception e) {
            log.printException(e);
        }
        return json;
    }

    private void recordDropRate(EventParam event) {
        float dropRate = event.arg2 == 0 ? 0.0f : (float) event.arg1 / event.arg2;
        ++frameStatsParam.dropRateCount;
        frameStatsParam.dropRateTotal += dropRate;
        frameStatsParam.dropRateMax = dropRate > frameStatsParam.dropRateMax ? dropRate : frameStatsParam.dropRateMax;
    }

    private void reportAdaptiveAction(EventParam event) {
        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 48);
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("adaptiveaction", ((Boolean) event.extra) ? 1 : 0);
            resultJson.put("systime", event.timeMs);
            resultJson.put("playertime", event.positionMs);
        } catch (Exception e) {
            log.printException(e);
        }
        sendEvent(props, context, resultJson, false);
    }

    private void recordFrameRate(EventParam event) {
        if (playSpeed < 1.0F) {
            return;
        }

        float frameRate = (event.arg2 == 0 ? 0.0f : (float) event.arg1 / event.arg2);
        ++frameStatsParam.frameRateCount;
        frameStatsParam.frameRateTotal += frameRate;
        frameStatsParam.frameRateMin = frameRate < frameStatsParam.frameRateMin ? frameRate : frameStatsParam.frameRateMin;
    }

    private void resetFirstFrameParam() {
        firstFrameState = false;

        firstFrameParam.startTime = 0L;
        firstFrameParam.endTime = 0L;
        firstFrameParam.errorCode = "";
    }

    private void resetPlayParam() {
        playParam.startTime = 0L;
        playParam.endTime = 0L;
        playParam.errorCode = "";
    }

    private void resetLoadTimeParam() {
        loadTimeParam.startTime = 0L;
        loadTimeParam.endTime = 0L;
    }

    private void resetVinfoParam() {
        vinfoParam.startTime = 0L;
        vinfoParam.endTime = 0L;
        vinfoParam.errorCode = "";
        vinfoParam.vbKeyTime = 0L;
        vinfoParam.drmType = 0L;
        vinfoParam.saveTime = 0L;
        vinfoParam.parseTime = 0L;
        vinfoParam.readTime = 0L;
        vinfoParam.cached = false;
        vinfoParam.format = 0;
        vinfoParam.requestType = 0;
        vinfoParam.requestTime = 0L;
        vinfoParam.totalRequestTime = 0L;
        vinfoParam.offlineQueryServiceStatus = 0;
    }

    private void resetSubtitleParam() {
        subtitleParam.startTime = 0L;
        subtitleParam.endTime = 0L;
        subtitleParam.url = "";
        subtitleParam.cdnId = 0;
        subtitleParam.urlIndex = 0;
        subtitleParam.errorCode = "";
        subtitleState = false;
    }

    private void resetSwitchParam() {
        switchParam.auto = 0;
        switchParam.format = 0;
        switchParam.startPosition = 0L;
        switchParam.endPosition = 0L;
        switchParam.startTime = 0L;
        switchParam.endTime = 0L;
        switchParam.url = "";
        switchParam.cdnId = 0;
        switchParam.urlIndex = 0;
        switchParam.errorCode = "";
        switchState = false;
    }

    private void registerHandlers() {
        handlers.put(4104, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                handlePlayerInit((PluginEvents.PlayerInitEvent) event.extra);
            }
        });

        handlers.put(4097, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                handleUpdateInfo((PluginEvents.UpdateInfoEvent) event.extra);
                fillPlayerInfo();
                reportVodInfoUpdate(context, event);
            }
        });

        handlers.put(15096, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                recordLoadStart(event);
            }
        });

        handlers.put(15097, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                recordLoadEnd(event);
            }
        });

        handlers.put(4099, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                fillVideoInfo(videoInfo);
            }
        });

        handlers.put(4102, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                updatePlayTime(event);
            }
        });

        handlers.put(4103, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                setDownloadKitFlag((Integer) event.extra);
            }
        });

        handlers.put(5097, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                recordUrlRequestStart(event);
            }
        });

        handlers.put(5098, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                updatePlayerType(event);
            }
        });

        handlers.put(5116, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                recordVinfoRequestTime(event);
            }
        });

        handlers.put(5126, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                playParam.startTime = System.currentTimeMillis();
            }
        });

        handlers.put(5127, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                reportPlayParam(context);
            }
        });

        handlers.put(5147, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                reportUrlEvent(context, event, null, false);
                playerStatus = PlayerStatus.PREPARED;
            }
        });

        handlers.put(14100, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                playerStatus = PlayerStatus.PLAYING;
            }
        });

        handlers.put(14098, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                playerStatus = PlayerStatus.PAUSE;
            }
        });

        handlers.put(5166, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                reportBufferStart(event);
            }
        });

        handlers.put(5167, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                reportPlaybackResume(event);
            }
        });

        handlers.put(5168, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                reportBufferSummary(context, event, false);
            }
        });

        handlers.put(5206, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                recordDropRate(event);
            }
        });

        handlers.put(5207, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                recordFrameRate(event);
            }
        });

        handlers.put(5176, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                onStallStart(event);
            }
        });

        handlers.put(5177, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                recordStallEnd(event, null);
            }
        });

        handlers.put(14101, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                setPlaySpeed((Float) event.extra);
            }
        });

        handlers.put(5156, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                if (playEndFlag) {
                    playEndParam.midTime = event.timeMs;
                    playEndParam.midPosition = event.positionMs / 1000L;
                }
            }
        });

        handlers.put(5186, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                if (playEndFlag) {
                    reportPlayEndInfo(context, event, null, false);
                }

                reportUrlEvent(context, event, null, false);
                reportFirstFrame(context, event, null, false);
                recordStallEnd(event, null);
                reportStallSummary(context, event, false);
                recordBufferEnd(event.timeMs, null);
                reportBufferSummary(context, event, false);

                recordPlayEndStart(event);
            }
        });

        handlers.put(5187, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                reportPlayEndInfo(context, event, null, false);
            }
        });

        handlers.put(5196, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                reportStop(event);
            }
        });

        handlers.put(14106, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                muteFlag = true;
                playMode = 2;
            }
        });

        handlers.put(14107, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                muteFlag = false;
                playMode = 2;
            }
        });

        handlers.put(14116, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                cacheReportOnce(event);
            }
        });

        handlers.put(14117, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                setProperty(event.arg1, event.extra);
            }
        });

        handlers.put(14196, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                appendDecoderType(event.extra);
            }
        });

        handlers.put(14197, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                appendPrivateData(event.extra);
            }
        });

        handlers.put(14296, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                if (event.extra instanceof String) {
                    updateUrlIndex((String) event.extra);
                }
            }
        });

        handlers.put(14297, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                updateCdnInfo(event);
                reportCdnSwitch(event, "");
            }
        });

        handlers.put(14298, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                if (event.extra instanceof PluginEvents.ProtocolEvent) {
                    commonParam.protocol = ((PluginEvents.ProtocolEvent) event.extra).protocol;
                    commonParam.protocolVersion = ((PluginEvents.ProtocolEvent) event.extra).protocolVersion;
                }
            }
        });

        handlers.put(14299, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                sceneType = (Integer) event.extra;
            }
        });

        handlers.put(14396, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                recordVideoPrepare(event.timeMs);
            }
        });

        handlers.put(14397, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                reportFirstFrame(context, event, null, false);
            }
        });

        handlers.put(14496, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                errorParam.videoJumpCount++;
            }
        });

        handlers.put(14597, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                errorParam.audioJumpCount++;
            }
        });

        handlers.put(14696, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                reportSubtitleStart(event);
            }
        });

        handlers.put(14697, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                reportSubtitleLoad(event, "");
            }
        });

        handlers.put(14796, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                switchParam.startPosition = event.positionMs / 1000L;
                switchParam.auto = 1;
            }
        });

        handlers.put(14797, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                recordAudioSwitchStart(event);
            }
        });

        handlers.put(14799, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                reportAudioSwitch(event, "");
            }
        });

        handlers.put(14896, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                commonParam.testId = ReportHelper.mergeTestId(commonParam.testId,
                        ((PluginEvents.InfoEvent) event.extra).testId);
            }
        });

        handlers.put(14996, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                handleDetailInfo((TPPlayerDetailInfo) event.extra);
            }
        });

        handlers.put(15098, new EventHandler() {
            @Override
            public void handle(EventParam event) {
                reportAdaptiveAction(event);
            }
        });
    }

    private String getSubtitleErrorCode() {
        return ErrorCodes.ErrorModule.SUBTITLE + "";
    }

    private void fillSwitchDefaults() {
        if (!TextUtils.isEmpty(switchParam.errorCode)) {
            switchParam.errorCode = ErrorCodes.ErrorModule.AUDIO_TRACK + "." + switchParam.errorCode;
        }

        if (TextUtils.isEmpty(switchParam.url) && switchParam.format == 1) {
            switchParam.url = TextUtils.isEmpty(playUrl) ? "" : playUrl;
        }
    }

    private void reportStop(EventParam event) {
        if (!reportStarted) {
            reportStarted = true;
            removeCachedReport(videoParam.flowId);
            reportPlayEnd(event, false);
        }
    }

    private void cacheReportOnce(EventParam event) {
        if (!cacheSaved) {
            flushCachedEvents(event, videoParam.flowId);
            cacheSaved = true;
        }
    }

    private void initDrmReporter() {
        if (TVKMediaPlayerConfig.PlayerConfig.enable_drm_report) {
            DrmReporter drmReporter = new DrmReporter();
            drmReporter.setCallback(new Reporter.Callback() {
                @Override
                public void onReport(int cmd, @NonNull Map<String, String> data) {
                    reportDrmInfo(cmd, data);
                }
            });
            reporters.add(drmReporter);
        }
    }

    private void reportPlaybackResume(EventParam event) {
        if (buffering) {
            updateStallTime(event);
            return;
        }
        playerStatus = PlayerStatus.PLAYING;
        recordBufferEnd(event.timeMs, "");
    }

    private void recordVinfoRequestTime(EventParam event) {
        vinfoParam.startTime = event.timeMs;
    }

    private void recordLoadEnd(EventParam event) {
        if (!(event.extra instanceof PluginEvents.UpdateInfoEvent)) {
            return;
        }

        loadTimeParam.endTime = event.timeMs;
        playerStats.setVinfoDuration(loadTimeParam.endTime - loadTimeParam.startTime);

        resetLoadTimeParam();
    }

    private void initReporters() {
        registerHandlers();

        synchronized (FeitianReportImpl.class) {
            if (sReportCache == null) {
                sReportCache = new ReportCache(context, "TVKFeiTianReportImpl");
            }
        }

        synchronized (FeitianReportImpl.class) {
            if (!initialized) {
                initialized = true;
                // send the reports cached on disk by earlier sessions
                dispatchAsync(2147483644, null);
            }
        }
        initDrmReporter();
    }

    private void resetPlayEndParam() {
        playEndParam.reason = 0;
        playEndParam.auto = 0;
        playEndParam.format = 0;
        playEndParam.startPosition = 0L;
        playEndParam.midPosition = 0L;
        playEndParam.endPosition = 0L;
        playEndParam.errorCode = "";
        playEndParam.startTime = 0L;
        playEndParam.midTime = 0L;
        playEndParam.endTime = 0L;
        playEndParam.url = "";
        playEndParam.cdnId = 0;
        playEndParam.urlIndex = 0;

        playEndFlag = false;
    }

    private void recordLoadStart(EventParam event) {
        loadTimeParam.startTime = event.timeMs;
    }

    private void onStallStart(EventParam event) {
        playMode = 1;
        if (bufferParam.buffering) {
            recordBufferEnd(event.timeMs, "");
            recordStallTime(event);
        }
        recordStallStart(event);
    }

    private void resetErrorParam() {
        errorParam.reason = 0;
        errorParam.playDuration = 0.0f;
        errorParam.errorCode = "";
        errorParam.time = 0L;
        errorParam.videoJumpCount = 0;
        errorParam.audioJumpCount = 0;
    }

    private void updateStallTime(EventParam event) {
        if (stallParam.stallStartTime == 0L) {
            stallParam.stallEndTime = 0L;
        } else if (stallParam.stallStartTime > event.timeMs) {
            stallParam.stallEndTime = stallParam.stallStartTime;
        } else if (event.timeMs - stallParam.stallStartTime
                < TVKMediaPlayerConfig.PlayerConfig.report_second_buffer_min_interval_ms) {
            log.debug("return ,coz buffer time: " + (event.timeMs - stallParam.stallStartTime)
                    + " less than "
                    + TVKMediaPlayerConfig.PlayerConfig.report_second_buffer_min_interval_ms);
            stallParam.stallEndTime = stallParam.stallStartTime;
        } else {
            stallParam.stallEndTime = event.timeMs;
            ++stallParam.stallCount;
            stallParam.stallDuration += event.timeMs - stallParam.stallStartTime;
        }
    }

    private void updateCdnInfo(EventParam event) {
        if (!(event.extra instanceof PluginEvents.CdnEvent)) {
            return;
        }

        PluginEvents.CdnEvent cdnEvent = (PluginEvents.CdnEvent) event.extra;
        log.debug("" + cdnEvent);

        commonParam.cdnInfo = cdnEvent.cdnInfo != null ? cdnEvent.cdnInfo : "";
        commonParam.extraInfo = cdnEvent.extraInfo != null ? cdnEvent.extraInfo : "";
    }

    private void recordAudioConfigureEnd(long timeSince1970Ms) {
        if (!audioCodecState) {
            log.warn("audioMediaCodecConfigureEnd state err.");
            return;
        }

        audioMediaCodecParam.configureEndTime = timeSince1970Ms;
    }

    private void resetBufferParam() {
        if (bufferParam.entries != null) {
            bufferParam.entries.clear();
            bufferParam.entries = null;
        }

        bufferParam.count = 0;
        bufferParam.totalDuration = 0L;
        bufferParam.startTime = 0L;
        bufferParam.buffering = false;
    }

    private void resetUrlParam() {
        urlParam.startTime = 0L;
        urlParam.endTime = 0L;
        urlParam.errorCode = "";
        urlParam.extraInfo = "";
        urlParam.extraCode = 0;
        urlParam.urlIndex = 0;

        vinfoReported = false;
    }

    private int startBufferRecord(EventParam event) {
        if (event == null) {
            return -1;
        }

        if (bufferParam.buffering) {
            return -1;
        }

        bufferParam.buffering = true;

        if (bufferParam.entries == null) {
            bufferParam.entries = new SparseArray<>();
            bufferParam.count = 0;
            bufferParam.totalDuration = 0L;
        }

        if (playEndFlag) {
            playEndParam.startTime = event.timeMs;
        }

        bufferParam.startTime = event.timeMs;
        if (bufferParam.count >= 20) {
            return 0;
        }

        BufferEntry entry = new BufferEntry();
        entry.startTime = event.timeMs;
        entry.scene = playSpeedType;
        entry.lastEvent = playMode;
        entry.reason = sceneType;
        entry.position = event.positionMs / 1000L;

        bufferParam.entries.put(bufferParam.entries.size(), entry);
        return 0;
    }

    private void dispatchToReporters(int cmd, EventParam event) {
        for (Reporter reporter : reporters) {
            reporter.handleEvent(cmd, event);
        }
    }

    private void recordPlayEndStart(EventParam event) {
        if (playEndFlag) {
            return;
        }

        playEndFlag = true;

        playEndParam.auto = ((PluginEvents.AutoSwitchEvent) event.extra).isAuto ? 0 : 1;
        playEndParam.startPosition = event.positionMs / 1000L;
        playEndParam.startTime = event.timeMs;
    }

    private void resetStallParam() {
        if (stallParam.entries != null) {
            stallParam.entries.clear();
            stallParam.entries = null;
        }

        stallParam.count = 0;
        stallParam.stallCount = 0;
        stallParam.stallDuration = 0L;
        stallParam.idle = true;
        stallParam.startTime = 0L;
        stallParam.startPosition = 0L;
        stallParam.stallStartTime = 0L;
        stallParam.stallEndTime = 0L;
    }

    private void reportSubtitleStart(EventParam event) {
        subtitleParam.startTime = event.timeMs;
        subtitleParam.cdnId = 0;

        if (event.extra instanceof TVKNetVideoInfo.SubTitle) {
            TVKNetVideoInfo.SubTitle subTitle = (TVKNetVideoInfo.SubTitle) event.extra;

            if (subTitle.getUrlList() != null && subTitle.getUrlList().size() > 0) {
                subtitleParam.url = subTitle.getUrlList().get(0);
            }
        }

        subtitleState = true;
    }

    private void recordAudioStartStart(long timeSince1970Ms) {
        if (!audioCodecState) {
            log.warn("audioMediaCodecStartStart state err.");
            return;
        }

        audioMediaCodecParam.startStartTime = timeSince1970Ms;
    }

    private void recordVideoConfigureEnd(long timeSince1970Ms) {
        if (!videoCodecState) {
            log.warn("videoMediaCodecConfigureEnd state err.");
            return;
        }

        videoMediaCodecParam.configureEndTime = timeSince1970Ms;
    }

    private void recordStallTime(EventParam event) {
        stallParam.stallStartTime = event.timeMs;
    }

    private void updatePlayTime(EventParam event) {
        if (muteFlag && !countMutedPlayTime) {
            return;
        }

        if (playerStatus == PlayerStatus.PAUSE) {
            return;
        }

        if (event.extra instanceof Long) {
            long playTime = (Long) event.extra;
            if (playTime != lastPlayTime) {
                errorParam.playDuration += event.arg1 / 1000.0f;
            }
            lastPlayTime = playTime;
        }
    }

    private void flushCachedEvents(EventParam event, String flowId) {
        if (TextUtils.isEmpty(flowId)) {
            return;
        }

        reportPlayEnd(event, true);
        if (pendingEvents != null && pendingEvents.size() > 0) {
            sReportCache.save(flowId, pendingEvents);
        }

        pendingEvents = null;
    }

    private void recordUrlRequestStart(EventParam event) {
        if (vinfoReported) {
            return;
        }

        urlParam.startTime = event.timeMs;
        vinfoReported = true;
    }

    private void reportAudioSwitch(EventParam event, String errorCode) {
        if (!switchState) {
            log.warn("switchAudioReport state err.");
            return;
        }

        switchParam.endPosition = event.positionMs / 1000L;
        switchParam.endTime = event.timeMs;
        switchParam.errorCode = errorCode;
        if (switchParam.format != 1 && TextUtils.isEmpty(switchParam.errorCode)) {
            videoParam.multiTrack = 1;
        } else {
            videoParam.multiTrack = 0;
        }

        fillSwitchDefaults();

        if (switchParam.format == 1) {
            switchParam.urlIndex = urlIndex;
        } else {
            switchParam.urlIndex = 0;
        }

        if (urlIndex >= 0) {
            switchParam.cdnId = cdnId;
        } else {
            switchParam.cdnId = 0;
        }

        switchState = false;

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("auto", switchParam.auto);
            resultJson.put("format", switchParam.format);
            resultJson.put("pstime", switchParam.startPosition);
            resultJson.put("petime", switchParam.endPosition);
            resultJson.put("lstime", switchParam.startTime);
            resultJson.put("letime", switchParam.endTime);
            resultJson.put("url", switchParam.url);
            resultJson.put("", switchParam.cdnId);
            resultJson.put("urlindex", switchParam.urlIndex);
            resultJson.put("code", TextUtils.isEmpty(switchParam.errorCode) ? "0" : switchParam.errorCode);
        } catch (Exception e) {
            log.printException(e);
        }
        log.debug("switchAudioReport, resultJson:" + resultJson.toString());

        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 46);
        sendEvent(props, context, resultJson, false);
        resetSwitchParam();
    }

    private void recordAudioSwitchStart(EventParam event) {
        switchParam.startTime = event.timeMs;
        if (vodVideoInfo != null && vodVideoInfo.getCurAudioTrack() != null) {
            switchParam.url = vodVideoInfo.getCurAudioTrack().getAudioPlayUrl();
            switchParam.format = 0;
        }
        switchState = true;
    }

    private String formatErrorCode(String errorCode) {
        return !TextUtils.isEmpty(errorCode) && errorCode.indexOf(".") == 3
                ? String.format("", Integer.valueOf(10), errorCode) : errorCode;
    }

    private void reportCdnSwitch(EventParam event, String errorCode) {
        if (!urlChanged) {
            return;
        }
        String stime = String.valueOf(event.timeMs);
        String etime = String.valueOf(event.timeMs);

        if (event.extra instanceof PluginEvents.CdnEvent) {
            PluginEvents.CdnEvent cdnEvent = (PluginEvents.CdnEvent) event.extra;
            errorCode = !TextUtils.isEmpty(cdnEvent.errorCode) ? cdnEvent.errorCode : errorCode;
        }

        try {
            errorCode = formatErrorCode((null != errorCode) ? errorCode.replace(";", ".") : errorCode);
        } catch (Exception e) {
            log.warn("switchCdnReport:" + e.toString());
        }

        JSONObject json = new JSONObject();
        try {
            json.put("stime", stime);
            json.put("etime", etime);
            json.put("url", playUrl);
            json.put("", cdnId);
            json.put("urlindex", urlIndex);
            json.put("", commonParam.cdnInfo);
            json.put("code", errorCode);
        } catch (Exception e) {
            log.printException(e);
        }

        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 47);
        sendEvent(props, context, json, false);
    }

    @Override
    public void setLogConfig(@NonNull LogConfig2 config) {
        log.setLogConfig(config);
    }

    private void reportDrmInfo(int cmd, @NonNull Map<String, String> data) {
        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, cmd);
        JSONObject resultJson;
        try {
            resultJson = new JSONObject(data);
        } catch (NullPointerException e) {
            log.printException(e);
            return;
        }
        sendEvent(props, context, resultJson, false);
    }

    private void updateUrlIndex(String url) {
        if (TextUtils.isEmpty(url)) {
            log.warn("updateUrlIndexAndVt, url is null ,return");
            return;
        }

        if (url.equalsIgnoreCase(playUrl)) {
            return;
        } else {
            urlChanged = true;
        }

        playUrl = url;
        urlIndex = -1;
        cdnId = -1;

        if (vodVideoInfo != null && vodVideoInfo.getUrlList() != null) {
            for (int i = 0; i < vodVideoInfo.getUrlList().size(); i++) {
                TVKVodVideoInfo.ReferUrl refurl = vodVideoInfo.getUrlList().get(i);
                if (url.equalsIgnoreCase(refurl.getUrl())) {
                    urlIndex = i;
                    cdnId = refurl.getVt();
                }
            }
        }

        if (commonParam.cdnId < 0) {
            commonParam.cdnId = cdnId;
        }
    }

    private void recordStallStart(EventParam event) {
        buffering = true;
        if (!stallParam.idle) {
            return;
        }

        stallParam.startPosition = ((PluginEvents.TimeRangeEvent) event.extra).start / 1000L;
        stallParam.endPosition = ((PluginEvents.TimeRangeEvent) event.extra).end / 1000L;
        stallParam.startTime = event.timeMs;
        stallParam.idle = false;

        if (stallParam.entries == null) {
            stallParam.entries = new SparseArray<>();
            stallParam.count = 0;
            stallParam.stallCount = 0;
            stallParam.stallDuration = 0L;
        }

        stallParam.startTime = event.timeMs;
        int count = stallParam.count;
    }

    private void recordAudioStart(long timeSince1970Ms) {
        if (audioCodecState) {
            reportAudioInit(timeSince1970Ms, false);
        }

        audioMediaCodecParam.mediaType = 1;
        audioMediaCodecParam.configureStartTime = timeSince1970Ms;
        audioCodecState = true;
    }

    private void dispatchEvent(int cmd, EventParam event) {
        if (cmd == 4104) {
            resetAllParams();
            videoInfo = ((PluginEvents.PlayerInitEvent) event.extra).videoInfo;
        }

        if (videoInfo != null && videoInfo.isVodPlay()) {
            dispatchToReporters(cmd, event);

            final EventHandler handler = handlers.get(cmd);
            if (handler != null) {
                handler.handle(event);
            }
        }
    }

    private void reportCachedCmds(String cmd) {
        ArrayList<?> result;

        try {
            result = (ArrayList<?>) sReportCache.loadAll();
        } catch (Exception e) {
            log.printException(e);
            return;
        }

        if (result != null) {
            for (int i = 0; i < result.size(); ++i) {
                ArrayList<?> lst = (ArrayList<?>) result.get(i);
                if (lst != null) {
                    for (int j = 0; j < lst.size(); ++j) {
                        Properties props = (Properties) lst.get(j);
                        if (props == null) {
                            continue;
                        }
                        String jsonText;

                        try {
                            jsonText = (String) props.remove("data");
                            props.put("data", new JSONObject(jsonText));
                            jsonText = (String) props.remove("");
                            if (!TextUtils.isEmpty(jsonText)) {
                                props.put("", new JSONObject(jsonText));
                            }
                        } catch (JSONException e) {
                            log.printException(e);
                            continue;
                        }
                        sendReport(cmd, new TVKProperties(props));
                    }
                }
            }
        }
    }

    private void updatePlayerType(EventParam event) {
        if (!(event.extra instanceof PluginEvents.PlayerTypeEvent)) {
            return;
        }
        PluginEvents.PlayerTypeEvent playerTypeEvent = (PluginEvents.PlayerTypeEvent) event.extra;
        if (playerTypeEvent.playerType == 1) {
            commonParam.playerType = 0;
            playerStats.setDecoderType(1);
        } else if (playerTypeEvent.playerType == 2) {
            commonParam.playerType = 1;
        }
    }

    private void reportBufferStart(EventParam event) {
        if (buffering) {
            recordStallTime(event);
            return;
        }

        if (startBufferRecord(event) < 0) {
            return;
        }

        playerStatus = PlayerStatus.BUFFERING;
    }

    private void appendPrivateData(Object code) {
        if (!TextUtils.isEmpty(privateDataParam.decodeMode)) {
            privateDataParam.decodeMode += ".";
        }

        privateDataParam.decodeMode += (Integer) code;
    }

    private void recordVideoStartStart(long timeSince1970Ms) {
        if (!videoCodecState) {
            log.warn("videoMediaCodecStartStart state err.");
            return;
        }

        videoMediaCodecParam.startStartTime = timeSince1970Ms;
    }

    private void recordVideoStart(long timeSince1970Ms) {
        if (videoCodecState) {
            reportVideoInit(timeSince1970Ms, false);
        }

        videoMediaCodecParam.mediaType = 0;
        videoMediaCodecParam.configureStartTime = timeSince1970Ms;
        videoCodecState = true;
    }

    private void recordVideoPrepare(long timeSince1970Ms) {
        firstFrameParam.startTime = timeSince1970Ms;
        firstFrameState = true;
    }

    private void recordStallEnd(EventParam event, String errorCode) {
        buffering = false;

        if (stallParam.entries == null || stallParam.idle) {
            return;
        }

        errorCode = !TextUtils.isEmpty(errorCode) ? formatErrorCode(errorCode) : errorCode;
        stallParam.idle = true;
        if (stallParam.stallEndTime == 0L) {
            updateStallTime(event);
        }

        ++stallParam.count;
        if (stallParam.count > 20) {
            stallParam.startTime = 0L;
            stallParam.startPosition = 0L;
            stallParam.stallStartTime = 0L;
            stallParam.stallEndTime = 0L;
            return;
        }

        StallEntry entry = new StallEntry();
        entry.format = videoParam.definitionId;
        entry.errorCode = TextUtils.isEmpty(errorCode) ? "0" : errorCode;
        entry.startPosition = stallParam.startPosition;
        entry.endPosition = stallParam.endPosition;
        entry.startTime = stallParam.stallStartTime;
        entry.endTime = stallParam.stallEndTime;
        if (stallParam.stallStartTime == 0L) {
            entry.endTime = 0L;
        }

        stallParam.entries.put(stallParam.entries.size(), entry);
        stallParam.startTime = 0L;
        stallParam.startPosition = 0L;
        stallParam.stallStartTime = 0L;
        stallParam.stallEndTime = 0L;
    }

    private void reportFirstFrame(Context context, EventParam event, String errorCode,
            boolean usePending) {
        if (!firstFrameState) {
            log.warn("video first frame state err.");
            return;
        }

        firstFrameParam.endTime = event.timeMs;
        firstFrameParam.errorCode = errorCode;

        firstFrameParam.errorCode = !TextUtils.isEmpty(firstFrameParam.errorCode) ?
                formatErrorCode(firstFrameParam.errorCode) : "0";
        firstFrameState = false;

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("stime", firstFrameParam.startTime);
            resultJson.put("etime", firstFrameParam.endTime);
            resultJson.put("code",
                    !TextUtils.isEmpty(firstFrameParam.errorCode) ? firstFrameParam.errorCode : "0");
        } catch (Exception e) {
            log.printException(e);
        }

        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 32);
        sendEvent(props, context, resultJson, usePending);

        if (!usePending) {
            resetFirstFrameParam();
        }
    }

    private void reportAudioInit(long timeSince1970Ms, boolean usePending) {
        if (!audioCodecState) {
            log.warn("audioMediaCodecInitReport state err.");
            return;
        }

        audioMediaCodecParam.startEndTime = timeSince1970Ms;
        audioCodecState = false;

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("cstime", audioMediaCodecParam.configureStartTime);
            resultJson.put("cetime", audioMediaCodecParam.configureEndTime);
            resultJson.put("sstime", audioMediaCodecParam.startStartTime);
            resultJson.put("setime", audioMediaCodecParam.startEndTime);
            resultJson.put("mtype", audioMediaCodecParam.mediaType);
        } catch (Exception e) {
            log.printException(e);
        }

        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 34);
        sendEvent(props, context, resultJson, usePending);

        if (!usePending) {
            resetAudioMediaCodecParam();
        }
    }

    private void checkPlayFinish(long timeSince1970Ms, boolean usePending) {
        if (videoCodecState && timeSince1970Ms - videoMediaCodecParam.configureStartTime >= 2000L) {
            log.debug("playVideoFinish , cancel mediacodec init and report");

            reportVideoInit(0L, usePending);
        }

        if (audioCodecState && timeSince1970Ms - audioMediaCodecParam.configureStartTime >= 2000L) {
            log.debug("playVideoFinish , cancel mediacodec init and report");

            reportAudioInit(0L, usePending);
        }
    }

    private void dispatchAsync(final int cmd, final EventParam event) {
        if (released) {
            return;
        }

        TaskRunner.getInstance().getReportExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (cmd == 2147483644 && reportEnabled) {
                    final String url_string = !TVKBaseInfo.isApp()
                            ? "boss_cmd_player_quality_feitian_sdk" : "boss_cmd_player_quality_feitian";

                    reportCachedCmds(url_string);
                    reportEnabled = false;
                    return;
                }
                dispatchEvent(cmd, event);
            }
        });
    }

    private void reportPlayEndInfo(Context context, EventParam event, String errorCode,
            boolean usePending) {
        if (!playEndFlag) {
            return;
        }

        playEndParam.endTime = event.timeMs;
        playEndParam.endPosition = event.positionMs / 1000L;
        playEndParam.errorCode = errorCode;
        playEndParam.errorCode = !TextUtils.isEmpty(playEndParam.errorCode) ?
                formatErrorCode(playEndParam.errorCode) : playEndParam.errorCode;

        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 45);

        if (vodVideoInfo != null && vodVideoInfo.getCurDefinition() != null) {
            playEndParam.format = vodVideoInfo.getCurDefinition().getDefnId();
        } else {
            playEndParam.format = videoParam.definitionId;
        }

        if (urlIndex >= 0) {
            playEndParam.cdnId = cdnId;
            playEndParam.urlIndex = urlIndex;
        } else {
            playEndParam.cdnId = -1;
            playEndParam.urlIndex = -1;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("reason", playEndParam.reason);
            json.put("auto", playEndParam.auto);
            json.put("format", playEndParam.format);
            json.put("pstime", playEndParam.startPosition);
            json.put("pmtime", playEndParam.midPosition);
            json.put("petime", playEndParam.endPosition);
            json.put("lstime", playEndParam.startTime);
            json.put("lmtime", playEndParam.midTime);
            json.put("letime", playEndParam.endTime);
            json.put("url", !TextUtils.isEmpty(playUrl) ? playUrl : "");
            json.put("", playEndParam.cdnId);
            json.put("urlindex", playEndParam.urlIndex);
            json.put("code", "0");
        } catch (Exception e) {
            log.printException(e);
        }

        sendEvent(props, context, json, usePending);
        if (!usePending) {
            resetPlayEndParam();
        }
    }

    private void removeCachedReport(String flowId) {
        if (TextUtils.isEmpty(flowId)) {
            return;
        }

        try {
            sReportCache.remove(flowId);
        } catch (Exception e) {
            log.printException(e);
        }
    }

    private void reportUrlEvent(Context context, EventParam event, String errorCode,
            boolean usePending) {
        if (!vinfoReported) {
            return;
        }

        urlParam.endTime = event.timeMs;
        urlParam.errorCode = errorCode;
        urlParam.errorCode = TextUtils.isEmpty(urlParam.errorCode) ? urlParam.errorCode : formatErrorCode(urlParam.errorCode);
        if (urlIndex >= 0) {
            urlParam.urlIndex = urlIndex;
            commonParam.cdnId = cdnId;
        } else {
            urlParam.urlIndex = 0;
            if (vodVideoInfo != null && vodVideoInfo.getUrlList() != null) {
                commonParam.cdnId = vodVideoInfo.getUrlList().get(0).getVt();
            }
        }

        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 30);
        sendEvent(props, context, buildUrlJson(), usePending);

        playerStats.setLoadDuration(urlParam.endTime - urlParam.startTime);
        if (!usePending) {
            resetUrlParam();
        }
    }

    private void reportSubtitleLoad(EventParam event, String errorCode) {
        if (!subtitleState) {
            log.warn("loadSubtitleReport state err.");
            return;
        }

        subtitleParam.endTime = event.timeMs;
        if (event.extra != null && event.extra instanceof PluginEvents.SubtitleEvent) {
            subtitleParam.errorCode = ((PluginEvents.SubtitleEvent) event.extra).errorCode;
        } else {
            subtitleParam.errorCode = errorCode;
        }

        subtitleParam.urlIndex = 1;
        subtitleState = false;

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("stime", subtitleParam.startTime);
            resultJson.put("etime", subtitleParam.endTime);
            resultJson.put("url", subtitleParam.url);
            resultJson.put("", subtitleParam.cdnId);
            resultJson.put("urlindex", subtitleParam.urlIndex);
            resultJson.put("code", TextUtils.isEmpty(subtitleParam.errorCode) ? "0" : subtitleParam.errorCode);
        } catch (Exception e) {
            log.printException(e);
        }

        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 33);
        sendEvent(props, context, resultJson, false);
        resetSubtitleParam();
    }

    @Nullable
    private String parseVuserId(String cookie) {
        String result = "";
        try {
            if (cookie != null) {
                final String[] strArr = cookie.split(";");

                for (int i = 0; i < strArr.length; i++) {
                    String[] arrayOfString2 = strArr[i].split("=");
                    if ((arrayOfString2.length < 2)
                            || (!arrayOfString2[0].equalsIgnoreCase("vuserid"))) {
                        continue;
                    } else {
                        result = arrayOfString2[1];
                    }
                }
            }
        } catch (Exception e) {
            log.printException(e);
        }
        return result;
    }

    private void reportStallSummary(Context context, EventParam event, boolean usePending) {
        if (stallParam.count == 0 || stallParam.entries == null) {
            return;
        }

        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 40);

        JSONObject json = new JSONObject();
        try {
            json.put("tcount", String.valueOf(stallParam.count));
            json.put("tbcount", String.valueOf(stallParam.stallCount));
            json.put("tbduration", String.valueOf(stallParam.stallDuration));
            JSONArray arr = new JSONArray();

            for (int i = 0; i < stallParam.entries.size(); i++) {
                JSONObject j = new JSONObject();
                StallEntry entry = stallParam.entries.get(i);
                if (entry == null) {
                    continue;
                }
                j.put("format", entry.format);
                j.put("pstime", entry.startPosition);
                j.put("petime", entry.endPosition);
                j.put("lstime", entry.startTime);
                j.put("letime", entry.endTime);
                j.put("code", TextUtils.isEmpty(entry.errorCode) ? "0" : entry.errorCode);
                arr.put(j);
            }
            json.put("val", arr);
        } catch (Exception e) {
            log.printException(e);
        }
        sendEvent(props, context, json, usePending);
        if (!usePending) {
            resetStallParam();
        }
    }

    private void setPlaySpeed(float speed) {
        playSpeed = speed;
        if (Math.abs(playSpeed - 1.0F) > 0.0001F) {
            playSpeedType = 2;
        }
    }

    private void setProperty(int key, Object val) {
        switch (key) {
            case 2:
                if (val != null && val instanceof Integer) {
                    int iVal = (Integer) val;
                    if (iVal == 1) {
                        playSpeedType = 1;
                    } else if (iVal == 2 || iVal == 3) {
                        playMode = 3;
                    }
                }
                break;
            case 10:
                if (val != null && val instanceof Boolean) {
                    countMutedPlayTime = (Boolean) val;
                }
                break;
        }
    }

    private void reportErrorEvent(Context context, EventParam event, boolean usePending) {
        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 50);

        if (usePending) {
            errorParam.reason = 2;
        } else {
            errorParam.reason = 1;
        }

        PluginEvents.ErrorEvent errorEvent = null;

        if (event.extra != null && event.extra instanceof PluginEvents.ErrorEvent) {
            errorEvent = ((PluginEvents.ErrorEvent) event.extra);
            errorParam.errorCode = errorEvent.getErrorInfo().getFullErrorCode();
            errorParam.errorCode = TextUtils.isEmpty(errorParam.errorCode) ? errorParam.errorCode : formatErrorCode(
                    errorParam.errorCode);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("reason", errorParam.reason);
            json.put("etime", System.currentTimeMillis());
            json.put("playduration", String.valueOf(errorParam.playDuration));
            json.put("code",
                    TextUtils.isEmpty(errorParam.errorCode) ? "0" : errorParam.errorCode);
            json.put("videojump", String.valueOf(errorParam.videoJumpCount));
            json.put("audiojump", String.valueOf(errorParam.audioJumpCount));

            if (errorEvent != null) {
                json.put("host", errorEvent.getErrorInfo().getExtraInfo("host"));
                json.put("netstate", errorEvent.getErrorInfo().getExtraInfo("netstate"));
                json.put("ipstack", errorEvent.getErrorInfo().getExtraInfo("ipstack"));
                json.put("newnettype", errorEvent.getErrorInfo().getExtraInfo("newnettype"));
            }
        } catch (Exception e) {
            log.printException(e);
        }

        if (usePending) {
            props.put("", buildPrivateDataJson().toString());
        } else {
            props.put("", buildPrivateDataJson());
        }

        sendEvent(props, context, json, usePending);
        fillErrorParam(errorEvent);

        if (!usePending) {
            resetErrorParam();
        }
    }

    private void appendDecoderType(Object code) {
        if (!TextUtils.isEmpty(privateDataParam.decodeMode)) {
            privateDataParam.decodeMode += ".";
        }
        int type = (Integer) code;
        privateDataParam.decodeMode += type;
        if (type == 101) {
            playerStats.setDecoderType(2);
        } else if (type == 2) {
            playerStats.setDecoderType(2);
        }
    }

    private void handleDetailInfo(TPPlayerDetailInfo detailInfo) {
        switch (detailInfo.type) {
            case 11:
                recordVideoStart(detailInfo.timeSince1970Ms);
                break;
            case 12:
                recordVideoConfigureEnd(detailInfo.timeSince1970Ms);
                break;
            case 13:
                recordVideoStartStart(detailInfo.timeSince1970Ms);
                break;
            case 14:
                reportVideoInit(detailInfo.timeSince1970Ms, false);
                break;
            case 15:
                recordAudioStart(detailInfo.timeSince1970Ms);
                break;
            case 16:
                recordAudioConfigureEnd(detailInfo.timeSince1970Ms);
                break;
            case 17:
                recordAudioStartStart(detailInfo.timeSince1970Ms);
                break;
            case 18:
                reportAudioInit(detailInfo.timeSince1970Ms, false);
                break;
            default:
                break;
        }
    }

    private void fillUserInfo(TVKUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        fillLoginParam(userInfo);
        commonParam.vip = getVipLevel(userInfo);
        commonParam.freeType = ReportHelper.getFreeType();
    }

    private void fillVideoInfo(TVKPlayerVideoInfo videoInfo) {
        if (TextUtils.isEmpty(commonParam.device)) {
            commonParam.device = DeviceUtils.getDeviceModel();
        }

        if (TextUtils.isEmpty(commonParam.osVersion)) {
            commonParam.osVersion = String.format("android %s", DeviceUtils.getOsVersion());
        }

        if (TextUtils.isEmpty(commonParam.resolution)) {
            commonParam.resolution = DeviceUtils.getScreenWidth(context) + "*" + DeviceUtils.getScreenHeight(context);
        }

        if (TextUtils.isEmpty(commonParam.guid)) {
            commonParam.guid = TVKCommParams.getStaGuid();
        }

        if (TextUtils.isEmpty(commonParam.omgId)) {
            commonParam.omgId = ReportHelper.getOmgId(videoInfo);
        }

        if (TextUtils.isEmpty(commonParam.qimei36)) {
            commonParam.qimei36 = TVKCommParams.getQimei36();
        }

        if (TextUtils.isEmpty(commonParam.abUserId)) {
            commonParam.abUserId = TVKCommParams.getAbUserId();
        }

        if (TextUtils.isEmpty(commonParam.widevineLevel)) {
            commonParam.widevineLevel = getDrmLevel(4);
        }

        if (TextUtils.isEmpty(commonParam.chinaDrmLevel)) {
            commonParam.chinaDrmLevel = getDrmLevel(5);
        }

        commonParam.hevcLevel = getHevcLevel();
    }

    private void reportDropRate(Context context, boolean usePending) {
        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 37);

        JSONObject result = new JSONObject();
        try {
            result.put("dropratetcount", frameStatsParam.dropRateCount);
            result.put("droprateavg",
                    frameStatsParam.dropRateCount == 0 ? 0.0 : frameStatsParam.dropRateTotal / frameStatsParam.dropRateCount);
            result.put("dropratemax", frameStatsParam.dropRateMax);
            result.put("frameratetcount", frameStatsParam.frameRateCount);
            result.put("framerateavg",
                    frameStatsParam.frameRateCount != 0 ? frameStatsParam.frameRateTotal / frameStatsParam.frameRateCount : 0.0);
            result.put("frameratemin", frameStatsParam.frameRateMin);
        } catch (Exception e) {
            log.printException(e);
        }
        sendEvent(props, context, result, usePending);

        if (!usePending) {
            resetFrameStats();
        }
    }

    private void reportVideoInit(long timeSince1970Ms, boolean usePending) {
        if (!videoCodecState) {
            log.warn("videoMediaCodecInitReport state err.");
            return;
        }

        if (videoMediaCodecParam.configureStartTime == 0L) {
            log.warn("videoMediaCodecInitReport invalid data.");
            return;
        }

        videoMediaCodecParam.startEndTime = timeSince1970Ms;
        videoCodecState = false;

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("cstime", videoMediaCodecParam.configureStartTime);
            resultJson.put("cetime", videoMediaCodecParam.configureEndTime);
            resultJson.put("sstime", videoMediaCodecParam.startStartTime);
            resultJson.put("setime", videoMediaCodecParam.startEndTime);
            resultJson.put("mtype", videoMediaCodecParam.mediaType);
        } catch (Exception e) {
            log.printException(e);
        }

        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 34);
        sendEvent(props, context, resultJson, usePending);

        if (!usePending) {
            resetVideoMediaCodecParam();
        }
    }

    private void setDownloadKitFlag(int flag) {
        commonParam.downloadKit = flag > 0 ? 1 : 0;
    }

    private int getVipLevel(TVKUserInfo userInfo) {
        switch (userInfo.getVipType()) {
            case VIP:
                return 1;
            case VVIP:
                return 2;
            default:
                return 0;
        }
    }

    private void reportPlayEnd(EventParam event, boolean usePending) {
        String errorCode = null;
        if (event.extra instanceof PluginEvents.ErrorEvent) {
            errorCode = ((PluginEvents.ErrorEvent) event.extra).getErrorInfo().getFullErrorCode();
        }

        reportUrlEvent(context, event, errorCode, usePending);
        reportFirstFrame(context, event, errorCode, usePending);
        long timeSince1970Ms = event.timeMs;
        if (playerStatus != PlayerStatus.PREPARING && playerStatus != PlayerStatus.PREPARED
                && subtitleState &&
                timeSince1970Ms - subtitleParam.startTime >= 3000L) {
            log.debug("playVideoFinish , cancel load subtitle and report");
            reportSubtitleLoad(event, getSubtitleErrorCode());
        }
        checkPlayFinish(timeSince1970Ms, usePending);
        recordStallEnd(event, errorCode);
        reportStallSummary(context, event, usePending);
        recordBufferEnd(timeSince1970Ms, errorCode);
        reportBufferSummary(context, event, usePending);
        reportPlayEndInfo(context, event, errorCode, usePending);
        reportDropRate(context, usePending);
        reportErrorEvent(context, event, usePending);
    }

    public void release() {
        released = true;
    }

    private void fillCommonProperties(TVKProperties props, int cmd) {
        props.put("seq", commonParam.seq++);
        props.put("step", cmd);

        props.put("loginid", commonParam.loginId);
        props.put("logintype", commonParam.loginType);

        props.put("guid", commonParam.guid);
        props.put("", commonParam.qimei36);
        props.put("abuserid", commonParam.abUserId);
        props.put("", commonParam.wanIp);
        props.put("", commonParam.extraInfo);
        props.put("", commonParam.cdnInfo);
        props.put("vip", commonParam.vip);
        props.put("downloadkit", commonParam.downloadKit);
        props.put("online", commonParam.online);
        props.put("", commonParam.fp2p);
        props.put("freetype", commonParam.freeType);

        props.put("network", getNetworkType());
        props.put("device", commonParam.device);
        props.put("resolution", commonParam.resolution);
        props.put("osver", commonParam.osVersion);
        props.put("testid", commonParam.testId);
        props.put("", commonParam.downloadProxyVersion);
        props.put("appver", commonParam.appVersion);
        props.put("playerver", commonParam.playerVersion);
        props.put("playertype", commonParam.playerType);
        props.put("cdnid", commonParam.cdnId);
        props.put("proto", commonParam.protocol);
        props.put("protover", commonParam.protocolVersion);
        props.put("bizid", commonParam.bizId);

        String version;
        try {
            version = TPPlayerMgr.getLibVersion("TPCore");
        } catch (IllegalStateException | IllegalArgumentException e) {
            log.info(e.toString());
            version = "";
        }

        props.put("tpcorever", version);
        props.put("flowid", videoParam.flowId);
        props.put("platform", TVKBaseInfo.getPlatform());
        props.put("dltype", videoParam.downloadType);
        props.put("", videoParam.vid);
        props.put("purevid", videoParam.pureVid);
        props.put("", videoParam.definitionId);
        props.put("defn", videoParam.definition);
        props.put("rate", videoParam.bitrate);
        props.put("clip", videoParam.clipCount);
        props.put("type", videoParam.type);
        props.put("duration", String.valueOf(videoParam.duration));
        props.put("effecttype", String.valueOf(videoParam.effectType));
        props.put("multitrack", videoParam.multiTrack);
        props.put("isavsseparate", String.valueOf(videoParam.avsSeparate));
        props.put("", commonParam.hevcLevel);
        props.put("widevinelevel", commonParam.widevineLevel);
        props.put("chinadrmlevel", commonParam.chinaDrmLevel);
        props.put("", DeviceUtils.getDeviceId());
        props.put("", deviceParam.cid);
        props.put("subtitles", deviceParam.subtitles);
        props.put("selsubtitles", deviceParam.selectedSubtitles);
    }

    private void sendReport(String cmd, TVKProperties props) {
        try {
            ReportSender.send(cmd, props.getProperties());
        } catch (Exception e) {
            log.printException(e);
        }

        try {
            log.debug("Cmd:" + cmd + ", Msg Content =>" + props.toString());
        } catch (Exception e) {
            log.printException(e);
        }
    }

    private void sendEvent(TVKProperties props, Context context, JSONObject resultJson,
            boolean usePending) {
        if (usePending) {
            props.put("data", resultJson.toString());

            if (pendingEvents == null) {
                pendingEvents = new ArrayList<>();
            }

            if (!TextUtils.isEmpty(videoParam.flowId)) {
                pendingEvents.add(props.getProperties());
                log.debug("Write Disk Event Msg ==> (" + props.toString() + ")");
            }
            return;
        }

        props.put("data", resultJson);
        String url_string = !TVKBaseInfo.isApp()
                ? "boss_cmd_player_quality_feitian_sdk" : "boss_cmd_player_quality_feitian";
        sendReport(url_string, props);
    }

    private void handlePlayerInit(PluginEvents.PlayerInitEvent event) {
        fillUserInfo(event.userInfo);
        handleVideoInfo(event.videoInfo);
        fillVideoInfo(event.videoInfo);
        fillPlayerInfo();

        videoParam.flowId = event.flowId;
        if (event.startPosition > 0L) {
            playMode = 1;
        }

        final String timeStamp = videoInfo.getConfigMapValue("enter_detail_page_timestamp", "");
        if (!TextUtils.isEmpty(timeStamp) && ByteUtils.parseLong(timeStamp, 0L) > 0L) {
            reportEnterDetail(context, event.detailKey, ByteUtils.parseLong(timeStamp, 0L));
        }
    }

    private void reportEnterDetail(Context context, String key, long stime) {
        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 0);
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("stime", stime);
            resultJson.put("code", "0");
            resultJson.put("", key);
        } catch (Exception e) {
            log.printException(e);
        }
        sendEvent(props, context, resultJson, false);
    }

    private void reportVodInfoUpdate(Context context, EventParam event) {
        if (!(event.extra instanceof PluginEvents.UpdateInfoEvent)) {
            return;
        }

        PluginEvents.UpdateInfoEvent ev = (PluginEvents.UpdateInfoEvent) event.extra;
        if (ev.error != null) {
            vinfoParam.errorCode = ev.error.getFullErrorCode();
        }

        vinfoParam.errorCode = TextUtils.isEmpty(vinfoParam.errorCode) ? vinfoParam.errorCode : formatErrorCode(
                vinfoParam.errorCode);
        vinfoParam.endTime = event.timeMs;

        TVKProperties props = new TVKProperties();
        if (ev.videoInfo instanceof TVKVodVideoInfo) {
            TVKVodVideoInfo vinfo = (TVKVodVideoInfo) ev.videoInfo;
            fillVinfoParam(vinfo);
            props.put("", vinfo.getIpv6FailureReason());
        }
        fillCommonProperties(props, 15);

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("stime", vinfoParam.startTime);
            resultJson.put("etime", vinfoParam.endTime);
            resultJson.put("code",
                    TextUtils.isEmpty(vinfoParam.errorCode) ? "0" : vinfoParam.errorCode);
            resultJson.put("request", vinfoParam.requestType);
            resultJson.put("format", vinfoParam.format);
            resultJson.put("ttime", vinfoParam.totalRequestTime);
            resultJson.put("rtime", vinfoParam.requestTime);
            resultJson.put("iscached", vinfoParam.cached);
            resultJson.put("readtime", vinfoParam.readTime);
            resultJson.put("parsetime", vinfoParam.parseTime);
            resultJson.put("savetime", vinfoParam.saveTime);
            resultJson.put("drmtype", vinfoParam.drmType);
            resultJson.put("vbkeytime", vinfoParam.vbKeyTime);
            resultJson.put("offlinequeryservicestatus", vinfoParam.offlineQueryServiceStatus);
        } catch (Exception e) {
            log.printException(e);
        }
        sendEvent(props, context, resultJson, false);
        resetVinfoParam();
    }

    private void fillVinfoParam(TVKVodVideoInfo vinfo) {
        vinfoParam.requestType = -1;
        vinfoParam.format = -1;
        vinfoParam.drmType = -1L;

        vinfoParam.requestTime = vinfo.getRequestDurationMs();
        vinfoParam.totalRequestTime = vinfo.getTotalRequestDurationMs();
        vinfoParam.cached = vinfo.getIsDocCached();
        vinfoParam.readTime = vinfo.getReadCacheDurationMs();
        vinfoParam.parseTime = vinfo.getParseDocTimeMs();
        vinfoParam.saveTime = vinfo.getSaveDocTimeMs();
        vinfoParam.vbKeyTime = vinfo.getVbKeyRequestTimeMs();

        if (vinfoRequestTypeMap.get(vinfo.getRequestType()) != null) {
            vinfoParam.requestType = vinfoRequestTypeMap.get(vinfo.getRequestType()).ordinal();
        }

        if (mediaTypeMap.get(vinfo.getDownloadType()) != null) {
            vinfoParam.format = mediaTypeMap.get(vinfo.getDownloadType()).ordinal();
        }

        if (drmTypeMap.get(vinfo.getDrm()) != null) {
            vinfoParam.drmType = drmTypeMap.get(vinfo.getDrm()).ordinal();
        }
    }

    private void reportPlayParam(Context context) {
        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 20);

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("stime", playParam.startTime);
            resultJson.put("etime", System.currentTimeMillis());
            resultJson.put("code",
                    TextUtils.isEmpty(playParam.errorCode) ? "0" : playParam.errorCode);
        } catch (Exception e) {
            log.printException(e);
        }
        sendEvent(props, context, resultJson, false);
        resetPlayParam();
    }

    private void recordBufferEnd(long timeSince1970Ms, String errorCode) {
        if (bufferParam.entries == null) {
            return;
        }

        if (!bufferParam.buffering) {
            return;
        }

        bufferParam.buffering = false;
        errorCode = !TextUtils.isEmpty(errorCode) ? formatErrorCode(errorCode) : errorCode;

        if (timeSince1970Ms < bufferParam.startTime) {
            return;
        } else if (timeSince1970Ms - bufferParam.startTime
                < TVKMediaPlayerConfig.PlayerConfig.report_second_buffer_min_interval_ms) {
            log.debug("return ,coz buffer time: " + (timeSince1970Ms - bufferParam.startTime)
                    + " less than "
                    + TVKMediaPlayerConfig.PlayerConfig.report_second_buffer_min_interval_ms);
            return;
        }

        BufferEntry entry = bufferParam.entries.get(bufferParam.entries.size() - 1);
        if (entry == null) {
            return;
        }

        bufferParam.totalDuration += timeSince1970Ms - bufferParam.startTime;
        bufferParam.buffering = false;

        if (playEndFlag) {
            playEndParam.endTime = timeSince1970Ms;
        }

        ++bufferParam.count;
        if (bufferParam.count > 20) {
            return;
        }

        entry.endTime = timeSince1970Ms;
        entry.format = videoParam.definitionId;
        entry.url = playEndParam.url;
        entry.errorCode = (TextUtils.isEmpty(errorCode) ? "0" : errorCode);
        playerStats.addBufferDuration(timeSince1970Ms - bufferParam.startTime);
    }

    private void reportBufferSummary(Context context, EventParam event,
            boolean usePending) {
        if (bufferParam.count == 0 || bufferParam.entries == null) {
            return;
        }

        TVKProperties props = new TVKProperties();
        fillCommonProperties(props, 35);
        JSONObject json = new JSONObject();
        try {
            json.put("tcount", String.valueOf(bufferParam.count));
            json.put("tduration", String.valueOf(bufferParam.totalDuration));
            JSONArray arr = new JSONArray();

            for (int i = 0; i < bufferParam.entries.size(); i++) {
                JSONObject j = new JSONObject();
                BufferEntry entry = bufferParam.entries.get(i);
                if (entry == null) {
                    continue;
                }

                j.put("reason", entry.reason);
                j.put("format", entry.format);
                j.put("ptime", entry.position);
                j.put("stime", entry.startTime);
                j.put("etime", entry.endTime);
                j.put("scene", entry.scene);
                j.put("levent", entry.lastEvent);
                if (TextUtils.isEmpty(entry.errorCode)) {
                    j.put("url", "");
                    j.put("code", "0");
                } else {
                    j.put("url",
                            !TextUtils.isEmpty(entry.url) ? entry.url : "");
                    j.put("code", entry.errorCode);
                }
                arr.put(j);
            }
            json.put("val", arr);
        } catch (Exception e) {
            log.printException(e);
        }
        playerStats.setBufferCount(bufferParam.count);
        sendEvent(props, context, json, usePending);

        if (!usePending) {
            resetBufferParam();
        }
    }

    private void fillErrorParam(PluginEvents.ErrorEvent event) {
        playerStats.setVideoJumpCount(errorParam.videoJumpCount);
        playerStats.setAudioJumpCount(errorParam.audioJumpCount);
        if (event != null) {
            playerStats.setError(String.valueOf(event.getErrorInfo().getMainErrorCode()), "");
        }

        playerStats.report(TVKCommParams.getStaGuid());
    }

    private void handleUpdateInfo(PluginEvents.UpdateInfoEvent event) {
        try {
            if (event.videoInfo instanceof TVKVodVideoInfo) {
                vodVideoInfo = (TVKVodVideoInfo) event.videoInfo;

                final TVKVodVideoInfo vodInfo = (TVKVodVideoInfo) event.videoInfo;
                videoParam.type = vodInfo.getType();
                videoParam.duration = vodInfo.getDurationSec();
                videoParam.clipCount = vodInfo.getSectionNum();
                videoParam.downloadType = vodInfo.getDownloadType();
                vinfoParam.offlineQueryServiceStatus = vodInfo.getOfflineQueryServiceStatus();
                commonParam.fp2p = vodInfo.getFp2p() > 0 ? 1 : 0;
                commonParam.wanIp = vodInfo.getWanIP();

                videoParam.vid = TextUtils.isEmpty(vodInfo.getVid()) ? videoParam.vid : vodInfo.getVid();
                videoParam.pureVid = TextUtils.isEmpty(vodInfo.getPureVid()) ? videoParam.pureVid : vodInfo
                        .getPureVid();
                fillVideoParam(vodInfo);
                videoParam.bitrate = videoParam.bitrate > 0 ? videoParam.bitrate : vodInfo.getBitrate();
                playUrl = vodInfo.getPlayUrl();
                cdnId = vodInfo.getFirstCdnId();
                urlIndex = 0;
                urlChanged = false;
                playerStats.setTestId(vodInfo.getTestId());
                if (vodInfo.getCurDefinition() != null) {
                    playerStats.setDefinition(vodInfo.getCurDefinition().getDefnId());
                }

                playerStats.setCodecType(vodInfo.isHevc() ? 2 : 1);
            }
        } catch (Exception e) {
            log.error("getvinfo response ==> (" + event + ")");
            log.printException(e);
        }
    }

    private void fillVideoParam(TVKNetVideoInfo netVideoInfo) {
        videoParam.effectType = ReportHelper.getEffectType(netVideoInfo);
        if (netVideoInfo.getCurDefinition() == null) {
            videoParam.avsSeparate = 0;
        } else {
            videoParam.avsSeparate = netVideoInfo.getCurDefinition().isAvsSeparate() ? 1 : 0;
        }

        log.debug("mVideoParam.mIsAvsSeparate:" + videoParam.avsSeparate);

        if (videoParam.definitionId <= 0 && netVideoInfo.getCurDefinition() != null) {
            videoParam.definitionId = netVideoInfo.getCurDefinition().getDefnId();
            videoParam.definition = netVideoInfo.getCurDefinition().getDefn();
        }
    }

    private int mapLoginType(TVKUserInfo.LoginType loginType) {
        switch (loginType) {
            case LOGIN_QQ:
                return 1;
            case LOGIN_WX:
                return 3;
            default:
                return 0;
        }
    }

    private void fillLoginParam(TVKUserInfo userInfo) {
        commonParam.loginType = mapLoginType(userInfo.getLoginType());
        commonParam.loginId = TextUtils.isEmpty(userInfo.getVUserId()) ?
                parseVuserId(userInfo.getLoginCookie()) : userInfo.getVUserId();
    }

    private void handleVideoInfo(TVKPlayerVideoInfo info) {
        if (info == null || info.getAsset() == null) {
            return;
        }

        videoInfo = info;
        videoParam.vid = "";
        deviceParam.cid = "";
        commonParam.bizId = info.getBizId();

        int playType = info.getAsset().getAssetType();
        if (playType == 1) {
            TVKOnlineVodVidAsset onlineVodVidAsset = (TVKOnlineVodVidAsset) info.getAsset();
            videoParam.vid = onlineVodVidAsset.getVid();
            deviceParam.cid = onlineVodVidAsset.getCid();
        } else if (playType == 2) {
            TVKOfflineVodVidAsset offlineVodVidAsset = (TVKOfflineVodVidAsset) info.getAsset();
            videoParam.vid = offlineVodVidAsset.getVid();
            deviceParam.cid = offlineVodVidAsset.getCid();
        }

        if (playType == 1
                && TextUtils.isEmpty(((TVKOnlineVodVidAsset) info.getAsset()).getVid())) {
            privateDataParam.fastOpen = 1;
        }
        fillAssetType(info.getAsset());
    }

    private void fillAssetType(ITVKAsset asset) {
        int offline = 1;
        int online = 0;
        switch (asset.getAssetType()) {
            case 1:
                online = 1;
                offline = 0;
                break;
            case 2:
                if (((TVKOfflineVodVidAsset) asset).getOfflineType() != 0) {
                    offline = 2;
                }
                break;
            case 3:
                online = 1;
                offline = 0;
                break;
            default:
                offline = 0;
                break;
        }
        deviceParam.offline = offline;
        commonParam.online = online;
    }

    private String getDrmLevel(int type) {
        TPDrmAttribute drmAttr = DrmAttributeUtils.getDrmAttribute(type);

        if (drmAttr == null) {
            return "none";
        }

        return drmAttr.securityLevel;
    }

    @Override
    public void onEvent(int type, int arg1, int arg2, String arg3, Object extra) {
        int cmd = -1;
        if (type == 11000) {
            releaseReport();
        } else {
            Integer mapCmd = cmdCodeMap.get(type);
            if (mapCmd != null) {
                cmd = mapCmd;
            }
        }

        if (cmd > 0) {
            EventParam event = new EventParam();
            event.timeMs = System.currentTimeMillis();
            event.positionMs = lastPlayTime;
            event.arg1 = arg1;
            event.arg2 = arg2;
            event.arg3 = arg3;
            event.extra = extra;

            dispatchAsync(cmd, event);
        }
    }

    public FeitianReportImpl(Context context) {
        this.context = context;
        playerStats = new PlayerStats();
        initReporters();
    }

    private void resetVideoParam() {
        videoParam.definitionId = 0;
        videoParam.definition = "";
        videoParam.bitrate = 0;
        videoParam.downloadType = 0;
        videoParam.duration = 0.0f;
        videoParam.effectType = -1;
        videoParam.type = 0;
        videoParam.clipCount = 0;
        videoParam.avsSeparate = 0;

        playEndParam.format = 0;
        playEndParam.cdnId = 0;
        playEndParam.urlIndex = 0;
        urlParam.extraCode = 0;
        urlParam.urlIndex = 0;

        commonParam.downloadKit = -1;
        commonParam.hevcLevel = 0;
        commonParam.wanIp = "";

        videoParam.multiTrack = 0;
    }

    private void resetUserParam() {
        commonParam.loginType = 0;
        commonParam.loginId = "";
        commonParam.vip = 0;
        commonParam.freeType = 0;
    }

    private void resetPlayerParam() {
        videoParam.vid = "";
        videoParam.pureVid = "";
        commonParam.online = 0;
        commonParam.protocol = "";
        commonParam.protocolVersion = "";
        commonParam.bizId = 0;
        commonParam.testId = "";
    }

    private void resetTestParam() {
        commonParam.playerType = -1;
    }

    private void resetVodParam() {
        commonParam.extraInfo = "";
        commonParam.cdnInfo = "";
        commonParam.fp2p = -1;
        sceneType = 0;
    }

    private int getNetworkType() {
        int netType = NetworkUtils.getNetworkType();
        if (5 == netType) {
            return 5;
        } else if (4 == netType) {
            return 4;
        } else if (3 == netType) {
            return 3;
        } else if (2 == netType) {
            return 2;
        } else if (1 == netType) {
            return 1;
        } else {
            return 0;
        }
    }

    private int getHevcLevel() {
        if (TVKSDKMgr.getProxyFactory() != null
                && TVKSDKMgr.getProxyFactory().getCapabilityQuery() != null) {
            return TVKSDKMgr.getProxyFactory().getCapabilityQuery().getHevcLv();
        } else {
            return 0;
        }
    }

    private void fillPlayerInfo() {
        if (TextUtils.isEmpty(commonParam.playerVersion)) {
            commonParam.playerVersion = TVKBaseInfo.getPlayerVersion();
            if (!TextUtils.isEmpty(commonParam.playerVersion) && commonParam.playerVersion.contains("")) {
                commonParam.playerVersion = commonParam.playerVersion.replace("", "");
            }
        }

        if (TextUtils.isEmpty(commonParam.appVersion)) {
            commonParam.appVersion = DeviceUtils.getAppVersion(context);
            if (!TextUtils.isEmpty(commonParam.appVersion) && commonParam.appVersion.contains("")) {
                commonParam.appVersion = commonParam.appVersion.replace("", "");
            }
        }

        try {
            commonParam.downloadProxyVersion = TPPlayerMgr.getLibVersion("DownloadProxy");
        } catch (Exception e) {
            commonParam.downloadProxyVersion = "";
            log.printException(e);
        }
    }

    private void releaseReport() {
        try {
            TaskRunner.getInstance().getReleaseExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    release();
                }
            });
        } catch (OutOfMemoryError e) {
            log.warn("reportRelease:" + e.toString());
        }
    }

    private void resetVideoMediaCodecParam() {
        videoMediaCodecParam.mediaType = 0;
        videoMediaCodecParam.configureStartTime = 0L;
        videoMediaCodecParam.configureEndTime = 0L;
        videoMediaCodecParam.startStartTime = 0L;
        videoMediaCodecParam.startEndTime = 0L;
        videoCodecState = false;
    }

    private void resetAudioMediaCodecParam() {
        audioMediaCodecParam.mediaType = 1;
        audioMediaCodecParam.configureStartTime = 0L;
        audioMediaCodecParam.configureEndTime = 0L;
        audioMediaCodecParam.startStartTime = 0L;
        audioMediaCodecParam.startEndTime = 0L;
        audioCodecState = false;
    }

    private void resetDeviceParam() {
        deviceParam.cid = "";
        deviceParam.offline = 0;
        deviceParam.selectedSubtitles = 0;
        deviceParam.subtitles = 0;
    }

    private void resetPrivateDataParam() {
        privateDataParam.decodeMode = "";
        privateDataParam.fastOpen = 0;
    }

    interface EventHandler {

        void handle(EventParam event);
    }
}
