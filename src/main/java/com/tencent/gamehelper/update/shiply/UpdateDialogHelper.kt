/*
 * Drives the in-app upgrade flow for one activity: it shows the upgrade prompt, checks the network
 * type before downloading, reuses a verified APK or has UpgradeSdk download one, and installs it
 * when the user confirms. The activity is held weakly. A request that arrives while the activity
 * is not resumed is parked in pendingUpgrade and replayed from the lifecycle listener on resume.
 * Callers may use any thread: dialog work is posted to the UI thread, while APK checks and
 * installation run on background threads. The download dialog carries state between steps, since a
 * finished download stores its APK path there under "apk_path" for installApk to read. A forced
 * upgrade keeps dialogs open and ends the app if the user declines.
 */
package com.tencent.gamehelper.update.shiply

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.tencent.bible.app.ActivityLifecycleDispatcher
import com.tencent.bible.app.ActivityTracker
import com.tencent.bible.app.AppLifecycleManager
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.common.util.NetworkHelper
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.dialog.CustomDialogFragment
import com.tencent.gamehelper.global.NetTools
import com.tencent.gamehelper.modulebasecommon.ModuleStrings
import com.tencent.gamehelper.request.DeviceInfo
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.update.DownloadDialog
import com.tencent.gamehelper.update.UpdatedDialog
import com.tencent.gamehelper.view.TGTToast
import com.tencent.upgrade.bean.ApkBasicInfo
import com.tencent.upgrade.bean.UpgradeStrategy
import com.tencent.upgrade.core.AbsApkInfoHandler
import com.tencent.upgrade.core.UpgradeSdk
import com.tencent.upgrade.util.ApkChecker
import com.tencent.upgrade.util.ApkPathHelper
import java.lang.ref.WeakReference

/**
 * Constructing one registers a listener with AppLifecycleManager, and that listener stays
 * registered until the target activity is destroyed.
 */
class UpdateDialogHelper(targetActivity: BaseActivity) {

    companion object {
        private const val TAG = "UpdateDialogHelper"
    }

    /**
     * Held weakly so the helper does not keep the activity alive; activity returns null once it
     * has been collected.
     */
    private val activityRef = WeakReference(targetActivity)

    // Upgrade held back until the activity is resumed again.
    private var pendingUpgrade: PendingUpgrade? = null

    private val activity: BaseActivity?
        get() = activityRef.get()

    /**
     * Events for any activity other than the current target are ignored, so after the reference
     * clears neither the replay nor the unregistration below runs.
     */
    private val lifecycleCallback = object : ActivityLifecycleDispatcher.ActivityLifecycleAdapter() {
        override fun onActivityResumed(targetActivity: Activity) {
            super.onActivityResumed(targetActivity)
            if (targetActivity == activity) {
                showPendingUpgrade()
            }
        }

        override fun onActivityDestroyed(targetActivity: Activity) {
            super.onActivityDestroyed(targetActivity)
            // Unregisters itself so the app-wide manager stops referencing this helper once its
            // activity ends.
            if (targetActivity == activity) {
                AppLifecycleManager.getInstance().removeActivityListener(this)
            }
        }
    }

    init {
        AppLifecycleManager.getInstance().addActivityListener(lifecycleCallback)
    }

    /**
     * The field is cleared before re-entering showUpgradeDialog, so a later resume cannot show the
     * same prompt twice; if the activity is again not resumed, the request is simply stored anew.
     */
    private fun showPendingUpgrade() {
        val upgrade = pendingUpgrade
        if (upgrade != null) {
            pendingUpgrade = null
            showUpgradeDialog(upgrade.strategy, upgrade.channel)
        }
    }

    /**
     * Posts to the UI thread because the steps that follow read activity state and build dialogs.
     */
    fun showUpgradeDialog(strategy: UpgradeStrategy, upgradeChannel: UpgradeChannel) {
        ThreadPool.runOnUiThread { showUpgradeDialogOnUi(strategy, upgradeChannel) }
    }

    private fun showUpgradeDialogOnUi(strategy: UpgradeStrategy, upgradeChannel: UpgradeChannel) {
        val targetActivity = activity
        // A missing or closing activity drops the request instead of deferring it, because it
        // would never resume.
        if (targetActivity == null || targetActivity.isFinishing || targetActivity.isDestroyed) {
            TLog.w(TAG, "cancel show upgrade dialog as activity is finishing or destroyed")
            return
        }
        // Only one request is kept, so a newer call overwrites an earlier pending one.
        if (!targetActivity.isActivityResumed()) {
            TLog.i(TAG, "delay show upgrade dialog")
            pendingUpgrade = PendingUpgrade(strategy, upgradeChannel)
            return
        }
        showUpdatedDialog(strategy, upgradeChannel, targetActivity)
    }

