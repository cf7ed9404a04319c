/*
 * Fetches vkeys for a VOD video's clips in batches of at most ten, sending one HTTP request per
 * batch through the shared HttpClient and letting the VkeyDataParser fill the TVKVodVideoInfo from
 * each XML reply. setClipRange must run before start; start moves the state from idle to running
 * and computes the first batch, and each good reply either sends the next batch or reports success
 * through the callback. Network failures, empty bodies and error 85 with sub code -3 are retried,
 * switching to the fallback URL after three tries. cancel only changes the state, so replies
 * arriving later are dropped.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKError;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;
import com.tencent.qqlive.tvkplayer.context.LogConfig2;
import com.tencent.qqlive.tvkplayer.tools.http.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.tools.log.LogImpl;
import com.tencent.qqlive.tvkplayer.tools.log.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.ErrorCodes;
import com.tencent.qqlive.tvkplayer.tools.utils.StringUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.ByteUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.UrlBuilder;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.ITVKCGIRequestBase;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.VkeyResultCallback;
import com.tencent.qqlive.tvkplayer.vinfo.cache.VkeyCache;
import com.tencent.qqlive.tvkplayer.vinfo.common.ErrorConverter;
import com.tencent.qqlive.tvkplayer.vinfo.common.HttpClient;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * VOD点播，vkey cgi请求
 */
public class VkeyCgiRequest implements ITVKCGIRequestBase {

    private final Logger2 logger = new LogImpl(null, "TVKCGIVkeyRequest");
    /**
     * The whole clip range from setClipRange; startClip and endClip below are the current batch
     * inside it.
     */
    private int startClipIdx = 0;
    private int maxEndClipIdx = 0;
    // 起始分片
    private int startClip = 0;
    // 结束分片
    private int endClip = 0;
    // 重试次数
    private int retryCount = 1;
    // ipv6降级
    private boolean ipv6Fallback = false;
    // 记录时间状态
    RequestTiming timing = new RequestTiming();
    /**
     * Assigned only in setClipRange, and the parser writes each reply's data into it, so it holds
     * the merged result of all batches.
     */
    @NonNull
    private TVKVodVideoInfo vodVideoInfo;
    // 用于生成url
    @NonNull
    private ProxyCacheHelper paramsProvider;
    /**
     * Idle until start, running after it, canceled after cancel; start only proceeds from idle, so
     * each instance sends its sequence once.
     */
    private ITVKCGIRequestBase.RequestState requestState;
    // 解析xml参数，并设置给TVKVodVideoInfo
    @NonNull
    private VkeyDataParser parser;
    @NonNull
    private VkeyResultCallback callback;

    /**
     * Set to 3 when retries switch to the fallback URL, and copied into the video info only on
     * final success.
     */
    private int ipv6FailureReason = 0;
    private int requestId;
    /**
     * One instance serves every batch and retry, forwarding each HTTP result to the outer private
     * handlers.
     */
    private ITVKHttpProcessor.HttpCallback httpCallback = new ITVKHttpProcessor.HttpCallback() {
        @Override
        public void onFailure(IOException e) {
            VkeyCgiRequest.this.onFailure(e);
        }

        @Override
        public void onSuccess(ITVKHttpProcessor.HttpResponse result) {
            VkeyCgiRequest.this.onSuccess(result);
        }
    };

    public VkeyCgiRequest(int requestId, @NonNull ProxyCacheHelper paramsProvider, @NonNull VkeyDataParser parser, @NonNull VkeyResultCallback callback) {
        this.requestId = requestId;
        this.paramsProvider = paramsProvider;
        this.parser = parser;
        this.callback = callback;
        requestState = ITVKCGIRequestBase.RequestState.STATE_IDLE;
    }

    @Override
    public void cancel() {
        requestState = ITVKCGIRequestBase.RequestState.STATE_CANCELED;
        logger.info("VOD CGI: [vkey] canceled");
    }

    /**
     * Decodes the body as UTF-8, decompressing first when the encoding marks it compressed; a null
     * decompress result or any exception yields an empty string, which onSuccess treats as a
     * retryable empty reply.
     */
    private String parseResponse(ITVKHttpProcessor.HttpResponse result) {
        String xml = "";
        try {
            if (!StringUtils.isCompressed(result.encoding)) {
                xml = new String(result.data, Charset.forName("UTF-8"));
            } else {
                byte[] unziped = ByteUtils.decompress(result.data);
                if (unziped != null) {
                    xml = new String(unziped, Charset.forName("UTF-8"));
                }
            }
        } catch (Exception e) {
            logger.error("VOD CGI: [vkey][onSuccess] getResponseContent has exception:" + e.toString());
        }
        return xml;
    }

