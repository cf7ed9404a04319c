/*
 * Obtains a full APK for the handler chain, preferring a file already on disk: first the path
 * carried in the context tag, then the file at the standard download path, and only if neither
 * passes an MD5 check against the apk info, a fresh download. Whichever source succeeds, its path
 * is stored in the tag, reported through the listener's onApkReady, and the context is passed on
 * with delegate. The tag is the shared state that later handlers read to find the file. Download
 * start, progress and end are reported as HandleStatus updates, and the chain continues after both
 * success and failure.
 */
package com.tencent.upgrade.core;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.callback.DownloadCallback;
import com.tencent.upgrade.download.Downloader;
import com.tencent.upgrade.download.LocalFileDownloader;
import com.tencent.upgrade.util.ApkPathUtil;
import com.tencent.upgrade.util.FileUtil;
import com.tencent.upgrade.util.LogUtil2;
import com.tencent.upgrade.util.Md5Util;

/**
 * 处理全量包下载逻辑
 */

/*package*/
class FullPkgHandler extends AbsApkInfoHandler {

    @Override
    public void handle(final HandleContext context) {
        // Each check calls delegate itself when it returns true, so returning here keeps the
        // context from being passed on twice; the tag path is tried first so a file produced
        // earlier in the chain takes priority.
        if (checkMergedFile(context)) {
            return;
        }

        if (checkFullApkFile(context)) {
            return;
        }

        downloadFullApk(context);
    }

    private boolean checkMergedFile(HandleContext context) {
        String mergedFilePath = context.getTag();
        // An empty tag and a file whose MD5 differs are both treated as absent, and a mismatched
        // file is deleted so no later step can pick it up.
        if (TextUtils.isEmpty(mergedFilePath) ||
                !Md5Util.verifyMd5(mergedFilePath, context.getApkInfo().getApkMd5())) {
            LogUtil2.i("FullPkgHandler", "process merged file not exist");
            if (!TextUtils.isEmpty(mergedFilePath)) {
                //md5校验不通过，直接删除
                FileUtil.delete(mergedFilePath);
            }
            return false;
        } else {
            LogUtil2.i("FullPkgHandler", "process merged file already exist");
            HandleListener listener = context.getListener();
            if (listener != null) {
                listener.onApkReady(context.getApkInfo(), mergedFilePath);
            }
            delegate(context);
            return true;
        }
    }

    private boolean checkFullApkFile(HandleContext context) {
        // This is the same path downloadFullApk writes to, so a complete earlier download is
        // reused here instead of being fetched again.
        String apkPath = ApkPathUtil.getPath(context.getApkInfo());
        if (Md5Util.verifyMd5(apkPath, context.getApkInfo().getApkMd5())) {
            LogUtil2.d("FullPkgHandler", "process fullApkDownloadPath file already exist");
            HandleListener listener = context.getListener();
            //存储路径
            context.setTag(apkPath);
            if (listener != null) {
                listener.onApkReady(context.getApkInfo(), apkPath);
            }
            delegate(context);
            return true;
        } else {
            LogUtil2.i("FullPkgHandler", "process fullApkDownloadPath file not exist");
            return false;
        }
    }

    private void downloadFullApk(final HandleContext context) {
        // The start status is sent before the downloader is called, so observers see it ahead of
        // any progress update.
        updateStatus(context, HandleStatus.DOWNLOAD_FULL_FILE_START, null);

        DownloadCallback downloadCallback = new DownloadCallback() {

            @Override
            public void onSuccess(String path) {
                LogUtil2.i("FullPkgHandler", "onDownloadFinish "+path);
                UpgradeController.setDownloading(false);
                //存储路径
                context.setTag(path);
                updateStatus(context, HandleStatus.DOWNLOAD_FULL_FILE_END, new StatusInfo(true, 0));

                HandleListener listener = context.getListener();
                if (listener != null) {
                    listener.onApkReady(context.getApkInfo(), path);
                }
                delegate(context);
            }

            @Override
            public void onProgress(float progress) {
                updateStatus(context, HandleStatus.DOWNLOAD_FULL_FILE_IN_PROGRESS, new StatusInfo(progress));
            }

            @Override
            public void onError(Exception e) {
                LogUtil2.e("FullPkgHandler", "downloadFullApk onFail " + Log.getStackTraceString(e));
                HandleListener listener = context.getListener();
                if (listener != null) {
                    listener.onGetFullApkPathFailed();
                }
                UpgradeController.setDownloading(false);
                // Failure is reported as StatusInfo(false, 11) carrying the exception message, and
                // delegate still runs with the tag unchanged, so the chain goes on after a failed
                // download.
                StatusInfo statusInfo = new StatusInfo(false, 11);
                statusInfo.errString = e.getMessage();
                updateStatus(context, HandleStatus.DOWNLOAD_FULL_FILE_END, statusInfo);
                delegate(context);
            }
        };

        LogUtil2.i("FullPkgHandler", "downloadFullApk");
        Downloader downloader = UpgradeSdk.getInstance().getDownloader();
        // When the context is forced, a LocalFileDownloader replaces the downloader configured on
        // the SDK.
        if(context.isForce()) {
            downloader = new LocalFileDownloader();
        }
        ApkBasicInfo apkBasicInfo = context.getApkInfo();
        // The download is given the size and MD5 from the apk info and the standard target path;
        // its result arrives only through downloadCallback.
        downloader.download(apkBasicInfo.getDownloadUrl(),
                apkBasicInfo.getApkSize(),
                ApkPathUtil.getPath(apkBasicInfo),
                apkBasicInfo.getApkMd5(),
                downloadCallback);
    }

}
