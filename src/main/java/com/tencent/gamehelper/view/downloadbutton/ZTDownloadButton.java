/*
 * A download button that drives a game APK through the ZT download SDK: bindData stores the game
 * info and a DownloadStrategy, and refreshStatus works out a status from the reservation window,
 * the installed version and the SDK task found by download URL. Every path ends in updateState,
 * which on the UI thread maps the status number to a label, progress, background and callback, and
 * records it in downloadState. onButtonClick reads the same status and starts, pauses, resumes,
 * installs or launches. The SDK listener, the network listener and the JS reservation event feed
 * status changes back in, and are registered on attach and released on detach.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.modulebasecommon.R;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.base.MapParamNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.PackageUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.DownloadListener;
import com.tencent.mna.ztsdk.api.ZTSDKApi;
import com.tencent.mna.ztsdk.api.ZTSDKApiForDownload;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

public class ZTDownloadButton extends BaseDownLoadButton {

    /**
     * Network changes drive the task automatically. Wi‑Fi resumes the task unless the
     * NET_CHANGE_AUTO_DOWNLOAD preference is false (it defaults to true). Any other network type
     * pauses it.
     */
    private final NetTools.NetworkListener networkListener = new NetTools.NetworkListener() {
        @Override
        public void onNetworkTypeChanged(NetTools.NetworkType type) {
            if (type == NetTools.NetworkType.WIFI) {
                boolean downloadAutoIn4g = MmkvPrefs.getDefault().getBooleanOrDefault("NET_CHANGE_AUTO_DOWNLOAD", true);
                if (!downloadAutoIn4g) {
                    return;
                }
                // The listener is added again before resuming, so progress callbacks reach this
                // button even if the task was paused without one.
                ZTSDKApi.addDownloadListener(downloadListener);
                resumeDownload();
            } else {
                pauseDownload();
            }
        }
    };
    /**
     * Package-private so ReserveGameTask can read the game id and write isReserve. It stays null
     * until bindData succeeds, and most methods return early while it is null.
     */
    GameDownloadInfo gameInfo;
    private DownloadStrategy uiCallback;
    private EventHandleHelper eventHelper;
    /**
     * The last status resolved by updateState, which may differ from the SDK status (for example 8
     * becomes 10 or 13). getDownloadState exposes it.
     */
    private int downloadState = 0;
    /**
     * 任务状态listener
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onComplete(String downloadUrl, DownloadItem downloadItem) {
            if (!isSameTask(downloadItem)) {
                return;
            }
            TLog.i("DOWNLOAD_APK_ZT", "CFM onComplete downLoadId:" + downloadItem.getDownloadID());
            updateState(downloadItem.getStatus());
        }

        @Override
        public void onDelete(DownloadItem downloadItem) {
            if (!isSameTask(downloadItem)) {
                return;
            }
            TLog.i("DOWNLOAD_APK_ZT", "CFM onDelete downLoadId:" + downloadItem.getDownloadID());
            updateState(downloadItem.getStatus());
        }

        @Override
        public void onFail(int errorCode, String message, DownloadItem downloadItem) {
            if (!isSameTask(downloadItem)) {
                return;
            }
            TLog.i("DOWNLOAD_APK_ZT", "CFM onFail " + " downLoadId:" + downloadItem.getDownloadID());
            // The failure is reported before the toast. The toast text depends on whether any
            // network is available at all.
            DownloadTaskManager.reportDownloadFail(downloadItem, errorCode, message);
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                TGTToast.showToast(getContext(), "下载失败,请检查网络");
            } else {
                TGTToast.showToast(getContext(), "下载失败,请检查存储和网络设置");
            }
            updateState(downloadItem.getStatus());
        }

        @Override
        public void onPause(DownloadItem downloadItem) {
            if (!isSameTask(downloadItem)) {
                return;
            }
            TLog.i("DOWNLOAD_APK_ZT", "CFM onPause downLoadId:" + downloadItem.getDownloadID());
            updateState(downloadItem.getStatus());
        }

        @Override
        public void onProgress(DownloadItem downloadItem) {
            if (!isSameTask(downloadItem)) {
                return;
            }
            // The status from the item is passed in, but updateState fetches the task again by URL
            // to read the progress.
            updateState(downloadItem.getStatus());
            TLog.i("DOWNLOAD_APK_ZT", "CFM onProgress:" + downloadItem.getProcess() + " downLoadId:" + downloadItem.getDownloadID());
        }

        @Override
        public void onStart(DownloadItem downloadItem) {
            if (!isSameTask(downloadItem)) {
                return;
            }
            TLog.i("DOWNLOAD_APK_ZT", "CFM onStart " + " downLoadId:" + downloadItem.getDownloadID());
            updateState(downloadItem.getStatus());
        }

        @Override
        public void onWait(DownloadItem downloadItem) {
            if (!isSameTask(downloadItem)) {
                return;
            }
            TLog.i("DOWNLOAD_APK_ZT", "CFM onWait downLoadId:" + downloadItem.getDownloadID());
            updateState(downloadItem.getStatus());
        }
    };

    public ZTDownloadButton(Context context) {
        super(context);
        // All constructors share init, so the event handler and the initial label are set up
        // however the view is inflated.
        init(context);
    }

    public ZTDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZTDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void launchGame() {
        // Launching requires both a package and a download URL, the same preconditions that
        // bindData and onButtonClick enforce.
        if (this.gameInfo == null || TextUtils.isEmpty(this.gameInfo.andPkg) || TextUtils.isEmpty(this.gameInfo.andDownUrl)) {
            return;
        }
        FileUtil.launchApp(getContext(), gameInfo.andPkg);
    }

    private void updateState(int downLoadTaskStatus) {
        // SDK and network callbacks can arrive off the main thread, so all view changes are posted
        // to the UI thread. The status is resolved there.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadItem downloadItem;
                if (gameInfo != null) {
                    downloadItem = ZTSDKApi.getTaskByDownloadURL(gameInfo.andDownUrl);
                } else {
                    downloadItem = null;
                }
                // With no DownloadStrategy the button always sets its own text. A strategy that
                // reports disabled keeps the label unchanged but still receives onTaskError.
                boolean enable = uiCallback != null ? uiCallback.isEnabled() : true;
                int newStatus = downLoadTaskStatus;
                String statusString = "启动游戏";
                switch (downLoadTaskStatus) {
                    case 1:
                        // Status 1 adds the SDK listener again, so a task that starts from a
                        // resume or a retry reports its progress to this button.
                        if (downloadListener != null) {
                            ZTSDKApi.addDownloadListener(downloadListener);
                        }
                        if (isSupported(gameInfo)) {
                            statusString = "下载中";
                        } else {
                            statusString = "下载";
                        }
                        break;
                    case 2:
                    case 3:
                        if (isSupported(gameInfo)) {
                            if (downloadItem != null) {
                                // The SDK fraction is scaled to a percent and held at 99 until a
                                // completion status arrives. For example, 0.456 becomes 45, and
                                // 1.0 becomes 100, which is held at 99.
                                int progress = (int) (downloadItem.getProcess() * 100);
                                if (progress == 100) {
                                    progress = 99;
                                }
                                statusString = "已下载" + progress + "%";
                                setProgress(progress);
                            } else {
                                statusString = "下载中...";
                            }
                        } else {
                            statusString = "下载";
                        }
                        break;
                    case 4:
                    // A finished task is only installable while its file is still on disk. If the
                    // path is missing or throws, the SDK task is deleted and the label goes back
                    // to "下载", so the next click downloads again.
                    case 5: {
                        boolean exists = false;
                        if (downloadItem != null) {
                            try {
                                exists = new File(downloadItem.getFinalFilePath()).exists();
                            } catch (Exception e) {
                                //文件路径异常时按文件不存在处理
                                Log.e("DOWNLOAD_APK_ZT", "---->>>文件异常：" + e.getMessage());
                                e.printStackTrace();
                                exists = false;
                            }
                        }
                        if (exists) {
                            //文件存在
                            statusString = "安装";
                            break;
                        }
                        Log.e("DOWNLOAD_APK_ZT", "---->>>文件被清理");
                        if (downloadItem != null) {
                            ZTSDKApi.deleteTask(downloadItem.getDownloadID(), buildChannelInfo("SHOW"), true);
                        }
                        statusString = "下载";
                        break;
                    }
                    case 8:
                        //如果app已安装，根据版本号恢复状态
                        int versionCode = -1;
                        int target = -1;
                        // The installed version is looked up by the bound package first and then
                        // by the task's package. For example, installed 5 with target 7 gives 13
                        // ("更新"). Installed 7 or above gives 10. A value of 0 or below counts as
                        // not installed.
                        if (gameInfo != null) {
                            versionCode = PackageUtil.getVersionCode(getContext(),
                                    gameInfo.andPkg);
                            target = gameInfo.versionCode;
                        }
                        if (versionCode < 0 && downloadItem != null) {
                            versionCode = PackageUtil.getVersionCode(getContext(),
                                    downloadItem.getPackageName());
                        }
                        if (versionCode > 0) {
                            if (versionCode < target) {
                                statusString = "更新";
                                newStatus = 13;
                            } else {
                                newStatus = 10;
                                statusString = "启动游戏";
                            }
                        } else {
                            statusString = "下载";
                        }
                        break;
                    case 10:
                        statusString = "启动游戏";
                        //清理状态信息
                        if (downloadItem != null) {
                            // Once the game counts as launchable, the SDK task record is deleted,
                            // so later lookups by URL find no item.
                            ZTSDKApi.deleteTask(downloadItem.getDownloadID(),
                                    buildChannelInfo("SHOW"),
                                    true);
                        }
                        break;
                    case 6:
                        statusString = "继续下载";
                        // A paused task keeps its progress bar at the last fraction. Unlike the 2
                        // and 3 branch, the value is not held at 99.
                        if (isSupported(gameInfo) && downloadItem != null) {
                            int progress1 = (int) (downloadItem.getProcess() * 100);
                            setProgress(progress1);
                        }
                        break;
                    case 11:
                        statusString = "立即预约";
                        break;
                    case 12:
                        statusString = "已预约";
                        break;
                    case 13:
                        statusString = "更新";
                        break;
                    default:
                        statusString = "下载";
                        break;
                }

                //默认启用
                if (enable) {
                    setText(statusString);
                }
                if (uiCallback != null) {
                    // This callback runs on every update, not only on errors, and it receives the
                    // original status rather than newStatus.
                    uiCallback.onTaskError(downLoadTaskStatus, statusString, downloadItem);
                }
                // Only tasks that pass isSupported get status backgrounds. Other tasks keep
                // whatever background they already have.
                if (isSupported(gameInfo)) {
                    updateBackground(newStatus);
                }
                downloadState = newStatus;
                // The install report is sent every time the resolved status is 10, including
                // repeated refreshes.
                if (newStatus == 10) {
                    //app安装完成上报
                    DownloadTaskManager.reportInstall(gameInfo);
                }
            }
        });
    }

    private void requestReserve(String oper) {
        String userId = AccountManager.getUserId();

        MapParamNetScene.Builder builder = new MapParamNetScene.Builder();
        // The oper value is sent as an empty string when it is null or empty. onButtonClick passes
        // "pre".
        builder.setCmd("/game/setdnfmobileptinfo").putParam("userId", userId).putParam("oper", TextUtils.isEmpty(oper) ? "" : oper).setProtocolRequestListener(new ProtocolRequestListener() {
            @Override
            public void onRequestFailed(String cmd, ProtocolRequest request, ProtocolResponse response) {
                TGTToast.showToast("预约失败");
            }

            @Override
            public void onRequestSucessed(String cmd, ProtocolRequest request, ProtocolResponse response) {
                Object obj = response.getBusiResponse();
                if (!(obj instanceof JSONObject)) {
                    return;
                }
                JSONObject data = (JSONObject) obj;
                JSONObject userResult = data.optJSONObject("user");
                if (userResult != null && gameInfo != null) {
                    // The reservation flag comes from user.pre in the business response and
                    // defaults to 0 when the key is absent. If the response is not a JSONObject,
                    // nothing else happens, including the refresh.
                    gameInfo.isReserve = userResult.optInt("pre", 0);
                }
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The confirmation dialog needs a FragmentActivity for its fragment
                        // manager. Other contexts skip the dialog but still refresh the status.
                        if (getContext() instanceof FragmentActivity) {
                            final CustomDialogFragment dialog = new CustomDialogFragment();
                            dialog.setHeaderVisibility(View.GONE);
                            dialog.setButtonsVisibility(View.GONE);
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_book_game_tips, null);
                            ImageLoader.display(gameInfo.gameIcon, (ImageView) view.findViewById(R.id.game_icon));
                            view.findViewById(R.id.dismiss_button).setOnClickListener((view1) -> {
                                dialog.dismiss();
                            });
                            dialog.setExtraView(view);
                            dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "book_game_tips");
                        }
                        // The refresh after a successful reservation turns status 11 ("立即预约") into
                        // 12 ("已预约") when isReserve became 1.
                        refreshStatus();
                    }
                });
            }
        });

        SceneCenter.getInstance().sendWithPriority(builder.build());
    }

    private void init(Context context) {
        // This sets the progress floor through the base class. updateState(0) then shows the
        // default "下载" label, because no game is bound yet.
        this.setMinProgress(4);
        updateState(0);
        //Js中预约回调
        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_JS_POST_EVENT)
                .addEventIdHandler((eventId, data) -> {
                    onJsPostEvent(eventId, data);
                    return null;
                });
    }

    private void onInstallClick() {
        String downLoadUrl = "";
        if (gameInfo != null && !TextUtils.isEmpty(gameInfo.andDownUrl)) {
            downLoadUrl = gameInfo.andDownUrl;
        }
        // With no usable URL the lookup uses an empty string and is expected to find no task, so
        // the else branch resets the UI.
        DownloadItem item = ZTSDKApi.getTaskByDownloadURL(downLoadUrl);

        if (item != null && (item.getStatus() == 5 || item.getStatus() == 4)) {
            //保存信息到DownloadTaskManager
            try {
                // The simplified game info is saved in DownloadTaskManager before the installer
                // starts, so it can be read after installation. Any exception from either step is
                // only printed.
                DownloadTaskManager.setDownloadInfo(SimpleGameDownloadInfo.fromGameDownloadInfo(gameInfo));
                PackageUtil.installApk(getContext(),
                        buildChannelInfo("CLICK"),
                        downLoadUrl,
                        item.getFinalFilePath(),
                        gameInfo.andPkg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //异常情况下重新更新
            updateState(0);
        }
    }

    // 处理js消息中的预约信息
    private Unit onJsPostEvent(EventId eventId, Object data) {
        // Only string payloads are handled, and only when a game is bound. The JSON parsing and
        // the refresh run on the UI thread inside ReserveGameTask.
        if (data instanceof String) {
            if (gameInfo != null) {
                ThreadPool.runOnUiThread(new ReserveGameTask(this, data));
            }
        }
        return null;
    }

    public static boolean isSupported(GameDownloadInfo info) {
        if (info == null) {
            return false;
        }
        // Only a sceneId equal to "201" enables progress text, pause and resume, and status
        // backgrounds. Both a null info and any other sceneId return false.
        return "201".equals(info.sceneId);
    }

    private void pauseDownload() {
        if (isSupported(gameInfo)) {
            DownloadItem item = ZTSDKApi.getTaskByDownloadURL(gameInfo.andDownUrl);
            if (item != null && item.getStatus() != 4 && item.getStatus() != 5) {
                Log.d("DOWNLOAD_APK_ZT", "vvv---->>>文件正在下载：" + item.getStatus() + " process:" + item.getProcess());
                // The label is switched to "继续下载" before the SDK pause, so the UI changes even
                // before the SDK's onPause callback arrives.
                updateState(6);
                ZTSDKApi.pauseTask(item.getDownloadID(), buildChannelInfo("CLICK"));
                if (uiCallback != null) {
                    uiCallback.onTaskPause(gameInfo);
                }
            }
        }
    }

    private void resumeDownload() {
        if (isSupported(gameInfo)) {
            DownloadItem item = ZTSDKApi.getTaskByDownloadURL(gameInfo.andDownUrl);
            if (item != null) {
                // The button shows status 1 first. resumeTask is timed and the elapsed
                // milliseconds are logged.
                updateState(1);
                long time = System.currentTimeMillis();
                ZTSDKApiForDownload.resumeTask(item.getDownloadID(),
                        buildChannelInfo("CLICK"),
                        true);
                Log.e("DOWNLOAD_APK", (System.currentTimeMillis() - time) + "ms ------------------------------>>>>>>");
                if (uiCallback != null) {
                    uiCallback.onTaskResume(gameInfo);
                }
            }
        }
    }

    private void startDownload(GameDownloadInfo info, DownloadListener listener) {
        ChannelInfoBuilder.ChannelInfo channelInfo = buildChannelInfo("CLICK");
        // A click starts a download through a confirmation flow, with the channel info tagged
        // "CLICK".
        DownloadTaskManager.downloadWithConfirm(getContext(), info, listener, channelInfo);
    }

    public void bindData(GameDownloadInfo info, DownloadStrategy statusChanged) {
        // Only a null info or a null download URL is rejected. An empty URL is accepted here, but
        // launchGame later refuses it.
        if (info == null || info.andDownUrl == null) {
            TGTToast.showToast("下载数据异常", 0);
            return;
        }
        this.gameInfo = info;
        this.uiCallback = statusChanged;
        if (downloadListener != null) {
            // The listener is registered here as well as on attach, so binding a detached button
            // still receives SDK events.
            ZTSDKApi.addDownloadListener(downloadListener);
        }
        refreshStatus();
    }

    public void onButtonClick() {
        if (this.gameInfo == null || this.gameInfo.andPkg == null || this.gameInfo.andDownUrl == null) {
            return;
        }
        DownloadItem item = ZTSDKApi.getTaskByDownloadURL(gameInfo.andDownUrl);
        int localVersion = PackageUtil.getVersionCode(getContext(), gameInfo.andPkg);
        //预约状态，预约时间内
        if (gameInfo.currentTime > 0 && gameInfo.currentTime < this.gameInfo.downloadTime) {
            if (gameInfo.isReserve == 1) {
                return;
            }
            requestReserve("pre");
        } else {
            int state = 0;
            if (item != null) {
                state = item.getStatus();
            }
            // An installed version at or above the target overrides any task status with 10, so
            // the click launches the game.
            if (localVersion >= gameInfo.versionCode) {
                state = 10;
                updateState(state);
            }

            switch (state) {
                case 0:
                case 8:
                    //下载
                    startDownload(gameInfo, downloadListener);
                    if (uiCallback != null) {
                        uiCallback.onTaskFail(gameInfo);
                    }
                    break;
                case 2:
                case 3:
                    //暂停下载
                    pauseDownload();
                    break;
                case 4:
                case 5:
                    //安装
                    onInstallClick();
                    if (uiCallback != null) {
                        uiCallback.onTaskInstall(gameInfo);
                    }
                    break;
                case 6:
                    //继续下载
                    if (downloadListener != null) {
                        ZTSDKApi.addDownloadListener(downloadListener);
                    }
                    resumeDownload();
                    break;
                case 7:

                    // Status 7 is retried in place: the listener is re-added, the label shows
                    // status 1, and the task is resumed only when the game passes isSupported.
                    if (downloadListener != null) {
                        ZTSDKApi.addDownloadListener(downloadListener);
                    }
                    if (isSupported(gameInfo)) {
                        updateState(1);
                        ZTSDKApiForDownload.resumeTask(item.getDownloadID(),
                                buildChannelInfo("CLICK"),
                                true);
                    }
                    break;
                case 10:
                    //启动游戏
                    if (uiCallback != null) {
                        uiCallback.onTaskComplete(gameInfo);
                    }
                    launchGame();
                    break;
                default:
                    break;
            }
        }
    }


    public boolean isSameTask(DownloadItem task) {
        // A task matches when its download URL equals the bound one. With no bound game, every
        // event is ignored.
        if (gameInfo != null && task.getDownloadURL().equals(gameInfo.andDownUrl)) {
            return true;
        }
        return false;
    }

    public ChannelInfoBuilder.ChannelInfo buildChannelInfo(String actionType) {
        // The callback's builder is preferred and given the action type. Without one, a default
        // builder carries only the action type, and an error is logged.
        if (uiCallback != null && uiCallback.buildChannelInfo(gameInfo) != null) {
            return uiCallback.buildChannelInfo(gameInfo).actionType(actionType).build();
        }
        Log.e("DOWNLOAD_APK_ZT", "--------->>>>>>error:builder is null");
        return ChannelInfoBuilder.getBuilder().actionType(actionType).build();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registering here pairs with the unregister in onDetachedFromWindow, so a re-attached
        // button receives events again.
        eventHelper.reRegisterEvents();

        if (downloadListener != null) {
            ZTSDKApi.addDownloadListener(downloadListener);
        }
        NetTools.getInstance().addListener(networkListener);
        Log.d("DOWNLOAD_APK_ZT", "----->>>>>>onAttachedToWindow 添加监听");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventHelper.unregisterEvents();

        if (downloadListener != null) {
            ZTSDKApi.removeDownloadListener(downloadListener);
        }
        NetTools.getInstance().removeListener(networkListener);
        Log.d("DOWNLOAD_APK_ZT", "----->>>>>>onDetachedFromWindow 释放监听");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // Becoming visible triggers a fresh lookup, because SDK or install changes may have
            // happened while the view was hidden.
            refreshStatus();
        }
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void refreshStatus() {
        if (gameInfo == null) {
            updateState(0);
        } else {
            // Status is chosen in priority order. The reservation window gives 11 or 12. Otherwise
            // an installed version at or above the target gives 10, an older installed version
            // gives 13, and then comes the task's own status or 0.
            if (gameInfo.currentTime > 0 && gameInfo.currentTime < gameInfo.downloadTime) {
                int reserve = gameInfo.isReserve == 1 ? 12 : 11;
                updateState(reserve);
            } else {
                int localVersion = PackageUtil.getVersionCode(getContext(), gameInfo.andPkg);
                DownloadItem task = ZTSDKApi.getTaskByDownloadURL(gameInfo.andDownUrl);
                if (localVersion >= gameInfo.versionCode) {
                    updateState(10);
                } else {
                    //已安装旧版本且不处于下载相关状态时，显示为更新
                    List<Integer> downloadStatusList = Arrays.asList(4, 5, 6, 3);
                    // An older installed version shows "更新" unless a task has status 4, 5, 6 or 3.
                    // For example, with local version 5, target 7 and task status 2, the result is
                    // 13. With task status 6, the result is 6.
                    if (localVersion > 0 && (task == null || !downloadStatusList.contains(task.getStatus()))) {
                        updateState(13);
                    } else {
                        if (task != null) {
                            updateState(task.getStatus());
                        } else {
                            updateState(0);
                        }
                    }
                }
            }
        }
    }

    public void updateBackground(int downLoadTaskStatus) {
        // Download-in-progress statuses keep the progress drawable. Finished, launch and all other
        // statuses reset progress to 0 before swapping the background.
        switch (downLoadTaskStatus) {
            case 1:
            case 2:
            case 3:
            case 6:
                setBackground(normalDrawable);
                invalidate();
                break;
            case 7:
                setBackground(getResources().getDrawable(R.drawable.bg_download_fail));
                invalidate();
                break;
            case 4:
            case 5:
                progress = 0;
                setBackground(completeDrawable);
                invalidate();
                break;
            case 10:
                progress = 0;
                setBackground(launchDrawable);
                invalidate();
                break;
            default:
                progress = 0;
                setBackground(background);
                invalidate();
                break;
        }
    }
}
