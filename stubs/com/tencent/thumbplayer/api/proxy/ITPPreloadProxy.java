// Stand-in for ThumbPlayer's ITPPreloadProxy: fetches the start of a media file ahead of playing it.
package com.tencent.thumbplayer.api.proxy;

public interface ITPPreloadProxy {
    int startPreload(String fileId, TPDownloadParamData downloadParamData);

    void stopPreload(int preloadId);

    void setPreloadListener(IPreloadListener listener);

    interface IPreloadListener {
        void onPrepareSuccess();

        void onPrepareError();

        void onPrepareDownloadProgressUpdate(int playableDurationMs, int downloadSpeedKBs, long currentDownloadSizeByte,
                                             long totalFileSizeByte, String extraInfo);
    }
}
