// Stand-in for RAFT standard interfaces (com.tencent.raft.standard.net.IRDownload): file downloads.
package com.tencent.raft.standard.net;

public interface IRDownload {

    interface IDownloadCallback {
        void onComplete(IRNetwork.ResultInfo info);

        void onProgress(long current, long total);
    }

    interface IRDownloadTask {
        void cancel();
    }
}