    private fun showUpdatedDialog(strategy: UpgradeStrategy, upgradeChannel: UpgradeChannel, targetActivity: Activity) {
        val updatedDialog = UpdatedDialog(targetActivity)
        // Forced upgrades cannot be closed with back or an outside touch.
        updatedDialog.setCancelable(!strategy.isForceUpgrade())
        // Falls back to the title when the description is null or empty, so an empty description
        // shows the title text as the message.
        val description = if (TextUtils.isEmpty(strategy.clientInfo.description))
            strategy.clientInfo.title
        else
            strategy.clientInfo.description
        updatedDialog.setUpdateTitle(strategy.clientInfo.title)
        updatedDialog.setUpdateMessage(description)
        updatedDialog.setForceUpdate(strategy.isForceUpgrade())
        updatedDialog.setOnUpdateClickListener(object : UpdatedDialog.UpdateClickListener {
            override fun onPositiveClick() {
                // For a forced upgrade the prompt stays up behind the download steps, so the app
                // behind it stays blocked.
                if (!strategy.isForceUpgrade()) {
                    updatedDialog.dismiss()
                }
                TLog.i(TAG, "user click update")
                checkNetworkAndUpgrade(targetActivity, strategy, upgradeChannel)
            }

            override fun onNegativeClick() {
                updatedDialog.dismiss()
                if (strategy.isForceUpgrade()) {
                    TLog.w(TAG, "user cancel force update, kill self")
                    // Flushes the log appender first so the lines just written are not lost when
                    // killSelf ends the process.
                    TLog.appenderFlush(true)
                    ActivityTracker.getInstance(targetActivity).killSelf()
                } else {
                    TLog.i(TAG, "user cancel update")
                }
            }

            override fun onJumpToWebClick() {
                if (!strategy.isForceUpgrade()) {
                    updatedDialog.dismiss()
                }
                val downloadUrl = strategy.apkBasicInfo.downloadUrl
                TLog.i(TAG, "user click linker: $downloadUrl")
                openUrlInBrowser(targetActivity, downloadUrl)
            }
        })
        // Checked again right before show, because the activity may have started finishing since
        // the UI-thread post, and adding a dialog window to a finished activity would fail.
        if (targetActivity.isFinishing || targetActivity.isDestroyed) {
            TLog.w(TAG, "cancel show upgrade dialog as activity is finishing or destroyed")
            return
        }
        updatedDialog.show()
    }

    private fun checkNetworkAndUpgrade(targetActivity: Activity, strategy: UpgradeStrategy, upgradeChannel: UpgradeChannel) {
        // A value of 0 means no network and only shows a toast. A value of 10 goes straight to the
        // download. Any other value asks the user to confirm first.
        val networkType = NetTools.getInstance().updateNetworkType()
        if (networkType == 0) {
            TGTToast.showToast(ModuleStrings.networkUnavailable)
        } else if (networkType != 10) {
            val customDialog = CustomDialogFragment()
            customDialog.setTitleText(targetActivity.getString(ModuleStrings.downloadChooseTitle))
            customDialog.setMessage(targetActivity.getString(ModuleStrings.downloadChooseMessage))
            // Only a confirm continues to the download; closing the choice dialog any other way
            // ends the flow here.
            customDialog.setConfirmClickListener {
                showDownloadDialog(targetActivity, strategy, upgradeChannel)
            }
            // CustomDialogFragment is shown through the support fragment manager, reached by
            // casting to FragmentActivity.
            customDialog.show((targetActivity as FragmentActivity).supportFragmentManager, "show_download_choose")
        } else {
            showDownloadDialog(targetActivity, strategy, upgradeChannel)
        }
    }

