/*
 * Turns a diff package into a merged APK. It reuses an earlier merged file when that file's MD5
 * matches. Otherwise it checks the local base file against the diff's base MD5, downloads the diff
 * and patches the base into the merged path, which is stored as the context tag. Downloading is
 * asynchronous and merging runs on a secondary pool thread. Every path ends with one
 * delegate(context) call.
 */
package com.tencent.shiply.processor;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.bean.DiffPkgInfo;
import com.tencent.upgrade.callback.DownloadCallback;
import com.tencent.upgrade.core.AbsApkInfoHandler;
import com.tencent.upgrade.core.IBasePkgFile;
import com.tencent.upgrade.core.UpgradeController;
import com.tencent.upgrade.core.UpgradeSdk;
import com.tencent.upgrade.download.DefaultDownloader;
import com.tencent.upgrade.download.Downloader;
import com.tencent.upgrade.thread.ThreadPoolManager;
import com.tencent.upgrade.util.ApkPathUtil;
import com.tencent.upgrade.util.FileMd5Util;
import com.tencent.upgrade.util.FileUtils;
import com.tencent.upgrade.util.LogUtil2;
import com.tencent.shiply.utils.PatchMerger;

import java.io.IOException;

public class DiffPkgHandler extends AbsApkInfoHandler {

    /**
     * Returns true when the file at the merged path matches the APK's MD5; by then it has set the
     * tag, notified onApkReady and delegated, so the caller must stop. Otherwise any file at that
     * path is deleted, so a merge never builds on a stale result.
     */
    private boolean reuseMergedApk(HandleContext context) {
        String mergedApkPath = ApkPathUtil.getMergedApkPath(context.getApkInfo());
        if (!TextUtils.isEmpty(mergedApkPath) && FileMd5Util.matchMd5(mergedApkPath,
            context.getApkInfo().getApkMd5())) {
            LogUtil2.info("DiffPkgHandler", "process mergedApkPath file already exist");
            HandleListener listener = context.getListener();
            context.setTag(mergedApkPath);
            if (listener != null) {
                listener.onApkReady(context.getApkInfo(), mergedApkPath);
            }
            delegate(context);
            return true;
        } else {
            LogUtil2.info("DiffPkgHandler", "process mergedApkPath file not exist");
            if (!TextUtils.isEmpty(mergedApkPath)) {
                FileUtils.deleteFile(mergedApkPath);
            }
            return false;
        }
    }

