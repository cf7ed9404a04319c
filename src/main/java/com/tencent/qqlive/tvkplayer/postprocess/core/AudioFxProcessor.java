/*
 * Audio effect processor that transforms an AudioFrame, reports whether it is enabled, and can be
 * released.
 */
package com.tencent.qqlive.tvkplayer.postprocess.core;

import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKAudioFxProcessor;

public interface AudioFxProcessor extends ITVKAudioFxProcessor {

    AudioFrame process(AudioFrame input);

    boolean isEnabled();

    void release();
}
