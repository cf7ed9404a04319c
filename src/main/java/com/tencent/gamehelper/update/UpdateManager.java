/*
 * Runs the app-update flow around ApkDownloader. checkUpdate asks the server through
 * "/app/update"; when an update exists and its APK is not already complete, it starts a silent
 * single-thread Wi-Fi download. showUpdateDialog offers to install an already finished APK or to
 * download it, and downloadApk first stops any auto download through a broadcast and config flags,
 * then drives a two-thread ApkDownloader bound to a DownloadDialog. State is shared through
 * ConfigStore flags (isWifiAutoDownload, startWifiAutoDownload, KEY_UPDATE_DELAY),
 * DownloadDbHelper finished records and the static wifiUpdating guard. exitAfterUpdate finishes
 * the activity or ends the process, depending on updateMode.
 */
package com.tencent.gamehelper.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.common.util.LogUtil;
import com.tencent.common.util.NetworkHelper;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.netscene.BaseRequester;
import com.tencent.gamehelper.netscene.ErrorInfo;
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class UpdateManager {

    /**
     * Expected hash passed to every ApkDownloader this instance creates; it is set through
     * setApkMd5, not taken from method arguments.
     */
    private String apkMd5;
    private Context context;
    private Activity activity;
    private boolean forceUpdate;
    /**
     * 1 makes leaving the flow finish the activity instead of killing the process; 2 changes the
     * install button text and adds install stats.
     */
    private int updateMode;
    /**
     * Static so that only one background Wi-Fi download runs across all instances; the
     * auto-download listener clears it on finish, error or cancel.
     */
    private static boolean wifiUpdating = false;

    public UpdateManager() {
        context = AppContextHolder.getContext();
    }

    /**
     * Only instances with an activity can show dialogs or run the visible download; the
     * no-argument form suits background checks.
     */
    public UpdateManager(Activity activity) {
        this.activity = activity;
        this.context = AppContextHolder.getContext();
    }

    private void confirmDownload(final String updateContent, final String downloadUrl, final String md5) {
        // A network type of 0 only shows a toast, 10 downloads at once, and any other type asks
        // for confirmation first, which needs an activity; without one nothing happens.
        int netType = NetTools.getInstance().updateNetworkType();
        if (netType == 0) {
            TGTToast.showToast(ModuleStrings.networkUnavailable);
        } else if (netType == 10) {
            downloadApk(updateContent, downloadUrl, md5);
        } else if (activity != null) {
            // 非wifi情况，弹出提示框
            CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setTitleText(context.getString(ModuleStrings.mobileNetworkTitle));
            dialog.setMessage(context.getString(ModuleStrings.mobileNetworkMessage));
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do download thing!
                    downloadApk(updateContent, downloadUrl, md5);
                }
            });
            dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "show_download_choose");
        }
    }

    /**
     * The param filler adds the apkType as "from" plus the game id before the request executes.
     */
    public static void requestUpdate(String apkType, final Function1 onSuccess, final Function1 onFailure) {
        BaseRequester.create("/app/update")
                .setParamFiller(params -> addRequestParams(apkType, (Map) params))
                .setOnSuccess(onSuccess)
                .setOnFailure(onFailure)
                .execute();
    }

    public static void checkUpdate() {
        final Function1 callback = (Object data) -> {
            return handleUpdateResponse(data);
        };

        // Failures are dropped; the check is silent.
        final Function1 failback  = info -> {
            return ignoreResponse((ErrorInfo) info);
        };

        requestUpdate("message", callback, failback);
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    /**
     * 设置强制更新
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * 设置更新模式
     */
    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public void showUpdateDialog(final String message, final String apkUrl, final String md5) {
        if (this.activity == null) {
            return;
        }
        // Counts as downloaded only when the database marks the URL finished and the file exists,
        // so a finished record with a deleted file leads to a new download.
        boolean canDownLoad = DownloadDbHelper.getInstance().isFinished(apkUrl) && ApkDownloader.isApkDownloaded(apkUrl);
        final UpdatedDialog dialog = new UpdatedDialog(this.activity);
        dialog.setCancelable(!this.forceUpdate);
        dialog.setUpdateMessage(message);
        dialog.setForceUpdate(this.forceUpdate);
        final TextView positive = (TextView) dialog.findViewById(ViewIds.btnPositive);
        TextView negitive = (TextView) dialog.findViewById(ViewIds.btnNegative);

        // choice records the button layout for onNegativeClick: 0 for optional updates (negative
        // postpones), 1 for a finished manual download (negative downloads again) and 2, left only
        // for a forced update not yet downloaded.
        final int[] choice = new int[1];
        choice[0] = 2;

        if (canDownLoad) {
            positive.setText(context.getString(ModuleStrings.apkDownloadedText));
            if (ConfigStore.getInstance().getBoolean("isWifiAutoDownload")) {
                positive.setText("省流量升级");
                negitive.setText(this.forceUpdate ? activity.getString(ModuleStrings.forceUpdateText) : "取消");
                choice[0] = 0;
            } else {
                negitive.setText(context.getString(ModuleStrings.apkDownloadedAction));
                positive.setText(context.getString(ModuleStrings.apkDownloadedText));
                choice[0] = 1;
            }
        } else {
            if (!this.forceUpdate) {
                positive.setText(context.getString(ModuleStrings.updateOptionalText));
                choice[0] = 0;
            }
        }
        final boolean wifiDownloaded = canDownLoad;
        dialog.setOnUpdateClickListener(new UpdatedDialog.UpdateClickListener() {

            @Override
            public void onPositiveClick() {
                // 已下载则直接安装，否则开始下载
                if (wifiDownloaded) {
                    FileUtil.installApk(context, FileUtil.getFileProviderAuthority(context), ApkDownloader.getApkPath(apkUrl));
                    StatsReporter.reportEvent20009();
                    if (!forceUpdate)
                        dialog.dismiss();
                } else {
                    confirmDownload(message, apkUrl, md5);
                }
            }

            @Override
            public void onNegativeClick() {
                // Tested before forceUpdate, so even a forced update can discard the finished file
                // and its records and download again.
                if (choice[0] == 1) {
                    dialog.dismiss();
                    DownloadDbHelper.getInstance().deleteByUrl(apkUrl);
                    FileUtil.deleteFile(ApkDownloader.getApkPath(apkUrl));
                    confirmDownload(message, apkUrl, md5);
                } else if (forceUpdate) {
                    dialog.dismiss();
                    exitAfterUpdate();
                } else if (choice[0] == 2) {
                    ConfigStore.getInstance().removeSync("KEY_UPDATE_DELAY");
                    exitAfterUpdate();
                } else {
                    // 记录推迟提醒的时间
                    if (choice[0] == 0) {
                        ConfigStore.getInstance().putLongSync("KEY_UPDATE_DELAY",
                                System.currentTimeMillis());
                    } else {
                        ConfigStore.getInstance().removeSync("KEY_UPDATE_DELAY");
                    }

                    dialog.dismiss();
                    if (!wifiDownloaded) {
                        autoDownloadOnWifi(apkUrl);
                    }
                }
            }

            @Override
            public void onJumpToWebClick() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (!forceUpdate)
                dialog.dismiss();
            }

        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private void downloadApk(final String message, final String apkUrl, final String md5) {
        // Needs an activity because the progress dialog is shown on it.
        if (this.activity == null) {
            return;
        }
        // 停止一切自动下载
        context.sendBroadcast(new Intent("ACTION_STOP_WIFI_AUTO_DOWNLOAD"));
        ConfigStore.getInstance().putBooleanSync("isWifiAutoDownload", false);
        ConfigStore.getInstance().putBooleanSync("startWifiAutoDownload", false);

        // Two worker threads in manual mode; the file is checked against the apkMd5 field, while
        // the md5 argument is used only in stats.
        final ApkDownloader downloader = new ApkDownloader(context, 2, apkUrl, apkMd5, false);
        final DownloadDialog dialog = new DownloadDialog(activity);
        if (updateMode == 2) {// 显示特定文字
            TextView textView = (TextView) dialog.findViewById(ViewIds.btnPositive);
            textView.setText(context.getString(ModuleStrings.patchUpdateText));
        }
        // Not cancelable while downloading; onError makes it cancelable again.
        dialog.setCancelable(false);
        dialog.setUpdateMessage(message);
        dialog.setForceUpdate(this.forceUpdate);
        dialog.setDownloadActionCallback(new DownloadDialog.DownloadActionCallback() {

            @Override
            public void onPositiveClick() {
                // A NullPointerException during install is shown as an install failure rather than
                // crashing.
                try {
                    downloader.installApk();
                    StatsReporter.reportEvent20010(DeviceInfo.getInstance().getAppVersion(), md5);
                    if (updateMode == 2) {// 点击立即安装按钮上报
                        StatsReporter.reportEvent20307();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    TGTToast.showToast(ModuleStrings.installFailed);
                    if (updateMode == 2) {// 安装失败上报
                        StatsReporter.reportEvent20308();
                    }
                }
            }

            @Override
            public void onNegativeClick() {
                // 暂停下载并关闭对话框
                downloader.pauseDownloads();
                dialog.dismiss();
                if (updateMode == 1) {
                    exitAfterUpdate();
                }
            }
        });
        dialog.setRetryActionCallback(new DownloadDialog.RetryActionCallback() {

            @Override
            public void onRetry(int error) {
                if (!NetworkHelper.isNetworkAvailable(context)) {
                    dialog.notifyFailed(error);
                    TGTToast.showToast(ModuleStrings.networkUnavailable);
                } else {
                    // A retry uses a forced start, and that flag stays set for this downloader.
                    downloader.startForcedDownload();
                }
            }

            @Override
            public void onCancel() {
                // 用系统浏览器打开
                downloader.openUrlInBrowser();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {// 此处只负责暂停下载即可，下载任务不能取消
                downloader.pauseDownloads();
                downloader.unregisterReceiver();
            }
        });
        downloader.setListener(new ApkDownloader.DownloadListener2() {

            @Override
            public void onProgress(double progress, double speed) {
                dialog.refreshDownloadStatus(progress, speed);
            }

            @Override
            public void onFinished() {
                dialog.notifyFinished();
                StatsReporter.reportEvent20008(apkUrl);
                // Replacing the progress rows with a finished record lets showUpdateDialog later
                // offer a direct install.
                DownloadDbHelper.getInstance().deleteByUrl(apkUrl);// 清除下载进度
                DownloadDbHelper.getInstance().insertFinishedRecord(apkUrl, 1);// 下载完成更新状态
            }

            @Override
            public void onError(int error) {
                // Error 2 comes from the downloader's receiver when connectivity is lost; other
                // codes mean the start, a worker or the verification failed.
                if (error != 2) {
                    TGTToast.showToast(ModuleStrings.downloadFailed);
                } else {
                    TGTToast.showToast(ModuleStrings.networkUnavailable);
                }
                dialog.notifyFailed(error);
                dialog.setCancelable(true);
            }

            @Override
            public void onCancel() {
                TGTToast.showToast(ModuleStrings.downloadCanceled);
            }
        });
        dialog.show();
        // Started after the dialog is shown so that the first progress and error callbacks have a
        // dialog to update.
        downloader.startDownload();
        StatsReporter.reportEvent20007(apkUrl);
    }

    private void exitAfterUpdate() {
        if (updateMode == 1) {
            activity.finish();
        } else {
            // Killing the own process ends the app when the user declines a required update
            // outside updateMode 1.
            Process.killProcess(Process.myPid());
        }
    }

    private static Unit addRequestParams(String apkType, Map params) {
        params.put("from", apkType);
        params.put("cGameId", GameRegistry.cgameKeyId);
        // Kotlin's Function1 needs a Unit return, and null is accepted here as the result.
        return null;
    }

    private static Unit handleUpdateResponse(Object data) {
        LogUtil.d("UpdateManager", "checkUpdate:" + data);
        if (data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject)data;
            boolean needUpdate = jsonObject.optBoolean("update");
            if (needUpdate) {
                String url = jsonObject.optString("apkURL");
                // Downloads in the background only when no complete APK for this URL exists; the
                // new instance has no activity, which autoDownloadOnWifi does not need.
                if (!(DownloadDbHelper.getInstance().isFinished(url) && ApkDownloader.isApkDownloaded(url))) {
                    UpdateManager updateManager = new UpdateManager();
                    updateManager.setApkMd5(jsonObject.optString("md5"));
                    updateManager.autoDownloadOnWifi(url);
                }
            }
        }
        return null;
    }

    private static Unit ignoreResponse(ErrorInfo erroInfo) {
        return null;
    }

    public void autoDownloadOnWifi(final String apkUrl) {
        int wifiAutpUpdata = GameSettingCacheManager.getInt("wifiAutoUpdate");
        TLog.d("UpdateManager", "wifiAutoUpdata:" + wifiAutpUpdata);
        // Runs only when the "wifiAutoUpdate" setting equals 1 and no background download is
        // already running.
        if (wifiAutpUpdata != 1 || wifiUpdating) {
            return;
        }
        wifiUpdating = true;

        // One thread in auto mode, so the receiver follows Wi-Fi state and the stop broadcast.
        final ApkDownloader downloader = new ApkDownloader(context, 1, apkUrl, apkMd5, true);
        downloader.setListener(new ApkDownloader.DownloadListener2() {
            @Override
            public void onProgress(double progress, double speed) {
                // do nothing
            }

            @Override
            public void onFinished() {
                Log.i("vicluo", "onFinished");
                wifiUpdating = false;
                // On success the receiver is released and startWifiAutoDownload is cleared; error
                // and cancel only clear the guard and keep the receiver registered.
                downloader.unregisterReceiver();
                DownloadDbHelper.getInstance().deleteByUrl(apkUrl);// 清除下载进度
                DownloadDbHelper.getInstance().insertFinishedRecord(apkUrl, 1);// 下载完成更新状态
                ConfigStore.getInstance().putBooleanSync("startWifiAutoDownload", false);
            }

            @Override
            public void onError(int error) {
                wifiUpdating = false;
            }

            @Override
            public void onCancel() {
                wifiUpdating = false;
            }
        });
        // Starts at once unless on mobile data; the flags below are set either way, so the
        // receiver can pause the download on Wi-Fi loss and restart it once Wi-Fi reconnects.
        if (!NetworkHelper.isMobileNetwork(context)) {
            Log.i("vicluo", "wifi startDownload");
            downloader.startDownload();
        }
        ConfigStore.getInstance().putBooleanSync("isWifiAutoDownload", true);
        ConfigStore.getInstance().putBooleanSync("startWifiAutoDownload", true);
    }
}
