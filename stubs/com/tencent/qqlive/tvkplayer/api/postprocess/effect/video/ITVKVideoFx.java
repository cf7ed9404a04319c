// Stand-in for the TVK player's video effect interface.
package com.tencent.qqlive.tvkplayer.api.postprocess.effect.video;

public interface ITVKVideoFx {
}
