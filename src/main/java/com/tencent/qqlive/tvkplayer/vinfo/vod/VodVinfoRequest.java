/*
 * Resolves video info for one on-demand playback request, either from locally cached offline data
 * or from an online CGI request, and reports the result to the supplied VinfoCallback. start moves
 * the request from idle to running and runs executeRequest on the shared TaskRunner executor.
 * executeRequest tries the offline path first and otherwise starts a VodCgiVinfoRequest. A
 * successful online answer may lead to a follow-up VkeyCgiRequest for a range of clips, or be
 * swapped for an offline substitute. The volatile state, shared with cancel, lets every result
 * path drop its callback once the request is canceled.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKError;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKPlayerFromType;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;
import com.tencent.qqlive.tvkplayer.context.LogConfig2;
import com.tencent.qqlive.tvkplayer.tools.log.LogImpl;
import com.tencent.qqlive.tvkplayer.tools.log.Logger2;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.ByteUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.ErrorCodes;
import com.tencent.qqlive.tvkplayer.tools.utils.StringUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskRunner;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.ITVKCGIRequestBase;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.VinfoCallback;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.VinfoResultCallback;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.VkeyResultCallback;

public class VodVinfoRequest implements ITVKCGIRequestBase {
    private final Logger2 logger = new LogImpl(null, "TVKVodInfoRequest");
    @NonNull
    private final ProxyCacheHelper proxyCacheHelper;
    @NonNull
    private final VkeyDataParser parser;
    private final int requestId;
    @NonNull
    private final VinfoCallback callback;
    /**
     * Created only when the online path runs; cancel checks it for null because it may never be
     * set.
     */
    private VodCgiVinfoRequest cgiRequest;
    /**
     * Created only when handleClipRange asks for more clips; null otherwise.
     */
    private VkeyCgiRequest vkeyRequest;
    /**
     * Volatile because cancel may run on the caller's thread while executeRequest and the child
     * request callbacks run on other threads; every delivery path reads it before calling back.
     */
    private volatile RequestState state;
    @NonNull
    private OfflineVinfoHelper offlineHelper;
    private long parseTimeMs = 0;
    private LogConfig2 logConfig;
    /**
     * Receives the online vinfo result. Success goes to onVinfoSuccess, which does its own cancel
     * check and may still start a vkey request or use an offline substitute.
     */
    private final VinfoResultCallback vinfoCallback = new VinfoResultCallback() {
        @Override
        public void onSuccess(int id, TVKVodVideoInfo videoInfo) {
            onVinfoSuccess(id, videoInfo);
        }

        @Override
        public void onFailure(int id, TVKError error) {
            if (isCanceled()) {
                logger.warn("VOD CGI: [vinfo][onVInfoFailure] canceled and return");
                return;
            }
            callback.onFailure(id, error);
        }
    };

    /**
     * Receives the result of the clip-range vkey request. On success it applies base info with the
     * non-offline flag, as the plain online path does, and reports under this request's own id.
     */
    private final VkeyResultCallback vkeyCallback = new VkeyResultCallback() {
        @Override
        public void onSuccess(int id, TVKVodVideoInfo result) {
            if (isCanceled()) {
                logger.warn("VOD CGI: [vkey][onVkeySuccess] canceled and return");
                return;
            }
            VodInfoHelper.applyInfo(result, TVKBaseInfo.getBaseInfo(), false);
            callback.onSuccess(requestId, result);
        }

        @Override
        public void onFailure(int id, TVKError error) {
            if (isCanceled()) {
                logger.warn("VOD CGI: [vkey][onVkeyFailure] canceled and return");
                return;
            }
            callback.onFailure(id, error);
        }
    };

    public VodVinfoRequest(int requestId, @NonNull ProxyCacheHelper proxyCacheHelper, @NonNull VkeyDataParser parser,
                           @NonNull VinfoCallback callback) {
        this.requestId = requestId;
        this.proxyCacheHelper = proxyCacheHelper;
        this.parser = parser;
        this.callback = callback;
        this.state = RequestState.STATE_IDLE;
    }

    private boolean isCanceled() {
        return state == RequestState.STATE_CANCELED;
    }

    @Override
    public void start() {
        if (state != RequestState.STATE_IDLE) {
            logger.error("VOD CGI: [vinfo] request state is not idle and return");
            return;
        }
        state = RequestState.STATE_RUNNING;
        TaskRunner.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                executeRequest();
            }
        });
    }

    @Override
    public void cancel() {
        state = RequestState.STATE_CANCELED;
        if (cgiRequest != null) {
            cgiRequest.cancel();
        }
        if (vkeyRequest != null) {
            vkeyRequest.cancel();
        }
    }


    public void setOfflineHelper(@NonNull OfflineVinfoHelper offlineHelper) {
        // Only a log config that was already set is passed on. A later setLogConfig updates the
        // logger and proxy cache helper but does not reach this helper.
        this.offlineHelper = offlineHelper;
        if (logConfig != null) {
            this.offlineHelper.setLogConfig(logConfig);
        }
    }

    public void setLogConfig(@NonNull LogConfig2 logConfig) {
        this.logConfig = logConfig;
        logger.setLogConfig(logConfig);
        proxyCacheHelper.setLogConfig(logConfig);
    }

    private void executeRequest() {
        // Checked again on the worker thread because cancel may have happened after start queued
        // this task.
        if (isCanceled()) {
            logger.debug("executeRequest, has been cancelled, return");
            return;
        }
        if (tryOfflineRequest()) {
            return;
        }
        logger.debug("VOD CGI: executeRequest, need request server");
        requestOnline();
    }

    private boolean handleClipRange(TVKVodVideoInfo tvkVodVideoInfo) {
        // A vkey request is made only when the download type is 4 and there are at least two
        // sections. Clips are requested from index 2 up to the end index. Example: sectionNum 5
        // with st 3 requests clips 2 to 5. With st 8, previewClipCount 3 requests clips 2 to 3,
        // but previewClipCount 1 returns false, and the vinfo result is delivered as it is.
        if (4 == tvkVodVideoInfo.getDownloadType() && (tvkVodVideoInfo.getSectionNum() >= 2)) {
            if (tvkVodVideoInfo.getSt() != 8) {
                startRequestVKey(tvkVodVideoInfo, 2, tvkVodVideoInfo.getSectionNum());
                return true;
            }
            if (tvkVodVideoInfo.getSt() == 8) {
                int previewClipCount = tvkVodVideoInfo.getPreviewClipCount();
                if (previewClipCount > 1) {
                    logger.debug("VOD CGI: onVInfoSuccess : 5min_mp4 and preview play, need play endclipeindex: " + previewClipCount);
                    startRequestVKey(tvkVodVideoInfo, 2, previewClipCount);
                    return true;
                }
                logger.debug("VOD CGI: onVInfoSuccess : 5min_mp4 and preview play, need only one clip");
            }
        }
        return false;
    }

    // true, 表示ok处理了且无需走在线，否则为false
    private boolean tryOfflineRequest() {
        // Once the video counts as offline, every branch below returns true, so an offline video
        // never reaches requestOnline from here.
        if (!offlineHelper.isOfflineVideo()) {
            return false;
        }
        String offlineVinfo = offlineHelper.getOfflineVinfoXml();
        if (!TextUtils.isEmpty(offlineVinfo)) {
            logger.debug("VOD CGI: video info process : offline video , use p2p method. vid:"
                    + offlineHelper.getVid() + ", offlineVinfo:" + offlineVinfo);
            handleOfflineVinfo(offlineVinfo);
            return true;
        }
        final int networkType = StringUtils.getNetworkType();
        if (networkType != 1) {
            logger.debug("VOD CGI: video info process : offline video , use p2p method url is empty and not wifi. so 1401024 error, vid:"
                    + offlineHelper.getVid());
            // dealOnFail adds 1401000, so this reports 1401024 and the next branch reports
            // 1401025.
            dealOnFail(24);
            return true;
        }
        logger.debug("VOD CGI: video info process : offline video , use p2p method url is empty but is wifi. so 1401025 error,"
                + " change to online request, vid:"
                + offlineHelper.getVid());
        dealOnFail(25);
        return true;
    }

    private void requestOnline() {
        // The request shares this object's proxy cache helper and parser, and its results come
        // back through vinfoCallback.
        cgiRequest = new VodCgiVinfoRequest(requestId, proxyCacheHelper, parser, vinfoCallback);
        logger.debug("VOD CGI: after new TVKCGIVinfoRequest, mRequestId=" + requestId);
        // 设置日志配置
        cgiRequest.setLogConfig(logConfig);
        cgiRequest.start();
        logger.debug("VOD CGI: video info process : online request. vid:" + offlineHelper.getVid());
    }

    private void handleOfflineVinfo(String offlineVinfo) {
        long startParseTimeMs = SystemClock.elapsedRealtime();
        // The parse time is measured around the parser call only and is stored on the video info
        // before delivery.
        VodRequestErrorState errorState = parser.parse(offlineVinfo);
        parseTimeMs =  (SystemClock.elapsedRealtime() - startParseTimeMs);
        // Any nonzero parser error code ends the request through dealOnErrorInfo, which attaches
        // the raw offline text.
        if (errorState.getErrorInfo().getErrorCode() != 0) {
            dealOnErrorInfo(errorState.getErrorInfo(), offlineVinfo);
            return;
        }
        TVKVodVideoInfo tvkVodVideoInfo = errorState.getVideoInfo();
        tvkVodVideoInfo.setIpv6FailureReason(4);
        tvkVodVideoInfo.setRequestType(2);
        tvkVodVideoInfo.setFromType(TVKPlayerFromType.FROM_TYPE_DL_PROXY);
        tvkVodVideoInfo.setParseDocTimeMs(parseTimeMs);
        dealOnProxyCacheSuccess(tvkVodVideoInfo);
    }

    private void onVinfoSuccess(int requestId, TVKVodVideoInfo tvkVodVideoInfo) {
        if (isCanceled()) {
            logger.warn("VOD CGI: [vinfo][onVinfoSuccess] canceled and return");
            return;
        }
        if (handleClipRange(tvkVodVideoInfo)) {
            return;
        }

        // The primary query is tried first and the backup only when it returns nothing. The status
        // records the outcome: 1 means primary, 2 means backup, 0 means neither.
        String offlineVinfo = offlineHelper.queryOfflineVinfo(tvkVodVideoInfo);
        if (TextUtils.isEmpty(offlineVinfo)) {
            offlineVinfo = offlineHelper.queryOfflineVinfoBackup(tvkVodVideoInfo);
            if (TextUtils.isEmpty(offlineVinfo)) {
                tvkVodVideoInfo.setOfflineQueryServiceStatus(0);
            }else{
                tvkVodVideoInfo.setOfflineQueryServiceStatus(2);
            }
        } else {
            tvkVodVideoInfo.setOfflineQueryServiceStatus(1);
        }
        if (!TextUtils.isEmpty(offlineVinfo)) {
            logger.debug("VOD CGI: got vinfo offline substitute: ");
            ByteUtils.logLongString(offlineVinfo, 4096, logger);
            // If the substitute fails to parse, it is ignored and the online info below is
            // delivered instead.
            VodRequestErrorState errorState = parser.parse(offlineVinfo);
            if (errorState.getErrorInfo().getErrorCode() == 0) {
                logger.debug("VOD CGI: offline play , use offline videoinfo ");
                TVKVodVideoInfo videoInfo = errorState.getVideoInfo();
                videoInfo.setFromType(TVKPlayerFromType.FROM_TYPE_DL_PROXY);
                dealOnProxyCacheSuccess(videoInfo);
                return;
            }
        }
        VodInfoHelper.applyInfo(tvkVodVideoInfo, TVKBaseInfo.getBaseInfo(), false);
        callback.onSuccess(requestId, tvkVodVideoInfo);
    }

    private void dealOnProxyCacheSuccess(TVKVodVideoInfo tvkVodVideoInfo) {
        if (isCanceled()) {
            logger.warn("VOD CGI: [vinfo][dealOnProxyCacheSuccess] canceled and return");
            return;
        }
        // Passes true to applyInfo here, while the online paths pass false.
        VodInfoHelper.applyInfo(tvkVodVideoInfo, TVKBaseInfo.getBaseInfo(), true);
        callback.onSuccess(requestId, tvkVodVideoInfo);
    }

    private void dealOnFail(int error) {
        if (isCanceled()) {
            logger.warn("VOD CGI: [vinfo][dealOnFail] canceled and return");
            return;
        }
        // Example: error 24 gives code 1401024.
        TVKError tvkError = new TVKError(ErrorCodes.ErrorModule.VINFO, error + 1401000);
        callback.onFailure(requestId, tvkError);
    }

    private void dealOnErrorInfo(VinfoErrorResult vinfoErrorResult, String vinfo) {
        if (isCanceled()) {
            logger.warn("VOD CGI: [vinfo][dealOnFail] canceled and return");
            return;
        }
        // Parser errors are shifted into the 1300000 range. For example, error code 85 becomes
        // 1300085.
        int errorCode = vinfoErrorResult.getErrorCode() + 1300000;
        TVKError error = new TVKError(ErrorCodes.ErrorModule.VINFO, errorCode, vinfoErrorResult.getErrorMessage());
        error.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO, vinfo);
        error.addExtraInfo(TVKError.ExtraInfoKey.ERROR_INSTRUCTION, vinfoErrorResult.getErrorInstruction());
        error.addExtraInfo(TVKError.ExtraInfoKey.IP_LIMITATION_INFO, vinfoErrorResult.getIpLimitationInfo());
        callback.onFailure(requestId, error);
    }

    private void startRequestVKey(TVKVodVideoInfo tvkVodVideoInfo, int startChipIdx, int endChipIdx) {
        logger.debug("VOD CGI: startRequestVKey : startClipIdx: " + startChipIdx + ", endClipIdx:" + endChipIdx);
        // Assigned before the clip range is set, so a cancel during setup can still reach it.
        vkeyRequest = new VkeyCgiRequest(requestId, proxyCacheHelper, parser, vkeyCallback);
        try {
            vkeyRequest.setClipRange(tvkVodVideoInfo, startChipIdx, endChipIdx);
            vkeyRequest.setLogConfig(logConfig);
            vkeyRequest.start();
        } catch (IllegalArgumentException e) {
            logger.error("VOD CGI: startRequestVKey : has exception:" + e.toString());
            vkeyCallback.onSuccess(requestId, tvkVodVideoInfo);
        }
    }

}
