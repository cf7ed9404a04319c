/*
 * Drives the TVK SDK player for sources 0 and 1. Source 0 opens an asset built by prepareVideoInfo
 * with a definition key, and source 1 opens a URL that VideoUrlUtils derives from the config.
 * initView must run first, because it creates the video view and the media player and installs the
 * SDK listeners; every other call depends on that player. UI work from SDK callbacks is posted
 * through uiHandler. Those callbacks turn errors into notices, fill the config's quality list from
 * network video info, and time buffering for a stat report. A chosen definition is saved to
 * preferences and becomes the default quality on later source-0 starts.
 */
package com.tencent.gamehelper.video.vicontroller.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.VideoUrlUtils;
import com.tencent.gamehelper.video.vicontroller.VideoManager;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKError;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.asset.ITVKAsset;
import com.tencent.qqlive.tvkplayer.api.asset.TVKAssetFactory;
import com.tencent.qqlive.tvkplayer.api.render.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class TVKManager extends VideoManager {

    /**
     * Null until initView succeeds and again after release, and most controls test it before use.
     */
    private ITVKMediaPlayer mediaPlayer = null;
    private ITVKProxyFactory proxyFactory;

    /**
     * Built by prepareVideoInfo only for source 0, and openVideo rebuilds both on every open.
     */
    private TVKUserInfo userInfo = null;
    private TVKPlayerVideoInfo playerVideoInfo = null;
    private ITVKVideoViewBase videoView;

    /**
     * Holds the last info delivered by the SDK. getQualityList and switchDefinition read it, so it
     * stays null until the first network-info callback.
     */
    private com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo netVideoInfo;

    public TVKManager(Context context, ConfigVideo config) {
        super(context, config);
        proxyFactory = TVKSDKMgr.getProxyFactory();
    }

    /**
     * Maps the config's video type to the code that prepareVideoInfo branches on. Types 0, 2 and 3
     * give 0x01, which builds the createOnlineVodVidAsset asset; type 1 gives 0x05, which builds
     * the createLiveSidAsset asset; any other type gives 0x00, which builds no asset.
     */
    private int mapVideoType(int videoType) {
        switch (videoType) {
            case 0:
            case 2:
            case 3: {
                return 0x01;
            }
            case 1:
                return 0x05;
        }
        return 0x00;
    }

    /**
     * Registers every SDK callback on the newly created player and is called only from initView,
     * after mediaPlayer is set. Work that touches the UI callback is posted through uiHandler
     * rather than run inline.
     */
    private void setPlayerListeners() {
        mediaPlayer.setOnPreAdListener(new ITVKMediaPlayer.OnPreAdListener() {
            @Override
            public void onPreAdPreparing(ITVKMediaPlayer player) {
                //广告加载中
            }

            // Starts the player once the ad is prepared, and clears any notice still on screen.
            @Override
            public void onPreAdPrepared(ITVKMediaPlayer player, long duration) {
                //广告开始播放
                mediaPlayer.start();

                int win = videoConfig.rotation;
                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            uiCallback.hideNoticeInScreen();
                        }
                    });
                }

            }

            @Override
            public void onPreAdFinish(ITVKMediaPlayer player) {
                //广告结束
            }
        });
        mediaPlayer.setOnVideoPreparingListener(new ITVKMediaPlayer.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(ITVKMediaPlayer mediaPlayer) {
                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            uiCallback.showNoticeInScreen("视频加载中...");
                        }
                    });
                }
            }
        });
        mediaPlayer.setOnVideoPreparedListener(new ITVKMediaPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(ITVKMediaPlayer player) {
                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The player may have been released before this posted task runs, so
                            // the task returns early when it is null.
                            if (null == mediaPlayer) {
                                return;
                            }
                            uiCallback.hideNoticeInScreen();
                            uiCallback.onPrepared();
                            // Playback begins on prepare only when autoPlay is set; otherwise it
                            // waits for a later start or resume call.
                            if (videoConfig.autoPlay) {
                                mediaPlayer.start();
                            }
                            int win = videoConfig.rotation;
                            // Reads the state last recorded by pause(), so a pause requested
                            // during loading still holds after the autoPlay start above.
                            if (getMediaState() == MediaState.PAUSE) {
                                // 处于暂停状态时，延迟后重新暂停
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                    }
                                }, 100);
                            }
                        }
                    });
                }
            }
        });
        mediaPlayer.setOnErrorListener(new ITVKMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(ITVKMediaPlayer mediaPlayer, final TVKError error) {
                TLog.e("TVKManager", "onError:" + error);
                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The notice is chosen in this order: a network type of 0 first, then
                            // main error codes 8 and 1300074 with fixed messages, then code 111002
                            // for video type 1, else a generic message that shows the code. The
                            // playback listener always gets action 2 and the full error code.
                            if (NetTools.getInstance().getNetworkType() == 0) {
                                uiCallback.showNoticeInScreen("网络异常，请检查后重试");
                            } else if (error.getMainErrorCode() == 8) {
                                uiCallback.showNoticeInScreen("直播已结束");
                            } else if (error.getMainErrorCode() == 1300074) {
                                uiCallback.showNoticeInScreen("视频时长过长，请缩短时长");
                            } else {
                                if (videoConfig != null && videoConfig.f_videoType == 1 && error.getMainErrorCode() == 111002) {
                                    uiCallback.showNoticeInScreen(2, "额，来晚一步，主播已下线了~");
                                } else {
                                    uiCallback.showNoticeInScreen(2, "视频加载出错（错误码：" + error.getMainErrorCode() + "）");
                                }
                            }

                            playbackListener.onError(2, error.getFullErrorCode());
                        }
                    });
                }
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new ITVKMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(ITVKMediaPlayer player) {
                // Not posted through uiHandler, so both listeners run on whichever thread the SDK
                // uses for this callback.
                playbackListener.onCompletion();
                uiCallback.onComplete();
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new ITVKMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(ITVKMediaPlayer player) {
                playbackListener.OnSeekComplete();
            }
        });
        mediaPlayer.setOnNetVideoInfoListener(new ITVKMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(ITVKMediaPlayer player, com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo tvkNetVideoInfo) {
                // Records the current definition and replaces the config's quality list with the
                // definition keys in SDK order, then notifies the listener. netVideoInfo is
                // assigned only after the listener returns, so a listener calling getQualityList
                // still sees the previous info.
                videoConfig.quality = tvkNetVideoInfo.getCurDefinition().getDefn();

                List<com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo.DefnInfo> qualityList = tvkNetVideoInfo.getDefinitionList();
                videoConfig.qualityList.clear();
                for(com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo.DefnInfo info: qualityList){
                    videoConfig.qualityList.add(info.getDefn());
                }
                playbackListener.onNetVideoInfo();
                netVideoInfo = tvkNetVideoInfo;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new ITVKMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(ITVKMediaPlayer player, int width, int height) {
                TLog.e("TVKManager", "width = " + width + ", height = " + height);
            }
        });
        mediaPlayer.setOnInfoListener(new ITVKMediaPlayer.OnInfoListener() {

            // Held across callbacks on this one listener, so the end event can measure from the
            // most recent start event.
            private long bufferStartMillis;
            private Date bufferStartTime;

            @Override
            public boolean onInfo(ITVKMediaPlayer player, int what, Object extra) {
                // Code 21 shows the loading indicator and stamps the start time; code 22 hides the
                // indicator and reports the elapsed whole seconds. Example: a start at 10000 ms
                // and an end at 12500 ms give a time of 2.
                if (what == 21) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            uiCallback.showLoadingInScreen();
                        }
                    });

                    bufferStartMillis = System.currentTimeMillis();
                    bufferStartTime = Calendar.getInstance().getTime();
                } else if (what == 22) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            uiCallback.hideNoticeInScreen();
                        }
                    });

                    long endMills = System.currentTimeMillis();
                    Date endTime = Calendar.getInstance().getTime();
                    long time = (endMills - bufferStartMillis) / 1000;

                    TLog.w("TVKManager Buffer", "start = " + bufferStartTime.toString() + ", end = " + endTime.toString()
                            + ", time = " + time + " seconds" + ", vid = " + videoConfig.f_videoId + ", url = " + videoConfig.f_playUrl);

                    // Every value is concatenated with an empty string, so a null vid or url is
                    // sent as the text null.
                    Map<String, String> params = new HashMap();
                    params.put("start", bufferStartMillis + "");
                    params.put("end", endMills + "");
                    params.put("startTime", bufferStartTime + "");
                    params.put("endTime", endTime + "");
                    params.put("time", time + "");
                    params.put("vid", videoConfig.f_videoId + "");
                    params.put("url", videoConfig.f_playUrl + "");
                    reportStat(params);
                }
                return false;
            }
        });
    }

    /**
     * Copies each entry onto the common stat properties, overwriting any common key with the same
     * name, then sends them under the fixed event id.
     */
    private static void reportStat(Map params) {
        Properties prop = GameStat.getCommonProperties("");

        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            prop.put(key, params.get(key));
        }
        GameStat.sendEventWithProps(AppContextHolder.getContext(), "150000", prop);
    }

    @Override
    public View initView() {
        // unScrollView selects the plain view and anything else selects the scroll variant; the
        // player is then created bound to that view.
        if (videoConfig != null && videoConfig.unScrollView) {
            videoView = proxyFactory.createVideoView(context);
        } else {
            videoView = proxyFactory.createVideoView_Scroll(context);
        }
        mediaPlayer = proxyFactory.createMediaPlayer(context, videoView);
        // Without a player no listeners are set, and null goes back to VideoController.createView.
        if (null == mediaPlayer) {
            return null;
        }

        setPlayerListeners();
        return (View) videoView;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Builds one map per SDK definition, with key holding the raw definition and name holding the
     * qualityNames label found by the lower-cased key, falling back to the SDK's own name.
     * Example: HD finds the hd label, while an unmapped key uses getFnName. The list is empty
     * until network info has arrived.
     */
    @Override
    public List getQualityList() {
        List qualityList = new ArrayList<>();
        if(netVideoInfo != null){
            List<com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo.DefnInfo> info = netVideoInfo.getDefinitionList();
            if(info != null){
                for(com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo.DefnInfo defnInfo : info){
                    String definition = defnInfo.getDefn();
                    String QName = (String) qualityNames.get(definition == null ? null : definition.toLowerCase());
                    if(QName == null || TextUtils.isEmpty(QName)){
                        QName = defnInfo.getFnName();
                    }
                    String finalQName = QName;
                    qualityList.add(new HashMap<String, String>(){
                        {
                            put("name", finalQName);
                            put("key", definition);
                        }
                    });
                }
            }
        }
        return qualityList;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    /**
     * Despite the parameter name, this takes one definition key and returns a one-element list
     * holding its label, which is null for an unmapped key. A null argument returns null rather
     * than an empty list.
     */
    @Override
    public List getQualityNames(String qualityList) {
        if (qualityList == null) {
            return null;
        }
        List qualityNameList = new ArrayList<>();
        String name = (String) qualityNames.get(qualityList.toLowerCase());
        qualityNameList.add(name);
        return qualityNameList;
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isPaused() {
        return mediaPlayer != null ? mediaPlayer.isPaused() : false;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * The state is recorded even when there is no player, so getMediaState reflects the request
     * rather than the player; resume and stop work the same way.
     */
    @Override
    public void pause() {
        if (null != mediaPlayer) {
            mediaPlayer.pause();
        }
        setMediaState(MediaState.PAUSE);
    }

    /**
     * The player is nulled after release so later calls treat it as gone, and a second release
     * only records RELEASE again.
     */
    @Override
    public void release() {
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setMediaState(MediaState.RELEASE);
    }

    /**
     * Does nothing, and does not even store the config, until initView has made a player. Source 0
     * opens the asset with the config's quality from offset 0. Source 1 opens a URL, using the
     * quality-specific URL for video type 3.
     */
    @Override
    public void openVideo(ConfigVideo config) {
        if (null != mediaPlayer) {
            videoConfig = config;

            // Builds the asset from this config on every open, so callers need not call prepare
            // beforehand and a new video id is not played with the previous video's asset.
            prepareVideoInfo();
            if (videoConfig.f_source == 0) {
                mediaPlayer.openMediaPlayer(context, userInfo, playerVideoInfo, videoConfig.quality, 0, 0);
            } else if (videoConfig.f_source == 1) {
                String playUrl = videoConfig.f_videoType == 3 ? VideoUrlUtils.getQualityUrl(videoConfig) : VideoUrlUtils.getPlayUrl(videoConfig);
                mediaPlayer.openMediaPlayerByUrl(context, playUrl, "", 0, 0);
            }

            // Mute is applied again after every open, so the config's flag carries over when the
            // player reopens.
            mediaPlayer.setOutputMute(videoConfig.mute);
            setMediaState(MediaState.RESTART);
        }
    }

    @Override
    public void resume() {
        if (null != mediaPlayer) {
            mediaPlayer.start();
        }
        setMediaState(MediaState.RESUME);
    }

    /**
     * The position is cast to int for the SDK, so it must stay within int range, about 24.8 days
     * in milliseconds. The state becomes START only when a player exists.
     */
    @Override
    public void seekTo(long mSec) {
        if (null != mediaPlayer) {
            mediaPlayer.seekToAccuratePos((int) mSec);
            setMediaState(MediaState.START);
        }
    }

    @Override
    public void setLoopback(boolean loopback) {
        if (null != mediaPlayer) {
            mediaPlayer.setLoopback(loopback);
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (null != mediaPlayer) {
            mediaPlayer.setOutputMute(mute);
        }
    }

    /**
     * Only source 0 needs this step. It builds a fresh user info and, by mapVideoType, a vid asset
     * or a live sid asset for f_videoId; an unmapped type leaves playerVideoInfo as it was.
     */
    @Override
    public void prepareVideoInfo() {
        if (videoConfig.f_source == 0) {
            int qSourceType = mapVideoType(videoConfig.f_videoType);
            String qVid = videoConfig.f_videoId;
            ITVKAsset asset = null;
            userInfo = new TVKUserInfo("", "");
            if (qSourceType == 0x01) {
                asset = TVKAssetFactory.createOnlineVodVidAsset(qVid, "");
            } else if (qSourceType == 0x05) {
                asset = TVKAssetFactory.createLiveSidAsset(qVid, "");
            }

            if (null != asset) {
                playerVideoInfo = new TVKPlayerVideoInfo(asset);
            }
        }
    }

    @Override
    public void start() {
        startAt(0);
    }

    /**
     * Always stops the current playback and reopens from the cursor rather than seeking in place,
     * so start() reopens too. Source 0 opens with the saved favourite quality, defaulting to hd.
     * Source 1 reloads the resolution list, notifies onNetVideoInfo, then opens the URL.
     */
    @Override
    public void startAt(long cursor) {
        if (null == mediaPlayer) {
            return;
        }

        mediaPlayer.stop();
        if (videoConfig.f_source == 0) {
            String quality = MmkvPrefs.getDefault().getStringOrDefault("FAVORITE_VIDEO_QUALITY", "hd");
            mediaPlayer.openMediaPlayer(context, userInfo, playerVideoInfo, quality, cursor, 0);
        } else if (videoConfig.f_source == 1) {
            // The quality list is refreshed before the listener is notified, so the listener can
            // read the URL source's resolutions the same way it reads SDK definitions.
            videoConfig.qualityList = VideoUrlUtils.getResolutions(videoConfig);
            String playUrl = videoConfig.f_videoType == 3 ? VideoUrlUtils.getQualityUrl(videoConfig) : VideoUrlUtils.getPlayUrl(videoConfig);
            playbackListener.onNetVideoInfo();
            mediaPlayer.openMediaPlayerByUrl(context, playUrl, "", cursor, 0);
        }

        mediaPlayer.setOutputMute(videoConfig.mute);
        setMediaState(MediaState.START);
    }

    @Override
    public void stop() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
        }
        setMediaState(MediaState.STOP);
    }

    @Override
    public void switchDefinition(String currentType) {
        // Returns early when the requested definition is already the current one.
        if(netVideoInfo != null){
            if(currentType.equals(netVideoInfo.getCurDefinition().getDefn())){
                return;
            }
        }

        // Source 0 switches only while the player is paused or playing. Source 1 reopens at the
        // new resolution's URL, keeping the position for video types 0, 2 and 3 while other types
        // start at 0, and leaves playback alone when that resolution has no URL.
        if (videoConfig.f_source == 0) {
            if (isPaused() || isPlaying()) {
                mediaPlayer.switchDefinition(currentType);
            }
        } else if (videoConfig.f_source == 1) {
            String playUrl = VideoUrlUtils.getUrlByResolution(currentType, videoConfig);
            long cursor = 0;
            if (videoConfig.f_videoType == 0 || videoConfig.f_videoType == 2 || videoConfig.f_videoType == 3) {
                cursor = mediaPlayer.getCurrentPosition();
            }
            if (!TextUtils.isEmpty(playUrl)) {
                if (isPlaying() || isPaused()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.openMediaPlayerByUrl(context, playUrl, "", cursor, 0);
            }
        }

        // Saved even when the switch changed nothing, such as an empty URL or an idle source-0
        // player, and startAt reads this key on the next start.
        MmkvPrefs.getDefault().putStringSync("FAVORITE_VIDEO_QUALITY", currentType);

        playbackListener.onSwitchDefinition(currentType);
        setMediaState(MediaState.START);
    }

    /**
     * Acts on source 1 only. It reopens from offset 0 at the URL that VideoUrlUtils gives for the
     * argument, and other sources are ignored with no state change.
     */
    @Override
    public void switchUrlDefinition(String args) {
        if (videoConfig.f_source == 1) {
            String playUrl = VideoUrlUtils.getPlayUrlForRoute(args, videoConfig);
            if (!TextUtils.isEmpty(playUrl)) {
                if (isPlaying() || isPaused()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.openMediaPlayerByUrl(context, playUrl, "", 0, 0);
            }
            setMediaState(MediaState.START);
        }
    }

    /**
     * Labels keyed by lower-case definition, which getQualityList and getQualityNames look up.
     */
    public static Map qualityNames = new HashMap();
    /**
     * Known definition keys in a fixed order from msd to fhd; non has a label in qualityNames but
     * is not in this list.
     */
    public static List qualityKeys = new ArrayList();

    static {
        qualityKeys.add("msd");
        qualityKeys.add("ld");
        qualityKeys.add("sd");
        qualityKeys.add("hd");
        qualityKeys.add("shd");
        qualityKeys.add("fhd");

        qualityNames.put("non", "未知");
        qualityNames.put("msd", "流畅");
        qualityNames.put("ld", "普清");
        qualityNames.put("sd", "标清");
        qualityNames.put("hd", "高清");
        qualityNames.put("shd", "超清");
        qualityNames.put("fhd", "蓝光");
    }
}