    private void downloadDiffPkg(final HandleContext context) {
        updateStatus(context, HandleStatus.DOWNLOAD_DIFF_FILE_START, null);
        Downloader downloader = UpgradeSdk.getInstance().getDownloader();
        // A forced run downloads with a new DefaultDownloader instead of the SDK's configured one.
        if (context.isForce()) {
            downloader = new DefaultDownloader();
        }
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onProgress(float progress) {
                updateStatus(context, HandleStatus.DOWNLOAD_DIFF_FILE_IN_PROGRESS, new StatusInfo(progress));
            }

            @Override
            public void onSuccess(String file) {
                LogUtil2.error("DiffPkgHandler", "onDownloadFinish " + file + ",threadID = " + Thread.currentThread().getId());
                UpgradeController.setDownloadResult(true);
                updateStatus(context, HandleStatus.DOWNLOAD_DIFF_FILE_END,
                    new StatusInfo(true, 0));
                // Merging runs on a secondary pool thread, not on the callback thread; mergePkg
                // calls delegate itself.
                ThreadPoolManager.getInstance().executeSecondary(() -> mergeDownloaded(context, file));
            }

            private void mergeDownloaded(HandleContext context, String file) {
                mergePkg(context, file);
            }

            @Override
            public void onError(Exception exception) {
                LogUtil2.error("DiffPkgHandler", "downloadDiffPkg onFail " + Log.getStackTraceString(exception));
                UpgradeController.setDownloadResult(false);
                StatusInfo info = new StatusInfo(false, 7);
                info.errString = exception.getMessage();
                updateStatus(context, HandleStatus.DOWNLOAD_DIFF_FILE_END, info);
                // A failed download still delegates, which leaves the tag unset.
                delegate(context);
            }
        };
        ApkBasicInfo apkInfo = context.getApkInfo();
        // getDiffPkg needs no null check here, because handle only starts a download after
        // confirming there is a diff with a URL.
        downloader.download(apkInfo.getDiffPkg().getDownloadUrl(), apkInfo.getDiffPkg()
            .getSize(), ApkPathUtil.getDownloadDir(apkInfo), apkInfo.getDiffPkg().getMd5(), callback);
    }

    private void mergePkg(HandleContext context, String diffFile) {
        updateStatus(context, HandleStatus.MERGE_START, null);
        // The diff is checked against its MD5 again. On a mismatch the diff is deleted, code 9 is
        // reported and no patch is applied.
        boolean diffFileValid = FileMd5Util.matchMd5(diffFile,
            context.getApkInfo().getDiffPkg().getMd5());
        if (!diffFileValid) {
            LogUtil2.error("DiffPkgHandler", "mergePkg diffFile md5 error");
            updateStatus(context, HandleStatus.MERGE_END, new StatusInfo(false, 9));
            FileUtils.deleteFile(diffFile);
            delegate(context);
            return;
        }
        IBasePkgFile pkgFile = context.getPkgFile();
        String localFile = pkgFile.getFilePath();
        String targetFile = ApkPathUtil.getMergedApkPath(context.getApkInfo());
        try {
            FileUtils.createFile(targetFile);
        } catch (IOException e) {
            LogUtil2.error("DiffPkgHandler", "mergePkg create targetFile error, " + Log.getStackTraceString(e));
        }
        boolean result = PatchMerger.applyPatch(localFile, targetFile, diffFile);
        LogUtil2.debug("DiffPkgHandler", "mergePkg ,localFilePath = " + localFile + ",diffFilePath = "
            + diffFile + ",targetFilePath = " + targetFile + ",mergeResult = " + result
            + ",threadID = " + Thread.currentThread().getId());
        int resultCode = 0;
        if (result) {
            // Only a successful merge sets the tag to the merged path; a failure reports code 10.
            // Unlike the reuse path, no onApkReady is sent here.
            context.setTag(targetFile);
        } else {
            resultCode = 10;
        }
        updateStatus(context, HandleStatus.MERGE_END, new StatusInfo(result, resultCode));
        UpgradeController.setMergeResult(result);
        // The diff is always deleted. The base is deleted too unless it is the origin file, so a
        // generated base such as ZipDataBasePkgFile's is rebuilt on the next getVersionPair call.
        FileUtils.deleteFile(diffFile);
        if (pkgFile.getDiffType() != IBasePkgFile.DiffType.DIFF_FROM_ORIGIN) {
            FileUtils.deleteFile(localFile);
        }
        delegate(context);
    }

    @Override
    public void handle(HandleContext context) {
        //如果上次合并的包存在，且md5也一致，则不走后续流程
        if (reuseMergedApk(context)) {
            return;
        }
        DiffPkgInfo diffPkgInfo = context.getApkInfo().getDiffPkg();
        // With no diff package or URL there is nothing to merge, so the handler delegates at once.
        if (diffPkgInfo == null || TextUtils.isEmpty(diffPkgInfo.getDownloadUrl())) {
            LogUtil2.info("DiffPkgHandler", "downloadDiffPkg empty diffPkgInfo");
            delegate(context);
            return;
        }
        updateStatus(context, HandleStatus.PREPARE_BASE_FILE_START, null);
        IBasePkgFile pkgFile = context.getPkgFile();
        // Defaults to the origin file and stores it on the context, where mergePkg reads it.
        if (pkgFile == null) {
            pkgFile = new OriginBasePkgFile();
            context.setPkgFile(pkgFile);
        }
        // getVersionPair must run before getChecksum, because ZipDataBasePkgFile generates its
        // base file there and returns a null checksum until it has.
        Pair<Boolean, Integer> resultPair = pkgFile.getVersionPair();
        String fileMd5 = null;
        if (resultPair.first) {
            fileMd5 = pkgFile.getChecksum();
        }
        if (!TextUtils.isEmpty(fileMd5) && fileMd5.equals(diffPkgInfo.getBaseMd5())) {
            updateStatus(context, HandleStatus.PREPARE_BASE_FILE_END, new StatusInfo(true, 0));
        } else {
            // A null, empty or differing checksum stops the flow. If the base was available the
            // code is 8; otherwise the base's own code is passed through, for example 6 when
            // ZipDataBasePkgFile hit an IOException.
            int errorCode = resultPair.first ? 8 : resultPair.second;
            updateStatus(context, HandleStatus.PREPARE_BASE_FILE_END, new StatusInfo(false, errorCode));
            LogUtil2.error("DiffPkgHandler", "process error for baseMd5 not equal,local = " + fileMd5
                + ", server = " + diffPkgInfo.getBaseMd5());
            delegate(context);
            return;
        }
        downloadDiffPkg(context);
    }
}
