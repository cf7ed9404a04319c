// Stand-in for the TVK player's audio effect processor interface.
package com.tencent.qqlive.tvkplayer.api.postprocess;

public interface ITVKAudioFxProcessor {
}