    private fun showDownloadDialog(targetActivity: Activity, strategy: UpgradeStrategy, upgradeChannel: UpgradeChannel) {
        if (targetActivity.isFinishing || targetActivity.isDestroyed) {
            TLog.w(TAG, "cancel show upgrade dialog as activity is finishing or destroyed")
            return
        }
        val downloadDialog = DownloadDialog(targetActivity)
        // Cancel is offered unless this is an automatic check of a forced upgrade. For example, a
        // manual check of a forced upgrade still gets Cancel, while an automatic check of the same
        // strategy does not.
        if (upgradeChannel == UpgradeChannel.USER_MANUAL_CHECK_UPGRADE || !strategy.isForceUpgrade()) {
            downloadDialog.setNegativeText(ModuleStrings.cancel)
        }
        // Cannot be dismissed during the download; notifyFailedOnUi makes it cancelable after a
        // failure.
        downloadDialog.setCancelable(false)
        downloadDialog.setUpdateMessage(strategy.clientInfo.description)
        downloadDialog.setForceUpdate(strategy.isForceUpgrade())
        downloadDialog.setDownloadSpeedVisibility(4)
        downloadDialog.setDownloadActionCallback(object : DownloadDialog.DownloadActionCallback {
            override fun onPositiveClick() {
                startDownloadInBackground(downloadDialog, strategy, upgradeChannel)
            }

            override fun onNegativeClick() {
                downloadDialog.dismiss()
                // Declining ends the app only for a forced upgrade found by the automatic check;
                // in every other case it just closes the dialog.
                if (upgradeChannel == UpgradeChannel.AUTO_CHECK_UPGRADE && strategy.isForceUpgrade()) {
                    ActivityTracker.getInstance(targetActivity).killSelf()
                }
            }
        })
        downloadDialog.setRetryActionCallback(object : DownloadDialog.RetryActionCallback {
            // The retry dialog's cancel path offers a download through the browser, using the full
            // package URL.
            override fun onCancel() {
                val downloadUrl = strategy.apkBasicInfo.downloadUrl
                TLog.i(TAG, "user click downloadByBrowser: $downloadUrl")
                openUrlInBrowser(targetActivity, downloadUrl)
            }

            override fun onRetry(errCode: Int) {
                // Without a network the dialog goes back to its failed state with the same code
                // instead of starting another attempt.
                if (!NetworkHelper.isNetworkAvailable(targetActivity)) {
                    downloadDialog.notifyFailed(errCode)
                    TGTToast.showToast(ModuleStrings.networkUnavailable)
                } else {
                    submitDownloadTask(targetActivity, strategy, downloadDialog)
                }
            }
        })
        // Any dismissal, including after a finished download, stops the SDK's current download
        // task if one exists.
        downloadDialog.setOnDismissListener { dialog: DialogInterface ->
            val downloadTask = UpgradeSdk.getInstance().downloadTask
            downloadTask?.stop()
        }
        if (targetActivity.isFinishing || targetActivity.isDestroyed) {
            TLog.w(TAG, "cancel show upgrade dialog as activity is finishing or destroyed")
            return
        }
        downloadDialog.show()
        // The download starts as soon as the dialog shows; the positive button later installs the
        // result rather than starting the download.
        submitDownloadTask(targetActivity, strategy, downloadDialog)
    }

    private fun submitDownloadTask(targetActivity: Activity, strategy: UpgradeStrategy, downloadDialog: DownloadDialog) {
        // Runs off the UI thread because looking for an existing APK verifies file hashes.
        ThreadPool.runOnBackgroundThread { checkAndDownload(targetActivity, strategy, downloadDialog) }
    }

    private fun checkAndDownload(targetActivity: Activity, strategy: UpgradeStrategy, downloadDialog: DownloadDialog) {
        TLog.i(TAG, "start download")
        val (isDownloaded, apkPath) = checkDownloadedApk(strategy)
        TLog.i(TAG, "checkIsDownloaded result: isDownloaded = $isDownloaded apkPath = $apkPath")
        // A verified APK from an earlier run skips the network. Otherwise the SDK downloads, and
        // the listener below drives the dialog.
        if (isDownloaded && !apkPath.isNullOrEmpty()) {
            TLog.i(TAG, "apk is downloaded, start install")
            finishDownloadWithPath(downloadDialog, strategy, apkPath)
        } else {
            UpgradeSdk.getInstance().startDownload(createApkInfoHandler(targetActivity, strategy, downloadDialog))
        }
    }

    // Looks for an already verified merged or full APK and returns whether one was found, with its path.
    private fun checkDownloadedApk(strategy: UpgradeStrategy): Pair<Boolean, String?> {
        // The merged path is tried first, and an empty merged path skips its verification. The
        // full path is verified without an emptiness check. Both are compared with the same
        // apkMd5.
        val mergedPath = ApkPathHelper.getMergedApkPath(strategy.apkBasicInfo)
        if (!mergedPath.isNullOrEmpty() && ApkChecker.verify(mergedPath, strategy.apkBasicInfo.apkMd5)) {
            return Pair(true, mergedPath)
        }
        val fullPath = ApkPathHelper.getFullApkPath(strategy.apkBasicInfo)
        return if (ApkChecker.verify(fullPath, strategy.apkBasicInfo.apkMd5)) {
            Pair(true, fullPath)
        } else Pair(false, null)
    }

