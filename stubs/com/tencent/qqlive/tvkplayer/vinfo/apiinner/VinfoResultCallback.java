// Stand-in for the TVK player's VinfoResultCallback: the outcome of a video-info request.
package com.tencent.qqlive.tvkplayer.vinfo.apiinner;

import com.tencent.qqlive.tvkplayer.api.TVKError;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;

public interface VinfoResultCallback {
    void onSuccess(int requestId, TVKVodVideoInfo videoInfo);

    void onFailure(int requestId, TVKError error);
}
