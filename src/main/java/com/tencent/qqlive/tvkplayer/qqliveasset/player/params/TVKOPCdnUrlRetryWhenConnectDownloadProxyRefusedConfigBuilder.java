/*
 * Decides whether to send a boolean param (key 150, true) that allows CDN URL retries when the
 * download proxy refuses a connection. The private check inspects the runtime net video info. The
 * builder adds the param only when that check passes and the global config switch is on; otherwise
 * the list is empty.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

/// 是否允许在CDN重试时，当DownloadProxy连接被拒绝时，使用CDN播放
public class TVKOPCdnUrlRetryWhenConnectDownloadProxyRefusedConfigBuilder implements ITVKOptionalParamBuilder {

    private boolean isAllowSwitchToCdnUrls(@NonNull TVKPlayerContext playerContext) {
        boolean isAllowSwitchToCdnUrls = true;
        TVKNetVideoInfo netVideoInfo = playerContext.getRuntimeParam().getNetVideoInfo();
        // Without fetched video info there is nothing to vet, so the retry stays off.
        if (netVideoInfo == null) {
            return false;
        }

        // Any one of DRM types 3, 5 or 7 blocks the switch; the ad check below still runs but can
        // only keep the result false.
        if (netVideoInfo.isMatchDrmType(3)
                || netVideoInfo.isMatchDrmType(5)
                || netVideoInfo.isMatchDrmType(7)) {
            isAllowSwitchToCdnUrls = false;
        }

        if (netVideoInfo.getAdInfo() != null
                && netVideoInfo.getAdInfo().getPluginAdInfos() != null
                && !netVideoInfo.getAdInfo().getPluginAdInfos().isEmpty()) {
            isAllowSwitchToCdnUrls = false;
        }
        return isAllowSwitchToCdnUrls;
    }

    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isNetFetched) {
        List<TPOptionalParam> params = new ArrayList<>();

        if (isAllowSwitchToCdnUrls(playerContext)
                && TVKMediaPlayerConfig.PlayerConfig.enable_cdn_url_retry_when_connect_download_proxy_refused) {
            params.add(new TPOptionalParam().buildBoolean(150, true));
        }

        return params;
    }
}