    private fun createApkInfoHandler(targetActivity: Activity, strategy: UpgradeStrategy, downloadDialog: DownloadDialog): AbsApkInfoHandler.HandleListener {
        return object : AbsApkInfoHandler.HandleListener {
            /**
             * One reporter per download run, so the marks set by start callbacks pair with the
             * finish reports of the same run.
             */
            private val updateReporter = ShiplyUpdateReporter()

            override fun onDiffFileStart() {
                TLog.i(TAG, "onDownloadDiffFileStart")
                // A missing diff package yields an empty URL instead of null.
                val diffUrl = strategy.apkBasicInfo.diffPkg?.downloadUrl.orEmpty()
                StatsReporter.reportEvent20007(diffUrl)
                updateReporter.markDiffDownloadStart()
            }

            override fun onDiffProgress(progress: Float) {
                postDownloadProgress(downloadDialog, progress)
            }

            override fun onDiffFileEnd(isSuccess: Boolean, errCode: Int, errStr: String?) {
                TLog.i(TAG, "onDownloadDiffFileEnd isSuccess = $isSuccess errCode = $errCode errString = $errStr")
                if (!isSuccess) {
                    notifyDownloadFailed(downloadDialog, errCode)
                }
                // A successful diff download does not finish the dialog; completion comes from
                // onMergeEnd once the merged APK exists.
                updateReporter.reportDiffDownloadFinish(isSuccess, errCode, strategy.apkBasicInfo)
            }

            override fun onFullFileEnd(isSuccess: Boolean, errCode: Int, errString: String?) {
                TLog.i(TAG, "onDownloadFullFileEnd isSuccess = $isSuccess errCode = $errCode errString = $errString")
                if (isSuccess) {
                    // Completion for the full-package route: the full APK path is handed to the
                    // dialog for installApk.
                    val fullApkPath = ApkPathHelper.getFullApkPath(strategy.apkBasicInfo)
                    finishDownloadWithPath(downloadDialog, strategy, fullApkPath)
                    StatsReporter.reportEvent20008(strategy.apkBasicInfo.downloadUrl)
                } else {
                    notifyDownloadFailed(downloadDialog, errCode)
                }
                updateReporter.reportFullDownloadFinish(isSuccess, errCode, strategy.apkBasicInfo)
            }

            override fun onPrepareBaseEnd(isSuccess: Boolean, errCode: Int, errString: String?) {
                TLog.i(TAG, "onPrepareBaseFileEnd isSuccess = $isSuccess errCode = $errCode errString = $errString")
                if (!isSuccess) {
                    notifyDownloadFailed(downloadDialog, errCode)
                }
            }

            override fun onMergeProgress(progress: Float) {
                postDownloadProgress(downloadDialog, progress)
            }

            override fun onMergeEnd(isSuccess: Boolean, errCode: Int, errString: String?) {
                TLog.i(TAG, "onMergeEnd isSuccess = $isSuccess errCode = $errCode errString = $errString")
                if (!isSuccess) {
                    notifyDownloadFailed(downloadDialog, errCode)
                } else {
                    // Completion for the diff route: the merged APK is the file installApk will
                    // install.
                    val mergedApkPath = ApkPathHelper.getMergedApkPath(strategy.apkBasicInfo)
                    finishDownloadWithPath(downloadDialog, strategy, mergedApkPath)
                    val diffUrl = strategy.apkBasicInfo.diffPkg?.downloadUrl.orEmpty()
                    StatsReporter.reportEvent20008(diffUrl)
                }
                updateReporter.reportDiffMergeFinish(isSuccess, errCode, strategy.apkBasicInfo)
            }

            override fun onFullFileStart() {
                TLog.i(TAG, "onDownloadFullFileStart")
                StatsReporter.reportEvent20007(strategy.apkBasicInfo.downloadUrl)
                updateReporter.markFullDownloadStart()
            }

            override fun onMergeStart() {
                TLog.i(TAG, "onMergeStart")
                updateReporter.markMergeStart()
            }

            override fun onGetFullApkPathFailed() {
                TLog.e(TAG, "onGetFullApkPathFailed")
                // No SDK error code is available in this callback, so the fixed code 1 is passed
                // to the dialog.
                notifyDownloadFailed(downloadDialog, 1)
            }

            override fun onPrepareBaseStart() {
                TLog.i(TAG, "onPrepareBaseFileStart")
            }

            /**
             * Only logged; the APK path reaches the dialog through the end callbacks instead.
             */
            override fun onApkReady(apkBasicInfo: ApkBasicInfo?, fullApkPath: String?) {
                TLog.i(TAG, "onGetFullApkPath fullApkPath = $fullApkPath")
            }
        }
    }

