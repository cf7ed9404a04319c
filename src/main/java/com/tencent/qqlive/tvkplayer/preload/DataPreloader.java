/*
 * Wraps one preload proxy, created from a context and preload type, that fetches video data before
 * playback. preload turns the fetched video info and an optional PreloadParam into download
 * parameters, starts the preload and stores the returned id. stop cancels that id.
 * setPreloadListener adapts proxy callbacks to an ITVKPreloadMgr listener. preloadId and
 * preloadIndex are shared across all methods and overwritten by each preload call, so an instance
 * only tracks its most recent preload.
 */
package com.tencent.qqlive.tvkplayer.preload;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.ITVKPreloadMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.common.TVKPositionTransformUtils;
import com.tencent.qqlive.tvkplayer.qqliveasset.common.TVKTPDownloadParamDataBuilder;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.tools.utils.ByteUtils;
import com.tencent.thumbplayer.api.proxy.ITPPreloadProxy;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.api.proxy.TPP2PProxyFactory;

import java.util.List;

public class DataPreloader {
    private static final String TAG = "TVKPlayer[TVKDataPreloadImpl]";

    private ITPPreloadProxy proxy = null;
    /**
     * Stays -1 until preload reaches startPreload, so calling stop before any preload passes -1 to
     * the proxy.
     */
    private int preloadId = -1;
    /**
     * The adapter reads this field when a callback fires, not when the listener is set, so
     * callbacks always report the index of the latest preload call.
     */
    private int preloadIndex = -1;

    /**
     * Forwards the proxy's three preload callbacks to the manager-level listener and adds
     * preloadIndex to each.
     */
    private class PreloadListenerAdapter implements ITPPreloadProxy.IPreloadListener {

        ITVKPreloadMgr.IPreloadListener listener;

        PreloadListenerAdapter(ITVKPreloadMgr.IPreloadListener listenerArg) {
            listener = listenerArg;
        }


        @Override
        public void onPrepareDownloadProgressUpdate(int playableDurationMs, int downloadSpeedKBs,
                long currentDownloadSizeByte, long totalFileSizeByte, String extraInfo) {
            TVKLogger.log(TAG, "onPreloadDownloadProgressUpdate: playableDurationMs=" + playableDurationMs + ", downloadSpeedKBs=" + downloadSpeedKBs
                    + ", currentDownloadSizeByte=" + currentDownloadSizeByte + ", totalFileSizeByte=" + totalFileSizeByte);
            if (listener != null) {
                // Copies every raw value into the info object, including extraInfo, which the log
                // line above leaves out.
                ITVKPreloadMgr.IPreloadListener.DownloadProgressInfo info = new ITVKPreloadMgr.IPreloadListener.DownloadProgressInfo();
                info.setPlayableDurationMs(playableDurationMs);
                info.setDownloadSpeedKBs(downloadSpeedKBs);
                info.setCurrentDownloadSizeByte(currentDownloadSizeByte);
                info.setTotalFileSizeByte(totalFileSizeByte);
                info.setExtraInfo(extraInfo);
                listener.onPreloadDownloadProgressUpdate(preloadIndex,info);
            }
        }

        @Override
        public void onPrepareError() {
            TVKLogger.log(TAG, "onPreloadError");
            if (listener != null) {
                listener.onPreloadError(preloadIndex);
            }
        }

        @Override
        public void onPrepareSuccess() {
            TVKLogger.log(TAG, "onPreloadSuccess");
            if (listener != null) {
                listener.onPreloadSuccess(preloadIndex);
            }
        }
    }

    /**
     * Cancels only the id stored by the last successful preload call; earlier preloads on this
     * instance are not tracked.
     */
    public void stop() {
        TVKLogger.log(TAG, "stopPreload, PreloadId=" + preloadId + "," + this);
        proxy.stopPreload(preloadId);
    }