    /**
     * The video info is stored before validation, so it is kept even when this throws; e.g. (2, 2)
     * is a valid one-clip range, while (1, 5) or (5, 3) throw.
     */
    public void setClipRange(@NonNull TVKVodVideoInfo videoInfo, int startClipIdx, int maxEndClipIdx) throws IllegalArgumentException {
        this.vodVideoInfo = videoInfo;
        if (startClipIdx < 2) {
            throw new IllegalArgumentException("startClipIdx is invalid");
        }
        if (maxEndClipIdx < startClipIdx) {
            throw new IllegalArgumentException("maxEndClipIdx is invalid");
        }
        this.startClipIdx = startClipIdx;
        this.maxEndClipIdx = maxEndClipIdx;
    }

    public void setLogConfig(@NonNull LogConfig2 logConfig) {
        logger.setLogConfig(logConfig);
    }

    private void logResponse(String result) {
        // Time from start to this reply, which dealOnSuccess later passes into the video info.
        timing.totalCostTime = SystemClock.elapsedRealtime() - timing.requestStartTime;
        logger.info("VOD CGI: [vkey][onSuccess] success time cost:" + timing.totalCostTime + " xml:");
        int offset = 0;
        int count = 1024;
        // Logs the XML in chunks of 1024 characters; e.g. 2500 characters give chunks of 1024,
        // 1024 and 452.
        while (offset < result.length()) {
            int fitCount = Math.min(count, result.length() - offset);
            logger.info(result.substring(offset, offset + fitCount));
            offset += fitCount;
        }
    }

    @Override
    public void start() {
        if (requestState != ITVKCGIRequestBase.RequestState.STATE_IDLE) {
            logger.error("VOD CGI: [vkey] request state is not idle and return");
            return;
        }
        requestState = ITVKCGIRequestBase.RequestState.STATE_RUNNING;
        timing.requestStartTime = SystemClock.elapsedRealtime();
        updateClipRange();
        sendRequest();
    }

    private boolean isSuccess(TVKGetVkeyData vkeyData) {
        // Needs parse result 0 and a non-null error info whose code is 0.
        return vkeyData.getParseResult() == 0
                && (vkeyData.getErrorInfo() != null && vkeyData.getErrorInfo().getErrorCode() == 0);
    }

    /**
     * Canceled requests stop here without calling back; otherwise retry, and once retries run out
     * the IOException is converted to a code for dealOnFail.
     */
    private void onFailure(IOException error) {
        timing.httpCostTime = SystemClock.elapsedRealtime() - timing.httpStartTime;
        logger.error("VOD CGI: [vkey][onFailure] cost time:" + timing.httpCostTime + ", error = " + error.toString());
        if (isCanceled()) {
            logger.warn("VOD CGI: [vkey][onFailure] canceled and return");
            return;
        }
        if (shouldRetry()) {
            retryCount++;
            logger.warn("VOD CGI: [vkey][onFailure] error and retry, retryCount:" + retryCount);
            sendRequest();
            return;
        }
        dealOnFail(ErrorConverter.toErrorCode(error));
    }

    private void onSuccess(ITVKHttpProcessor.HttpResponse result) {
        long httpTimeCost = SystemClock.elapsedRealtime() - timing.httpStartTime;
        logger.info("VOD CGI: [vkey] onSuccess. cost time:" + httpTimeCost);
        if (isCanceled()) {
            logger.warn("VOD CGI: [vkey][onSuccess] canceled and return");
            return;
        }
        String xmlResult = parseResponse(result);
        // An empty body is treated like a network failure and, once retries run out, is reported
        // as code 23.
        if (!TextUtils.isEmpty(xmlResult)) {
            logResponse(xmlResult);
            handleVkeyXml(xmlResult);
            return;
        }
        if (shouldRetry()) {
            ++retryCount;
            logger.warn("VOD CGI: [vkey][onSuccess] vinfo is null and retry, retryCount:" + retryCount);
            sendRequest();
            return;
        }
        dealOnFail(23);
    }

    private void handleVkeyXml(String xmlResult) {
        long startTime = SystemClock.elapsedRealtime();
        TVKGetVkeyData result = parser.parse(xmlResult, vodVideoInfo);
        timing.parseCostTime = SystemClock.elapsedRealtime() - startTime;
        if (result.getParseResult() == 0 && result.getErrorInfo() != null) {
            // Error 85 is retried while retries remain; when they are exhausted it falls through,
            // fails isSuccess and is reported by dealOnErrorInfo.
            if (isErr85(result)) {
                if (shouldRetry()) {
                    retryCount++;
                    logger.warn("VOD CGI: [vkey][onSuccess] err85 and retry, retryCount:" + retryCount);
                    sendRequest();
                    return;
                }
            }
            if (isSuccess(result)) {
                // retryCount is not reset between batches, so retries used on earlier batches
                // reduce those left for later ones.
                if (endClip < maxEndClipIdx) {
                    // 继续请求
                    updateClipRange();
                    logger.info("VOD CGI: [vkey][onSuccess] continue vkey request, startClip:"
                            + startClip + ", endClip:" + endClip);
                    sendRequest();
                    return;
                }
                dealOnSuccess();
                return;
            }
            dealOnErrorInfo(result.getErrorInfo());
            return;
        }
        logger.error("VOD CGI: [vkey][onSuccess] xml parse error! ");
        dealOnFail(result.getParseResult());
    }

