/*
 * Builds the frame-drop and render-monitoring params for the player from global config. Four
 * params are always sent: monitor period, drop-rate threshold, low frame-rate threshold and
 * adaptive frame rate. The screen-refresh-rate drop params depend on the new-strategy switch. The
 * runtime net video info matters only in the old-strategy path.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 丢帧策略参数配置。
 */
class TVKOPDropFrameBuilder implements ITVKOptionalParamBuilder {
    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isNetFetched) {
        List<TPOptionalParam> orginalExkvParam = new ArrayList<>();
        TPOptionalParam renderMonitorPeriodMs = new TPOptionalParam()
                .buildLong(421,
                        TVKMediaPlayerConfig.PlayerConfig.render_monitor_period_ms);
        TPOptionalParam highFrameDropRateThreshold = new TPOptionalParam()
                .buildFloat(422,
                        TVKMediaPlayerConfig.PlayerConfig.high_frame_drop_rate_threshold);
        TPOptionalParam lowmFrameRateThreshold = new TPOptionalParam()
                .buildFloat(423,
                        TVKMediaPlayerConfig.PlayerConfig.low_frame_rate_threshold);
        // Built up front but added only on the branches below, so it may never be sent; its value
        // is the old switch, independent of the new one.
        TPOptionalParam entArdDevice = new TPOptionalParam()
                .buildBoolean(122,
                        TVKMediaPlayerConfig.PlayerConfig.enable_drop_frame_by_screen_refresh_rate);
        TPOptionalParam enableNewDropFrame = new TPOptionalParam()
                .buildBoolean(424,
                        TVKMediaPlayerConfig.PlayerConfig.enable_new_drop_frame_by_screen_refresh_rate);
        TPOptionalParam enableVideoAdaptiveFramerate = new TPOptionalParam()
                .buildBoolean(426,
                        TVKMediaPlayerConfig.PlayerConfig.enable_video_adaptive_framerate);

        orginalExkvParam.add(renderMonitorPeriodMs);
        orginalExkvParam.add(highFrameDropRateThreshold);
        orginalExkvParam.add(lowmFrameRateThreshold);
        orginalExkvParam.add(enableVideoAdaptiveFramerate);

        // With the new switch on, key 424 is always sent as true and key 122 carries whatever the
        // old switch holds.
        if (TVKMediaPlayerConfig.PlayerConfig.enable_new_drop_frame_by_screen_refresh_rate) {
            orginalExkvParam.add(entArdDevice);
            orginalExkvParam.add(enableNewDropFrame);
        } else {
            // With the new switch off, key 424 is never sent and key 122 goes out only when video
            // info exists and reports isZhenCaiShiTingDefinition; a null info simply skips it.
            TVKNetVideoInfo netVideoInfo = playerContext.getRuntimeParam().getNetVideoInfo();
            if (netVideoInfo != null
                    && netVideoInfo.isZhenCaiShiTingDefinition()) {
                orginalExkvParam.add(entArdDevice);
            }
        }
        return orginalExkvParam;
    }
}