    /**
     * SDK callbacks can arrive off the UI thread, so every dialog update from them is posted to
     * it.
     */
    private fun postDownloadProgress(downloadDialog: DownloadDialog, progress: Float) {
        ThreadPool.runOnUiThread { refreshProgressOnUi(downloadDialog, progress) }
    }

    private fun notifyDownloadFailed(downloadDialog: DownloadDialog, errCode: Int) {
        ThreadPool.runOnUiThread { notifyFailedOnUi(downloadDialog, errCode) }
    }

    private fun finishDownloadWithPath(downloadDialog: DownloadDialog, strategy: UpgradeStrategy, path: String) {
        ThreadPool.runOnUiThread { notifyDownloadFinished(downloadDialog, path) }
    }

    private fun notifyDownloadFinished(downloadDialog: DownloadDialog, path: String) {
        downloadDialog.notifyFinished()
        // The key must match the one installApk reads; without a stored path, installApk falls
        // back to the full APK path.
        downloadDialog.addExtraData("apk_path", path)
    }

    private fun startDownloadInBackground(downloadDialog: DownloadDialog, strategy: UpgradeStrategy, upgradeChannel: UpgradeChannel) {
        try {
            // The catch covers only a failure to submit the task; exceptions thrown inside
            // installApk happen later on the background thread.
            ThreadPool.runOnBackgroundThread { installApk(downloadDialog, strategy, upgradeChannel) }
        } catch (e: Exception) {
            TLog.e(TAG, "start download failed", e)
            TGTToast.showToast(ModuleStrings.startDownloadFailed)
            if (upgradeChannel == UpgradeChannel.USER_MANUAL_CHECK_UPGRADE) {
                StatsReporter.reportEvent20308()
            }
        }
    }

    private fun installApk(downloadDialog: DownloadDialog, strategy: UpgradeStrategy, upgradeChannel: UpgradeChannel) {
        // Empty when the dialog never received a finished path, for example after a failure.
        var apkPath = downloadDialog.getExtraData("apk_path") as String?
        if (TextUtils.isEmpty(apkPath)) {
            TLog.e(TAG, "apkPath is empty, use default path")
            apkPath = ApkPathHelper.getFullApkPath(strategy.apkBasicInfo)
        }
        TLog.i(TAG, "user click install with apkPath: $apkPath")
        UpgradeSdk.getInstance().install(strategy.apkBasicInfo, apkPath)
        // Reports the running app version together with the target version name.
        StatsReporter.reportEvent20010(DeviceInfo.getInstance().appVersion, strategy.apkBasicInfo.versionName)
        if (upgradeChannel == UpgradeChannel.USER_MANUAL_CHECK_UPGRADE) {
            StatsReporter.reportEvent20307()
        }
    }

    private fun openUrlInBrowser(context: Context, url: String) {
        try {
            // An empty URL is refused with the same toast that a failed launch shows. NEW_TASK
            // lets startActivity work from any Context, and exceptions such as no matching browser
            // are caught below.
            if (TextUtils.isEmpty(url)) {
                TLog.e(TAG, "Failed to open browser: url is empty")
                TGTToast.showToast(ModuleStrings.openBrowserFailed)
            } else {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            TLog.e(TAG, "Failed to open browser", e)
            TGTToast.showToast(ModuleStrings.openBrowserFailed)
        }
    }

    private fun refreshProgressOnUi(downloadDialog: DownloadDialog, progress: Float) {
        downloadDialog.refreshDownloadProgress(progress.toDouble())
    }

    private fun notifyFailedOnUi(downloadDialog: DownloadDialog, errCode: Int) {
        downloadDialog.notifyFailed(errCode)
        // After a failure the dialog becomes cancelable, so the user can leave it even during a
        // forced upgrade.
        downloadDialog.setCancelable(true)
    }
}