    private void dealOnFail(int errcode) {
        if (isCanceled()) {
            logger.warn("VOD CGI: [vkey][dealOnFail] canceled and return");
            return;
        }
        // The code is offset by 1402000; e.g. 23 becomes 1402023.
        TVKError error = new TVKError(ErrorCodes.ErrorModule.CGI, errcode + 1402000);
        error.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO,
                       vodVideoInfo.getXml()); // 错误信息中包含vinfo
        callback.onFailure(requestId, error);
    }

    private void dealOnErrorInfo(VinfoErrorResult error) {
        if (isCanceled()) {
            logger.warn("VOD CGI: [vkey][dealOnFail] canceled and return");
            return;
        }
        // The server code is offset by 1300200; e.g. 85 becomes 1300285, and the sub code is
        // passed through unchanged.
        int errcode = error.getErrorCode() + 1300200;
        TVKError tvkError = new TVKError(ErrorCodes.ErrorModule.CGI, errcode, error.getSubErrorCode());
        tvkError.addExtraInfo(TVKError.ExtraInfoKey.DETAIL_INFO,
                           vodVideoInfo.getXml()); // 错误信息中包含vinfo
        callback.onFailure(requestId, tvkError);
    }

    /**
     * Besides testing for code 85 with sub code -3, this records the server time, server random
     * and local elapsed time in static VkeyCache fields, so calling it changes shared state.
     */
    private boolean isErr85(TVKGetVkeyData result) {
        if (result.getParseResult() == 0 && result.getErrorInfo() != null) {
            if (result.getErrorInfo().getErrorCode() == 85 && result.getErrorInfo().getSubErrorCode() == -3) {
                VkeyCache.serverTime = result.getErrorInfo().getServerTime();
                VkeyCache.serverRandom = result.getErrorInfo().getServerRandom();
                VkeyCache.localElapsedTime = SystemClock.elapsedRealtime();
                return true;
            }
        }
        return false;
    }

    private void sendRequest() {
        if (isCanceled()) {
            return;
        }
        timing.httpStartTime = SystemClock.elapsedRealtime();
        // The built URL is used only for logging; HttpClient receives the base URL and params
        // separately.
        String baseUrl = paramsProvider.getRequestUrl(ipv6Fallback);
        Map<String, String> params = paramsProvider.getRequestParams(vodVideoInfo, startClip, endClip);
        UrlBuilder builder = new UrlBuilder().setUrl(baseUrl).setParams(params);
        String url = builder.build();
        logger.info("VOD CGI: [vkey] request, startClip:" + startClip + ", endClip:" + endClip
                      + " url = " + url);
        Map<String, String> headers = paramsProvider.getRequestHeaders();
        HttpClient.getInstance().sendRequest(baseUrl, params, headers, httpCallback);
    }

    // 计算下一批分片范围，每批最多10个
    private void updateClipRange() {
        // startClip starts at 0, below any valid startClipIdx (at least 2), so the first call
        // starts at startClipIdx and later calls continue after endClip; e.g. with range 2..15 the
        // batches are 2..11 then 12..15.
        if (startClip < startClipIdx) {
            startClip = startClipIdx;
        } else {
            startClip = endClip + 1;
        }
        endClip = startClip + 9;
        if (endClip > maxEndClipIdx) {
            endClip = maxEndClipIdx;
        }
    }

    private void dealOnSuccess() {
        if (isCanceled()) {
            logger.warn("VOD CGI: [vkey][dealOnSuccess] canceled and return");
            return;
        }
        // Zero means no fallback occurred, so nothing is written.
        if (ipv6FailureReason != 0) {
            vodVideoInfo.setIpv6FailureReason(ipv6FailureReason);
        }
        vodVideoInfo.setVbKeyRequestTimeMs(timing.totalCostTime);
        callback.onSuccess(requestId, vodVideoInfo);
    }

    private boolean shouldRetry() {
        // retryCount starts at 1, so three attempts go to the primary URL; at 3 the fallback is
        // switched on and the count reset to 0, allowing three more attempts, after which 3 with
        // the fallback on returns false.
        if (retryCount == 3 && !ipv6Fallback) {
            ipv6FailureReason = 3;
            ipv6Fallback = true;
            retryCount = 0;
        }
        return retryCount < 3;
    }

    private boolean isCanceled() {
        return requestState == ITVKCGIRequestBase.RequestState.STATE_CANCELED;
    }


}