    public void preload(int index, String definition, TVKPlayerVideoInfo playerVideoInfo,
            TVKVodVideoInfo netVideoInfo, ITVKPreloadMgr.PreloadParam param) {
        TVKLogger.log(TAG, "preload, vid:" + (netVideoInfo != null ? netVideoInfo.getVid() : ""));
        // Returning here skips every assignment, so preloadIndex and preloadId keep their values
        // from any earlier call.
        if (netVideoInfo == null) {
            return;
        }
        preloadIndex = index;
        long startPositionMs = 0;
        long skipEndPositionMs = 0;

        // The caller's param is modified in place. Embedded-ad adjustment runs first, so the
        // preview-window check compares the already-adjusted start position.
        if (param != null) {
            startPositionMs = TVKPositionTransformUtils
                    .dealStartPosWhenHasEmbeddedAd(param.getStartPositionMs(), netVideoInfo);
            param.setStartPositionMs(startPositionMs);

            skipEndPositionMs = TVKPositionTransformUtils
                    .dealEndPosWhenHasEmbeddedAd(param.getSkipEndPositionMs(), netVideoInfo);
            param.setSkipEndPositionMs(skipEndPositionMs);
            if (netVideoInfo.isPreview()) {
                applyPreviewPosition(param, netVideoInfo);
            }
            // Read back because applyPreviewPosition may have replaced both values.
            startPositionMs = param.getStartPositionMs();
            skipEndPositionMs = param.getSkipEndPositionMs();
        }

        TVKLogger.log(TAG, "preload, startPositionMs: " + startPositionMs
                + ", skipEndPositionMs: " + skipEndPositionMs);

        TVKTPDownloadParamDataBuilder.TVKBuildDownloadParams tvkBuildDownloadParams
                = new TVKTPDownloadParamDataBuilder.TVKBuildDownloadParams();
        tvkBuildDownloadParams.playerVideoInfo = playerVideoInfo;
        tvkBuildDownloadParams.userInfo = null;
        tvkBuildDownloadParams.definition = definition;
        // A new flow id is made for each preload call.
        tvkBuildDownloadParams.flowId = ByteUtils.newFlowId();
        tvkBuildDownloadParams.netVideoInfo = netVideoInfo;
        tvkBuildDownloadParams.startPositionMs = startPositionMs;
        tvkBuildDownloadParams.skipEndPositionMs = skipEndPositionMs;

        List<TPDownloadParamData> list = TVKTPDownloadParamDataBuilder
                .buildTPDownloadParamDataList(tvkBuildDownloadParams);
        // Only the first built entry is used, and the list is assumed to be non-empty.
        TPDownloadParamData tpDownloadParamData = list.get(0);

        // Without a param, preload size, duration and HTTP start time keep whatever the builder
        // set.
        if (param != null) {
            tpDownloadParamData.setPreloadSize(param.getPreloadSize());
            tpDownloadParamData.setPreloadDuration(param.getPreloadDurationMs());
            tpDownloadParamData.setPreloadHttpStartTimeMs(param.getPreloadHttpStartTimeMs());
        }

        // The proxy key is built from the video info and the definition, so the same video in a
        // different definition gets a separate key.
        String key = TVKTPDownloadParamDataBuilder
                .buildFileIdForDLProxy(netVideoInfo, definition);

        preloadId = proxy.startPreload(key, tpDownloadParamData);
    }

    public void setPreloadListener(ITVKPreloadMgr.IPreloadListener listener) {
        TVKLogger.log(TAG, "setPreloadListener:" + listener);
        if (proxy != null) {
            if (listener == null) {
                proxy.setPreloadListener(null);
            } else {
                proxy.setPreloadListener(new PreloadListenerAdapter(listener));
            }
        }
    }

    // Moves the start position into the preview window if it lies outside it; preview preloads never skip the end.
    private void applyPreviewPosition(ITVKPreloadMgr.PreloadParam preloadParam, TVKVodVideoInfo netVideoInfo) {
        // Example: a preview start of 30 s and duration of 60 s gives the window [30000, 90000)
        // ms. A start of 45000 is kept, while 95000 or exactly 90000 is reset to 30000, because
        // the end is exclusive.
        long previewStartPositionMs = netVideoInfo.getPreviewStartPositionSec() * 1000L;
        long previewEndPositionMs = (netVideoInfo.getPreviewStartPositionSec()
                + netVideoInfo.getPreviewDurationSec()) * 1000L;

        if (preloadParam.getStartPositionMs() < previewStartPositionMs
                || preloadParam.getStartPositionMs() >= previewEndPositionMs) {
            TVKLogger.log(TAG,
                    "dealStartSkipPositionForPreview, startPosMs=" + previewStartPositionMs);
            preloadParam.setStartPositionMs(previewStartPositionMs);
        }

        TVKLogger.log(TAG, "dealStartSkipPositionForPreview, skipEndPosMs=" + 0);
        preloadParam.setSkipEndPositionMs(0L);
    }

    /**
     * The proxy exists only after this runs, and setPreloadListener does nothing if the factory
     * returns null.
     */
    public DataPreloader(Context context, int preloadType) {
        TVKLogger.log(TAG, "new TVKDataPreloadImpl: " + this);
        proxy = TPP2PProxyFactory.createPreloadManager(context, preloadType);
    }

}
