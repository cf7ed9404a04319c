/*
 * Produces the two audio-latency thresholds handed to the player as optional params: a
 * non-Bluetooth limit, which is swapped for a device-specific config value on one manufacturer,
 * and a Bluetooth limit taken straight from config. Neither the context nor isNetFetched is read,
 * so the output depends only on global config and the device.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.ScreenUtils;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙，非蓝牙音频时延。
 */
class TVKOPAudioLatencyLimitBuilder implements ITVKOptionalParamBuilder {
    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isNetFetched) {
        List<TPOptionalParam> orginalExkvParam = new ArrayList<>();

        long nonBluetoothLatencyThresholdMs = TVKMediaPlayerConfig.PlayerConfig.non_bluetooth_latency_threshold_ms;
        // The match is exact and case-sensitive; any other manufacturer string keeps the default
        // threshold.
        if ("HUAWEI".equals(ScreenUtils.getDeviceManufacturer())) {
            nonBluetoothLatencyThresholdMs = TVKMediaPlayerConfig.PlayerConfig.non_bluetooth_latency_threshold_ms_for_huawei;
        }

        orginalExkvParam.add(new TPOptionalParam()
                .buildLong(409, nonBluetoothLatencyThresholdMs));
        orginalExkvParam.add(new TPOptionalParam()
                .buildLong(418, TVKMediaPlayerConfig.PlayerConfig.bluetooth_latency_threshold_ms));
        return orginalExkvParam;
    }
}
