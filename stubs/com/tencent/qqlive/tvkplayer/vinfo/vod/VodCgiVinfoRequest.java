// Stand-in for the TVK player's online video-info request: asks the video-info address for a video and parses the answer.
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.api.TVKError;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;
import com.tencent.qqlive.tvkplayer.context.LogConfig2;
import com.tencent.qqlive.tvkplayer.tools.http.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.tools.log.LogImpl;
import com.tencent.qqlive.tvkplayer.tools.log.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.ErrorCodes;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.ITVKCGIRequestBase;
import com.tencent.qqlive.tvkplayer.vinfo.apiinner.VinfoResultCallback;
import com.tencent.qqlive.tvkplayer.vinfo.common.ErrorConverter;
import com.tencent.qqlive.tvkplayer.vinfo.common.HttpClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class VodCgiVinfoRequest implements ITVKCGIRequestBase {
    private final Logger2 logger = new LogImpl(null, "TVKVodCgiVinfoRequest");
    private final int requestId;
    private final ProxyCacheHelper paramsProvider;
    private final VkeyDataParser parser;
    private final VinfoResultCallback callback;
    private volatile RequestState state = RequestState.STATE_IDLE;

    VodCgiVinfoRequest(int requestId, ProxyCacheHelper paramsProvider, VkeyDataParser parser, VinfoResultCallback callback) {
        this.requestId = requestId;
        this.paramsProvider = paramsProvider;
        this.parser = parser;
        this.callback = callback;
    }

    void setLogConfig(LogConfig2 logConfig) {
        logger.setLogConfig(logConfig);
    }

    @Override
    public void start() {
        if (state != RequestState.STATE_IDLE) {
            return;
        }
        state = RequestState.STATE_RUNNING;
        final TVKVodVideoInfo videoInfo = new TVKVodVideoInfo();
        HttpClient.getInstance().sendRequest(paramsProvider.getRequestUrl(false), paramsProvider.getRequestParams(videoInfo, 0, 0),
                paramsProvider.getRequestHeaders(), new ITVKHttpProcessor.HttpCallback() {
                    @Override
                    public void onSuccess(ITVKHttpProcessor.HttpResponse response) {
                        if (state == RequestState.STATE_CANCELED) {
                            return;
                        }
                        String xml = new String(response.data, StandardCharsets.UTF_8);
                        VodRequestErrorState result = parser.parse(xml);
                        if (result.getErrorInfo() != null && result.getErrorInfo().getErrorCode() != 0) {
                            callback.onFailure(requestId, new TVKError(ErrorCodes.ErrorModule.VINFO,
                                    result.getErrorInfo().getErrorCode() + 1300000, result.getErrorInfo().getErrorMessage()));
                            return;
                        }
                        callback.onSuccess(requestId, result.getVideoInfo());
                    }

                    @Override
                    public void onFailure(IOException e) {
                        if (state == RequestState.STATE_CANCELED) {
                            return;
                        }
                        logger.error("vinfo request failed: " + e);
                        callback.onFailure(requestId, new TVKError(ErrorCodes.ErrorModule.VINFO, ErrorConverter.toErrorCode(e) + 1401000));
                    }
                });
    }

    @Override
    public void cancel() {
        state = RequestState.STATE_CANCELED;
    }
}
