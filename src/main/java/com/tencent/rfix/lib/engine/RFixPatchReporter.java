/*
 * Extends Tinker's default patch reporter so that each failure callback records an integer result
 * code. When patching finishes, it gathers per-stage timings and passes them, with that code, to a
 * result service. onPatchServiceStart must run first, since it captures the result service class
 * from the launching intent. Failure callbacks each overwrite lastResultCode, so the last failure
 * reported is the one forwarded. onPatchResult then reads both fields.
 */
package com.tencent.rfix.lib.engine;

import android.content.Context;
import android.content.Intent;

import com.tencent.rfix.loader.log.RFixLog;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.lib.track.TimeTracker;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

/**
 * 补丁上报
 */
public class RFixPatchReporter extends DefaultPatchReporter {

    private static final String TAG = "RFix.TinkerPatchReporter";

    // 响应服务
    protected String resultServiceClass;
    // 返回给服务的结果码
    protected int lastResultCode = 0;

    public RFixPatchReporter(Context context) {
        super(context);
    }

    @Override
    public void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);
        // Stores the result service class name carried by the patch service intent. It is used
        // later as the target when onPatchResult launches the result service.
        resultServiceClass = TinkerPatchService.getPatchResultExtra(intent);
        RFixLog.i(TAG, String.format("onPatchServiceStart resultServiceClass=%s", resultServiceClass));
    }

    /**
     * Each failure override calls super first so the default reporting still happens. It then
     * replaces lastResultCode with its own fixed negative code.
     */
    @Override
    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        super.onPatchTypeExtractFail(patchFile, extractTo, filename, fileType);
        lastResultCode = -301;  // 补丁文件提取失败
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
        super.onPatchInfoCorrupted(patchFile, oldVersion, newVersion);
        lastResultCode = -303;  // 补丁信息文件损坏
    }

    @Override
    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion) {
        super.onPatchVersionCheckFail(patchFile, oldPatchInfo, patchFileVersion);
        lastResultCode = -300;  // 补丁版本信息匹配检查失败
    }

    @Override
    public void onPatchPackageCheckFail(File patchFile, int errorCode) {
        super.onPatchPackageCheckFail(patchFile, errorCode);
        // Shifts the package check's own error code down by 200 so it stays apart from the fixed
        // codes set elsewhere; for example, an errorCode of -3 is reported as -203.
        lastResultCode = errorCode - 200;  // 补丁文件校验错误
    }

    @Override
    public void onPatchDexOptFail(File patchFile, List<File> dexFiles, Throwable t) {
        super.onPatchDexOptFail(patchFile, dexFiles, t);
        lastResultCode = -302;  // 补丁字节码提取优化失败
    }

    @Override
    public void onPatchException(File patchFile, Throwable e) {
        super.onPatchException(patchFile, e);
        lastResultCode = -304;  // 修复中抛出异常
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        // The success flag is not forwarded, so the result service sees 0 unless a failure
        // callback ran earlier.
        super.onPatchResult(patchFile, success, cost);
        // Reads TimeTracker slots 0 to 4 as the dex, dex-opt, lib, res and dex-opt wait timings.
        // These indices must match the slots where the timings were recorded.
        final long dexRecTime = TimeTracker.getTrackTimeMillis(0);
        final long dexTime = TimeTracker.getTrackTimeMillis(1);
        final long libRecTime = TimeTracker.getTrackTimeMillis(2);
        final long resRecTime = TimeTracker.getTrackTimeMillis(3);
        final long dexOptWaitTime = TimeTracker.getTrackTimeMillis(4);
        RFixLog.i(TAG, String.format("onPatchResult resultServiceClass=%s lastResultCode=%s dexRecTime=%s dexOptTime=%s libRecTime=%s resRecTime=%s dexOptWaitTime=%s",
                resultServiceClass, lastResultCode,
                dexRecTime, dexTime, libRecTime, resRecTime, dexOptWaitTime));
        // 修复报告结果回调
        TinkerResultService.runResultService(context, resultServiceClass, lastResultCode, dexRecTime, dexTime, libRecTime, resRecTime, dexOptWaitTime);
    }
}
